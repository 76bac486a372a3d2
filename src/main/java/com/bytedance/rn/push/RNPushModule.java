/*
 * Ties push-related native features to React Native under the name RNPush. Once initialized, the
 * module listens to host lifecycle events: RedBadgeManager clears the app badge when the host
 * pauses and restores it when the host resumes. JavaScript can call removeRedBadgeCount to drop
 * the stored badge count. It can call onPushClick to report a notification launch, using the
 * message id from the current activity's intent. Two static helpers recursively turn React
 * readable arrays and maps into Gson JSON trees.
 */
package com.bytedance.rn.push;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.ss.android.newmedia.redbadge.RedBadgeCountManager;
import com.ss.android.push.IntentHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RNPushModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

  ReactApplicationContext reactContext;

  public RNPushModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  /**
   * Walks the array by index and maps each ReadableType to a Gson element. A null array gives
   * null, and nested arrays and maps recurse through toJsonArray and toJsonObject.
   */
  private static JsonArray toJsonArray(ReadableArray array) {
    if (array == null) {
      return null;
    }
    JsonArray jsonArray = new JsonArray();
    for (int i = 0; i < array.size(); i++) {
      ReadableType type = array.getType(i);
      switch (type) {
        case Null:
          // The cast picks one overload of add; a bare null would be ambiguous among its
          // reference-typed overloads.
          jsonArray.add((Boolean) null);
          break;
        case Boolean:
          jsonArray.add(array.getBoolean(i));
          break;
        case Number:
          // React numbers are read as doubles, so an integer 3 becomes the JSON number 3.0.
          jsonArray.add(array.getDouble(i));
          break;
        case String:
          jsonArray.add(array.getString(i));
          break;
        case Map:
          jsonArray.add(toJsonObject(array.getMap(i)));
          break;
        case Array:
          jsonArray.add(toJsonArray(array.getArray(i)));
          break;
      }
    }
    return jsonArray;
  }

  /**
   * Does the same conversion for maps, in the order the key iterator returns. A null map gives
   * null, and a Null entry stores JsonNull under its key, so the key stays present.
   */
  private static JsonObject toJsonObject(ReadableMap map) {
    if (map == null) {
      return null;
    }
    JsonObject jsonObject = new JsonObject();
    ReadableMapKeySetIterator iter = map.keySetIterator();
    while (iter.hasNextKey()) {
      String key = iter.nextKey();
      ReadableType type = map.getType(key);
      switch (type) {
        case Null:
          jsonObject.add(key, (JsonElement) null);
          break;
        case Boolean:
          jsonObject.addProperty(key, map.getBoolean(key));
          break;
        case Number:
          jsonObject.addProperty(key, map.getDouble(key));
          break;
        case String:
          jsonObject.addProperty(key, map.getString(key));
          break;
        case Map:
          jsonObject.add(key, toJsonObject(map.getMap(key)));
          break;
        case Array:
          jsonObject.add(key, toJsonArray(map.getArray(key)));
          break;
      }
    }
    return jsonObject;
  }

  @Override
  public String getName() {
    return "RNPush";
  }

  @Override
  public void initialize() {
    // Without this registration the onHost callbacks below are never called, so the badge is
    // neither cleared nor restored.
    reactContext.addLifecycleEventListener(this);
  }

  @Override
  public void onCatalystInstanceDestroy() {
  }

  @Override
  public void onHostResume() {
    RedBadgeManager.INSTANCE.restoreRedBadge(reactContext);
  }

  @Override
  public void onHostPause() {
    RedBadgeManager.INSTANCE.clearRedBadge(reactContext);
  }

  @Override
  public void onHostDestroy() {
  }

  @ReactMethod
  public void removeRedBadgeCount() {
    RedBadgeCountManager.getInstance().removeCount(reactContext);
  }

  @ReactMethod
  public void onPushClick() {
    // Reads the current activity's launch intent for the notification extras; with no current
    // activity there is no click to track.
    Activity activity = getCurrentActivity();
    if (activity == null) {
      return;
    }
    Intent intent = activity.getIntent();
    // A launch that is not marked from_notification is not tracked.
    boolean isFromNotification = IntentHelper.getBooleanExtra(intent, "from_notification", false);
    if (isFromNotification) {
      // Missing extras fall back to -1, so a notification launch without msg_id is still tracked
      // with id -1. msgType appears only in the log line.
      long msgType = IntentHelper.getLongExtra(intent, "msg_from", -1L);
      long msgId = IntentHelper.getLongExtra(intent, "msg_id", -1L);
      Log.e("ReactActivity", "onCreate: mMsgType =" + msgType + " mMsgId = " + msgId);
      PushInitializer.INSTANCE.trackClickPush(reactContext, msgId);
    }
  }
}

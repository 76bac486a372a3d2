/*
 * Exercises the RNLivedetector module through the app's React Native host. It covers starting the
 * liveness screen, the camera and config checks, and the requests LiveDetectManager sends to the
 * configured host. Each network test starts a local HttpServer on a free port and passes its URL
 * as "host" in configParams through startDetection. It then saves cookies, drives fetchConfig or
 * uploadImages, and inspects what the server recorded. Those calls complete off the main thread
 * and report back through the main looper, so await polls while idling it. startDetection must run
 * before the manager is used, since it hands over both the host and the promise that an upload
 * later settles.
 */
package com.bytedance.rn.livedetector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNLivedetectorModuleTest {
    private final List<Object> resolved = new ArrayList<>();
    private final List<Object> rejected = new ArrayList<>();
    /**
     * One promise per test instance; startDetection hands it to the module, and a later upload
     * result settles it.
     */
    private final PromiseImpl promise = new PromiseImpl(a -> resolved.add(a[0]), a -> rejected.add(a[0]));
    private Activity activity;
    private ReactNativeHost host;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(com.milavex.android.easyloan.MainActivity.class).setup().get();
        host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    /** Calls an RNLivedetector method as JS does. */
    private void call(String method, Object... args) {
        host.invoke("RNLivedetector", method, args);
    }

    /**
     * Robolectric reports no cameras by default; registering front-facing camera 0 lets
     * startDetection pass its camera check.
     */
    private static void addCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * configParams is a JSON string; the other keys carry the id, actions, timeout and flags that
     * must reappear as extras on the started intent.
     */
    private static WritableMap options(String configParams) {
        WritableMap options = Arguments.createMap();
        options.putString("configParams", configParams);
        options.putInt("decLiveId", 42);
        options.putString("actions", "[1,3]");
        options.putInt("overTime", 8);
        options.putBoolean("random", false);
        options.putInt("type", 1);
        return options;
    }

    @Test
    public void startDetectionStartsLivenessScreenForResult() {
        addCamera();
        call("startDetection", options("{\"host\":\"example.test\"}"), promise);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9998, forResult.requestCode);
        Intent started = forResult.intent;
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The screen must be declared in the manifest, or resolveActivity would return null.
        assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
        // decLiveId, actions and overTime arrive as dec_live_id, dec_actions and expire_time.
        assertEquals(42, started.getIntExtra("dec_live_id", -1));
        assertEquals("[1,3]", started.getStringExtra("dec_actions"));
        assertEquals(8, started.getIntExtra("expire_time", 0));
        // Starting the screen settles nothing; the promise stays pending until a later outcome.
        assertTrue(resolved.isEmpty() && rejected.isEmpty());
    }

    @Test
    public void unusableCameraResolvesDeniedAndBadConfigRejects() throws Exception {
        // No camera is registered, so the call resolves code -1 with CAMERA denied instead of
        // starting the screen.
        call("startDetection", options("{\"host\":\"example.test\"}"), promise);
        ReadableMap denied = (ReadableMap) resolved.get(0);
        assertEquals(-1, denied.getInt("code"));
        assertEquals("denied", denied.getString("android.permission.CAMERA"));

        addCamera();
        // With a camera present, a config without "host" rejects; the message is JSON whose code
        // is -4, and no activity starts.
        call("startDetection", options("{\"nohost\":1}"), promise);
        String message = ((ReadableMap) rejected.get(0)).getString("message");
        assertEquals(-4, new JSONObject(message).getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** A local server that records path, Cookie headers and body of the last request and answers with status and body. */
    private static HttpServer server(int status, String body, String[] seen) throws Exception {
        // Port 0 lets the system pick any free port; the real port is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI().getPath();
            // All Cookie header values are joined with ";", so a contains check finds a cookie
            // whichever header line carried it.
            seen[1] = String.join(";", exchange.getRequestHeaders().get("Cookie"));
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole body is read before answering, so seen is filled in before the client
                // receives the response.
                in.transferTo(out);
                seen[2] = out.toString("UTF-8");
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count rather than the string length, so the
            // response is framed by bytes.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private void startOn(HttpServer server, String extra) {
        addCamera();
        // extra is JSON text placed inside the object; for example, passing ,"scene":"loan" adds a
        // scene field next to host.
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        call("startDetection", options("{\"host\":\"" + url + "\"" + extra + "}"), promise);
        WritableMap cookies = Arguments.createMap();
        cookies.putString("sessionid", "s1");
        cookies.putString("device_id", "d1");
        cookies.putString("install_id", "i1");
        // The cookies are saved after startDetection; the config request must carry sessionid and
        // install_id, and sessionid is also stored under sid_tt.
        call("saveCookies", cookies);
    }

    private static void await(List<?> list) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // posted callbacks run. It returns as soon as the list has an entry and never fails by
        // itself.
        for (int i = 0; i < 500 && list.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fetches the config and returns what the callback received. */
    private static List<String> fetchConfig() throws InterruptedException {
        final List<String> answer = new ArrayList<>();
        LiveDetectManager.getInstance().fetchConfig(new LiveDetectManager.ConfigCallback() {
            @Override
            public void onSuccess(int liveDetectId, int timeout, boolean useRandom, String actions) {
                answer.add(liveDetectId + " " + timeout + " " + useRandom + " " + actions);
            }

            @Override
            public void onError(String code) {
                answer.add(code);
            }
        });
        // Returns once the callback fires or the wait runs out; an empty result then fails the
        // caller's assertion.
        await(answer);
        return answer;
    }

    @Test
    public void cookiesLicenceAndConfigRequestReachTheHost() throws Exception {
        String[] seen = new String[3];
        HttpServer server = server(200, config(0), seen);
        try {
            startOn(server, ",\"scene\":\"loan\"");
            call("initLicense");
            // The saved session id lands in the "cookies" preferences under sid_tt.
            assertEquals("s1", activity.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("sid_tt", null));
            // initLicense stores a generated uuid in the detector's preferences.
            assertNotNull(activity.getSharedPreferences("Bytedance.Livedetector", Context.MODE_PRIVATE).getString("key_uuid", null));

            // config(0) carries id 7, timeout 5, random true and actions [2,4], which the callback
            // reports as "7 5 true [2,4]".
            assertEquals("[7 5 true [2,4]]", fetchConfig().toString());
            assertEquals("/caijing_identity/v1/livedetect/new-task", seen[0]);
            assertTrue(seen[1], seen[1].contains("sessionid=s1") && seen[1].contains("install_id=i1"));
            // The scene given in configParams is sent in the JSON request body.
            assertEquals("loan", new JSONObject(seen[2]).getString("scene"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Builds a config response with the given top-level code; code 0 yields the success callback,
     * while code 1 yields "update config failed" in the other test.
     */
    private static String config(int code) {
        return "{\"code\":" + code + ",\"data\":{\"livedetect_id\":7,\"sdk_config\":{\"livedetect_timeout\":5,"
                + "\"if_random\":true,\"action_lst\":[2,4]}}}";
    }

    /**
     * Both files hold short recognisable text so the multipart body can be searched for it; the id
     * 7 matches the one in the config response.
     */
    private static void upload() throws Exception {
        File best = File.createTempFile("best", ".jpg");
        Files.write(best.toPath(), "BEST".getBytes(StandardCharsets.UTF_8));
        File env = File.createTempFile("env", ".jpg");
        Files.write(env.toPath(), "ENV".getBytes(StandardCharsets.UTF_8));
        LiveDetectManager.getInstance().uploadImages(7, best.getPath(), env.getPath(), "delta-1");
    }

    @Test
    public void uploadImagesPostsBothPicturesAndSettlesThePromise() throws Exception {
        String[] seen = new String[3];
        HttpServer server = server(200, "{}", seen);
        try {
            startOn(server, "");
            upload();
            // The upload completes off the main thread; await idles the looper until the promise
            // resolves.
            await(resolved);
            // The resolved value is a JSON string whose code is 0.
            assertEquals(0, new JSONObject((String) resolved.get(0)).getInt("code"));
            assertEquals("/caijing_identity/v1/livedetect/sdk-info", seen[0]);
            // The multipart body must name best_image and env_image, carry each file's text, and
            // include the delta-1 argument.
            assertTrue(seen[2], seen[2].contains("name=\"best_image\"") && seen[2].contains("BEST")
                    && seen[2].contains("name=\"env_image\"") && seen[2].contains("ENV") && seen[2].contains("delta-1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void nonZeroConfigCodeAndUploadErrorStatusReportErrors() throws Exception {
        HttpServer server = server(200, config(1), new String[3]);
        try {
            startOn(server, "");
            // A 200 answer whose code is 1 reports the error string instead of calling onSuccess.
            assertEquals("[update config failed]", fetchConfig().toString());
        } finally {
            server.stop(0);
        }
        // A fresh server on a new port; startOn runs startDetection again so the manager sends to
        // it.
        server = server(500, "{}", new String[3]);
        try {
            startOn(server, "");
            upload();
            await(rejected);
            String message = ((ReadableMap) rejected.get(0)).getString("message");
            // An HTTP 500 rejects with a JSON message whose code is -1 and resolves nothing.
            assertEquals(-1, new JSONObject(message).getInt("code"));
            assertTrue(resolved.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}

package com.milavex.android.easyloan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The host example (README, "Commands"): starts MainActivity under Robolectric, then plays the JS
 * side: calls a native module's method by module and method name, as JS does, and prints what the
 * promise received and the events native code sent to JS. Arguments: module and method name.
 */
public class HostExample {
    static String[] call = {"RNContacts", "callContacts"};

    public static void main(String[] args) {
        if (args.length == 2) call = args;
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
            StringBuilder modules = new StringBuilder();
            for (NativeModule module : host.getModules()) modules.append(' ').append(module.getName());
            System.out.println("Started " + activity.getLocalClassName() + ", modules created and initialized:" + modules);
            host.getReactContext().addJSCallListener((module, method, args) ->
                    System.out.println("JS received " + module + "." + method + Arrays.toString(args)));

            System.out.println("JS calls " + call[0] + "." + call[1] + "()");
            host.invoke(call[0], call[1], new PromiseImpl(args -> System.out.println("Promise resolved: " + args[0]),
                    args -> System.out.println("Promise rejected: " + args[0])));
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("The user denies " + Arrays.toString(asked.requestedPermissions));
                int[] denied = new int[asked.requestedPermissions.length];
                Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
            }
        }
    }
}

/*
 * Tests RNGeckoModule's package listing against channel folders laid out on disk, and checks that
 * checkUpdate picks up later changes to them. channel writes a "<name>/.version" file under the
 * external cache's gecko folder, keyed by the access key. packageInfo calls getPackageInfo and
 * flattens the resolved array into "channel:version" pairs. freshManager must run before a module
 * is built, because GeckoManager keeps one static instance across tests.
 */
package com.bytedance.rn.gecko;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNGeckoModuleTest {
    private File channel(Application app, String name, int version) throws Exception {
        // The path must match where the module looks: the external cache, then "gecko", then the
        // access key from GeckoConfig, then the channel name.
        File dir = new File(app.getExternalCacheDir(), "gecko/" + GeckoConfig.INSTANCE.getAccessKey(app) + "/" + name);
        dir.mkdirs();
        // The version is stored as decimal text, so 3 becomes the bytes of "3"; rewriting this
        // file is how the tests simulate an update.
        Files.write(new File(dir, ".version").toPath(), String.valueOf(version).getBytes());
        return dir;
    }

    private String packageInfo(RNGeckoModule module) {
        List<Object> result = new ArrayList<>();
        // Resolve and reject share one list, so a rejection shows up as a ClassCastException on
        // the cast below rather than a silent pass.
        module.getPackageInfo(new PromiseImpl(args -> result.add(args[0]), args -> result.add(args[0])));
        ReadableArray list = (ReadableArray) result.get(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            s.append(list.getMap(i).getString("channel")).append(':').append(list.getMap(i).getInt("version")).append(' ');
        }
        // Pairs are joined by spaces and the trailing space is trimmed, giving for example "help:1
        // loan:3" in the order the module returned them.
        return s.toString().trim();
    }

    /** A device id known at start: initialize builds the client over the gecko folder; checkUpdate reads it again. */
    @Test
    public void packageInfoListsTheGeckoFolderAndCheckUpdateRereadsIt() throws Exception {
        Application app = freshManager();
        channel(app, "loan", 3);
        channel(app, "help", 1);
        RNGeckoModule module = (RNGeckoModule) new RNGeckoPackage()
                .createNativeModules(new ReactApplicationContext(app)).get(0);
        // initialize builds the client over the two folders written above, with TeaAgent already
        // holding an id.
        module.initialize();
        assertEquals("help:1 loan:3", packageInfo(module));

        channel(app, "loan", 4);
        // Bumping loan to 4 on disk shows up only after checkUpdate rereads the folder.
        module.checkUpdate(loan());
        assertEquals("help:1 loan:4", packageInfo(module));
    }

    /** JS calls checkUpdate while initialize is still building the client: later checks still reach the client. */
    @Test
    public void checkUpdateDuringTheClientBuildLeavesLaterChecksWorking() throws Exception {
        Application app = freshManager();
        channel(app, "loan", 3);
        List<RNGeckoModule> js = new ArrayList<>();
        // The anonymous context overrides getApplicationContext, which is the hook where the
        // nested JS call is injected.
        RNGeckoModule module = new RNGeckoModule(new ReactApplicationContext(app) {
            @Override
            public Context getApplicationContext() {
                // The build asks for the gecko folder: JS's checkUpdate lands here.
                if (!js.isEmpty()) js.remove(0).checkUpdate(loan());
                return super.getApplicationContext();
            }
        });
        // Arms the hook: the first getApplicationContext during initialize removes the module from
        // the list and calls checkUpdate once, and later calls find the list empty and pass
        // through.
        js.add(module);
        module.initialize();
        // The listing still appears even though a check ran in the middle of the build.
        assertEquals("loan:3", packageInfo(module));

        channel(app, "loan", 4);
        // A check after initialize must still reread the folder, showing that the nested call left
        // the client usable.
        module.checkUpdate(loan());
        assertEquals("loan:4", packageInfo(module));
    }

    private static Application freshManager() throws Exception {
        // Tests that start the app leave the one GeckoManager bound to their own temporary folder.
        Field instance = GeckoManager.class.getDeclaredField("instance");
        // Clearing the private static field by reflection makes the next use build a fresh manager
        // over this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        // Sets TeaAgent up with a fixed id so an id is already known when initialize runs.
        TeaAgent.init(null, "1234567");
        return RuntimeEnvironment.getApplication();
    }

    private static WritableArray loan() {
        // A one-element array naming the loan channel, in the form JS passes to checkUpdate.
        WritableArray channels = Arguments.createArray();
        channels.pushString("loan");
        return channels;
    }
}

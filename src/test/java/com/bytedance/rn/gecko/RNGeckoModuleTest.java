package com.bytedance.rn.gecko;

import static org.junit.Assert.assertEquals;

import android.app.Application;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNGeckoModuleTest {
    private File channel(Application app, String name, int version) throws Exception {
        File dir = new File(app.getExternalCacheDir(), "gecko/" + GeckoConfig.INSTANCE.getAccessKey(app) + "/" + name);
        dir.mkdirs();
        Files.write(new File(dir, ".version").toPath(), String.valueOf(version).getBytes());
        return dir;
    }

    private String packageInfo(RNGeckoModule module) {
        List<Object> result = new ArrayList<>();
        module.getPackageInfo(new PromiseImpl(args -> result.add(args[0]), args -> result.add(args[0])));
        ReadableArray list = (ReadableArray) result.get(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            s.append(list.getMap(i).getString("channel")).append(':').append(list.getMap(i).getInt("version")).append(' ');
        }
        return s.toString().trim();
    }

    /** A device id known at start: initialize builds the client over the gecko folder; checkUpdate reads it again. */
    @Test
    public void packageInfoListsTheGeckoFolderAndCheckUpdateRereadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TeaAgent.init(null, "1234567");
        channel(app, "loan", 3);
        channel(app, "help", 1);
        RNGeckoModule module = (RNGeckoModule) new RNGeckoPackage()
                .createNativeModules(new ReactApplicationContext(app)).get(0);
        module.initialize();
        assertEquals("help:1 loan:3", packageInfo(module));

        channel(app, "loan", 4);
        WritableArray channels = Arguments.createArray();
        channels.pushString("loan");
        module.checkUpdate(channels);
        assertEquals("help:1 loan:4", packageInfo(module));
    }
}

// Stand-in for the maker's offline-package client: it works on its local folder only (<dir>/<accessKey>/<channel>/, the
// channel's version in the file .version). A check reads the channels' folders again; nothing is downloaded.
package com.bytedance.ies.geckoclient;

import android.content.Context;

import com.bytedance.ies.geckoclient.model.GeckoPackage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class f_2 {
    private final File root;
    private final i listener;
    private final List<GeckoPackage> registered;
    private final Map<String, GeckoPackage> local = new TreeMap<>();

    private f_2(Builder b) {
        root = b.root;
        listener = b.listener;
        registered = b.packages;
    }

    public static Builder a(Context context, String accessKey, String appVersion, String deviceId, String dir,
                            String name, int appId) {
        return new Builder(new File(dir, accessKey));
    }

    /** The version of the package in this folder, or -1 when it holds no complete package. */
    static int version(File bundle) {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(new File(bundle, ".version").toPath()),
                    StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean c(String bundlePath) {
        return version(new File(bundlePath)) >= 0;
    }

    /** Checks the registered channels and every channel present in the folder. */
    public void a() {
        List<String> channels = new ArrayList<>();
        for (GeckoPackage p : registered) channels.add(p.channel);
        String[] present = root.list();
        if (present != null) channels.addAll(Arrays.asList(present));
        a(channels.toArray(new String[0]));
    }

    public void a(String... channels) {
        for (String channel : channels) {
            int version = version(new File(root, channel));
            GeckoPackage p = new GeckoPackage(channel);
            p.version = version;
            GeckoPackage old;
            synchronized (this) {
                old = version < 0 ? local.remove(channel) : local.put(channel, p);
            }
            if (listener != null && version >= 0) listener.a(p, old == null || old.version != version);
        }
        if (listener != null) listener.a(e());
    }

    public synchronized List<GeckoPackage> e() {
        return new ArrayList<>(local.values());
    }

    public static class Builder {
        private final File root;
        private i listener;
        private final List<GeckoPackage> packages = new ArrayList<>();

        Builder(File root) {
            this.root = root;
        }

        public Builder a(i listener) {
            this.listener = listener;
            return this;
        }

        /** The update server; this stand-in downloads nothing. */
        public Builder a(String host) {
            return this;
        }

        public Builder a(long timeout, TimeUnit unit) {
            return this;
        }

        public Builder b(long timeout, TimeUnit unit) {
            return this;
        }

        public Builder a(GeckoPackage geckoPackage) {
            packages.add(geckoPackage);
            return this;
        }

        public f_2 a() {
            return new f_2(this);
        }
    }
}

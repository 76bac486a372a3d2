/*
 * Routes the app's HTTP traffic through TTNetInit at startup: initTTNet installs a
 * TTNetHttpClient, registers the RNTtNetDepend singleton and then starts TTNetInit with two shared
 * static listeners. The log listener forwards its URL and parameter callbacks to v.a and y.e and
 * ignores the per-request success and failure timings; the report listener ignores both of its
 * callbacks.
 */
package com.bytedance.rnttnet;

import android.app.Application;

import com.bytedance.common.utility.i;
import com.bytedance.frameworks.baselib.network.c.e_2;
import com.bytedance.ttnet.TTNetInit;
import com.ss.android.common.applog.v;
import com.ss.android.common.applog.y;

import java.util.Map;

/**
 * @description 用 ttnet 实现网络请求
 */
public class RNTtNetInitializer {

    private static final e_2.b_2<com.bytedance.ttnet.f.b_2> logListener = new e_2.b_2<com.bytedance.ttnet.f.b_2>() {

        @Override
        public String a(String url, boolean flag) {
            return v.a(url, flag);
        }

        @Override
        public void a(Map<String, String> map, boolean flag) {
            v.a(map, flag);
        }

        @Override
        public void a() {
            y.e();
        }

        @Override
        public void a(String url, long time, com.bytedance.ttnet.f.b_2 info) {

        }

        @Override
        public void a(String url, Throwable throwable, long time, com.bytedance.ttnet.f.b_2 info) {

        }

        // Returns the URL unchanged, whatever extra arguments are passed.
        @Override
        public String a(String url, boolean flag, Object... args) {
            return url;
        }
    };

    private static final e_2.k<com.bytedance.ttnet.f.b_2> reportListener = new e_2.k<com.bytedance.ttnet.f.b_2>() {

        @Override
        public void a(long elapsed, long timestamp, String url, String traceId, com.bytedance.ttnet.f.b_2 info, Throwable throwable) {
        }

        @Override
        public void a(long elapsed, long timestamp, String url, String traceId, com.bytedance.ttnet.f.b_2 info) {
        }
    };


    /**
     * 初始化 ttnet 相关信息
     */
    public static void initTTNet(Application application){
        // 网络请求交给 ttnet 实现
        i.a(new TTNetHttpClient());
        // Registered before tryInitTTNet runs, so initialisation already sees the
        // Application-backed dependency object.
        TTNetInit.setTTNetDepend(RNTtNetDepend.getInstance(application));
        TTNetInit.setFirstRequestWaitTime(50L);
        // The same Application is passed both as the Context argument and as the Application
        // argument.
        TTNetInit.tryInitTTNet(application, application, logListener, reportListener, null, true);
    }
}

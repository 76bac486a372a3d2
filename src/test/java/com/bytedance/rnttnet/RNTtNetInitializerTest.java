/*
 * Checks that initTTNet installs the client that i.a() returns as a TTNetHttpClient, and that
 * calls on it reach a real local server. The server echoes the method, the raw request URI, the
 * X-Token header and the body. It answers 500 on /fail and 200 otherwise, so each assertion reads
 * exactly what the client sent.
 */
package com.bytedance.rnttnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Pair;

import com.bytedance.common.utility.b_2;
import com.bytedance.common.utility.i;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNTtNetInitializerTest {
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing X-Token header prints as "null", which the form POST assertion expects.
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("X-Token") + " " + in).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // The server was bound to port 0, so the OS chose the port and the actual one is read back
        // here.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void initTTNetInstallsClientThatReachesTheServer() throws Exception {
        RNTtNetInitializer.initTTNet(RuntimeEnvironment.getApplication());
        i client = i.a();
        assertTrue(client instanceof TTNetHttpClient);
        // The query arrives with its escapes intact (%2B, %26, %3D), so the client passes the URL
        // through as given; the map supplies X-Token t1, and the empty body leaves a trailing
        // space.
        assertEquals("GET /get?x=1&phone=%2B2348012345678&note=a%26b%3Dc t1 ", client.a(base + "/get?x=1&phone=%2B2348012345678&note=a%26b%3Dc", Collections.singletonMap("X-Token", "t1"), null));
        // The pair list becomes a form body in which the duplicate key a keeps only its last value
        // 3 at its first position, giving a=3&b=2.
        assertEquals("POST /form null a=3&b=2", client.a(base + "/form", Arrays.asList(new Pair<>("a", "1"), new Pair<>("b", "2"), new Pair<>("a", "3")), null, null));
        try {
            // A 500 reply throws from both call forms, with the status available from e.a(); the
            // pair-list form and the header-map form throw different exception types.
            client.a(base + "/fail", Collections.emptyList(), null, null);
            fail();
        } catch (b_2 e) {
            assertEquals(500, e.a());
        }
        try {
            client.a(base + "/fail", (java.util.Map<String, String>) null, null);
            fail();
        } catch (com.bytedance.frameworks.baselib.network.c.g.b_2 e) {
            assertEquals(500, e.a());
        }
    }
}

/*
 * Exercises the RNUploadPicture module's upload call through the React host. One test runs a local
 * HttpServer that captures the multipart request and answers with a JSON body. The other test
 * feeds inputs that cannot be read or sent and expects rejections. Every upload shares one
 * promise, so the resolved and rejected lists accumulate across all calls in a test. args() builds
 * the argument map: a host, a fixed upload path, compression off, a JSON string of picture paths
 * and a nested param map.
 */
package com.bytedance.rn.upload_picture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNUploadPictureModuleTest {
    /**
     * Each promise callback keeps only its first argument, which is the resolved value or the
     * error map.
     */
    private final List<Object> resolved = new ArrayList<>();
    private final List<Object> rejected = new ArrayList<>();
    private final PromiseImpl promise = new PromiseImpl(a -> resolved.add(a[0]), a -> rejected.add(a[0]));
    private ReactNativeHost host;

    @Before
    public void setUp() {
        host = ((ReactApplication) Robolectric.buildActivity(com.milavex.android.easyloan.MainActivity.class).setup().get()
                .getApplication()).getReactNativeHost();
    }

    /** Calls RNUploadPicture.upload as JS does. */
    private void upload(ReadableMap args) {
        host.invoke("RNUploadPicture", "upload", args, promise);
    }

    private static WritableMap args(String host, String uris) {
        WritableMap param = Arguments.createMap();
        // The param entries are expected to be posted as multipart form fields alongside the
        // pictures, as the assertions on delta and livedetect_id check.
        param.putString("delta", "delta-9");
        param.putInt("livedetect_id", 31);
        param.putString("web_param", "");
        WritableMap args = Arguments.createMap();
        args.putString("uploadHost", host);
        args.putString("uploadUrl", "/upload/pic");
        // With compression off the file bytes stay unchanged, so the server can find them verbatim
        // in the body.
        args.putBoolean("compress", false);
        // uploadUris is a JSON object string that maps part names to file paths, not a nested map.
        args.putString("uploadUris", uris);
        args.putMap("param", param);
        return args;
    }

    @Test
    public void uploadPostsPicturesAndParamsAsMultipartAndResolvesBody() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below to build the upload host.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Holds the method and path, the Content-Type, and the body text, all written on the
        // server's thread.
        final String[] seen = new String[3];
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            seen[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                seen[2] = out.toString("UTF-8");
            }
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            File best = File.createTempFile("best", ".jpg");
            Files.write(best.toPath(), "BEST-BYTES".getBytes(StandardCharsets.UTF_8));
            String uris = "{\"best_image\":\"" + best.getAbsolutePath() + "\"}";
            upload(args("http://127.0.0.1:" + server.getAddress().getPort(), uris));
            // The upload runs off the main thread and settles through the main looper, so this
            // polls up to 500 times at 10 ms (about five seconds), idling the looper each round,
            // until either list gets an entry.
            for (int i = 0; i < 500 && resolved.isEmpty() && rejected.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The promise resolves with the raw response body string.
            assertEquals("[{\"code\":0}]", resolved.toString());
            assertEquals("POST /upload/pic", seen[0]);
            assertTrue(seen[1], seen[1].startsWith("multipart/"));
            // The part name comes from the key in uploadUris and the part content from the temp
            // file.
            assertTrue(seen[2], seen[2].contains("name=\"best_image\"") && seen[2].contains("BEST-BYTES"));
            assertTrue(seen[2], seen[2].contains("name=\"delta\"") && seen[2].contains("delta-9"));
            assertTrue(seen[2], seen[2].contains("name=\"livedetect_id\"") && seen[2].contains("31"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void unreadableInputRejects() throws Exception {
        // Three failing inputs: a path with no file behind it, a uris string that is not JSON, and
        // an empty upload host with a real file.
        upload(args("http://127.0.0.1:9", "{\"best_image\":\"/no/such/file.jpg\"}"));
        upload(args("http://127.0.0.1:9", "not json"));
        File best = File.createTempFile("best", ".jpg");
        upload(args("", "{\"best_image\":\"" + best.getAbsolutePath() + "\"}"));
        // All three are rejected before their invoke returns, since nothing here waits or idles
        // the looper.
        assertEquals(3, rejected.size());
        for (Object error : rejected) {
            // Every rejection carries code "-1" in its error map.
            assertEquals("-1", ((ReadableMap) error).getString("code"));
        }
        assertTrue(resolved.isEmpty());
    }
}

/*
 * Drives the RNAlbum native module through the app's real React Native host inside a Robolectric
 * activity, standing in for the camera, gallery and permission dialog by feeding results back to
 * that activity. Each test calls a module method by name and captures the intent the module
 * started for a result. It then answers with receiveResult or onRequestPermissionsResult so the
 * module settles the promise, and the resolved and rejected lists collect what the promise
 * received. setUp must run first so the activity and host exist. Permissions are granted before a
 * call whenever the module should skip its own permission request.
 */
package com.bytedance.rn.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.milavex.android.easyloan.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNAlbumModuleTest {
    /**
     * JUnit builds a new instance for each test, so both lists start empty every time; index 0 is
     * the first settlement, which lets a test that calls twice read a resolve from one list and a
     * reject from the other.
     */
    private final List<Object> resolved = new ArrayList<>(), rejected = new ArrayList<>();
    private Activity activity;
    private ReactNativeHost host;

    @Before
    public void setUp() {
        // Marks external storage as mounted before the activity starts; the take-picture test
        // expects the photo under getExternalFilesDir("picture").
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() runs create, start and resume, so the activity's application is the
        // ReactApplication whose host routes calls to the module.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    private void call(String method) {
        // The method gets only a promise; each callback records its first argument, which is the
        // value or error map handed over.
        host.invoke("RNAlbum", method, new PromiseImpl(args -> resolved.add(args[0]), args -> rejected.add(args[0])));
    }

    private void grant(String... permissions) {
        // Grants on the shadow application, so the module's permission checks pass and it starts
        // the camera or picker at once instead of asking.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void takePictureResolvesThePathTheCameraWroteThroughTheProvider() throws Exception {
        // Both permissions are already granted, so the call starts the capture intent straight
        // away.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("takePicture");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI, not a file URI, so the write below goes through the app's
        // provider.
        assertEquals("content", output.getScheme());
        // The camera app writes through the provider (its descriptor is left to the JVM to close).
        try (FileOutputStream out = new FileOutputStream(activity.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            // The three bytes written through the provider must show up as the size of the
            // resolved file, which ties the URI to that file.
            out.write(new byte[]{1, 2, 3});
        }
        // RESULT_OK arrives with no data intent, so the module must resolve from the output
        // location it chose itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ReadableMap result = (ReadableMap) resolved.get(0);
        assertEquals(0, result.getInt("code"));
        File picture = new File(result.getString("data"));
        // The file must sit directly in the app's external "picture" folder.
        assertEquals(activity.getExternalFilesDir("picture"), picture.getParentFile());
        assertEquals(3, Files.size(picture.toPath()));
    }

    @Test
    public void chooseGalleryResolvesThePickedFileAndRejectsACancel() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real temp file gives the picked file URI a path that exists.
        File picked = File.createTempFile("picked", ".jpg");
        call("chooseGallery");
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The resolved map prints as code 0 plus the plain filesystem path behind the file URI.
        assertEquals("{code=0, data=" + picked.getPath() + "}", resolved.get(0).toString());

        // A second call starts a new pick; cancelling it must reject with "User cancel" while
        // resolved still holds only the first result.
        call("chooseGallery");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("User cancel", ((ReadableMap) rejected.get(0)).getString("message"));
    }

    @Test
    public void aModuleInitializedBeforeAnyActivityAnswersALaterPick() throws Exception {
        // An extra module is built on a bare application context and initialized before any pick;
        // the pick made through the host's module below must still resolve with the file path
        // afterwards.
        new RNAlbumModule(new ReactApplicationContext(RuntimeEnvironment.getApplication())).initialize();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = File.createTempFile("picked", ".jpg");
        call("chooseGallery");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("{code=0, data=" + picked.getPath() + "}", resolved.get(0).toString());
    }

    @Test
    public void chooseGalleryResolvesADownloadsDocumentToTheDownloadNotAnImageOfTheSameId() throws Exception {
        // Two providers each answer every query with their own file: "media" returns one image
        // path and "downloads" another. The assertion only passes if document id 42 is looked up
        // through the downloads authority rather than as media id 42.
        Robolectric.setupContentProvider(DataProvider.class, "media").path = File.createTempFile("image", ".jpg").getPath();
        String download = File.createTempFile("download", ".jpg").getPath();
        Robolectric.setupContentProvider(DataProvider.class, "downloads").path = download;
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("chooseGallery");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/42")));
        assertEquals("{code=0, data=" + download + "}", resolved.get(0).toString());
    }

    /** A provider whose every row has the one "_data" path. */
    public static class DataProvider extends ContentProvider {
        /**
         * Set by the test right after registration; a query before that returns a row whose path
         * is null.
         */
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and the URI are ignored, so any query on this authority yields
            // the same single "_data" row.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aDeniedPermissionResolvesTheGrantsWithCodeMinusOne() {
        // No permissions are granted, so the call requests them instead of starting the camera.
        call("takePicture");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        grant(Manifest.permission.CAMERA);
        // Passing the grant results by hand plays the system dialog; they line up with
        // requestedPermissions, CAMERA then WRITE_EXTERNAL_STORAGE, as the expected map shows.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        // One denial is enough for code -1; the map marks each permission granted or denied, and
        // the outcome is a resolve, not a reject.
        assertEquals("{android.permission.CAMERA=granted, android.permission.WRITE_EXTERNAL_STORAGE=denied, code=-1}", resolved.get(0).toString());
        assertTrue(rejected.isEmpty());
    }
}

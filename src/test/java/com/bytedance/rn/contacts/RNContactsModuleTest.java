/*
 * Runs the RNContacts module's callContacts flow end to end against a fake contacts provider: a
 * denied permission request, then a picked contact, then a cancelled pick. All three settle the
 * same promise. The fake provider is registered under the contacts authority before the activity
 * starts, so the module's queries for the picked contact and its phone numbers land in it. Resolve
 * and reject both append to one list, so the final assertion checks the order and content of all
 * three outcomes at once.
 */
package com.bytedance.rn.contacts;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.provider.ContactsContract;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.PromiseImpl;
import com.milavex.android.easyloan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNContactsModuleTest {
    /** The device's contacts: one person with one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone lookups arrive on a path beginning with /data/phones; any other path is
            // treated as a contact lookup.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Only contact id 42, given as the first selection argument, has a number; other
                // ids get an empty cursor, and a null args array would throw here.
                if ("42".equals(args[0])) phones.addRow(new Object[]{"13800000000"});
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            // The row's id echoes the URI's last segment, so picking .../contacts/42 gives id 42,
            // which the phone query then matches.
            contacts.addRow(new Object[]{uri.getLastPathSegment(), "Li Lei"});
            return contacts;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void callContactsResolvesADenialWithCodeMinusOneThenThePickedNameAndPhoneAndACancel() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        List<Object> resolved = new ArrayList<>();
        // Both callbacks write to resolved, keeping every outcome in one ordered list whether the
        // module resolves or rejects.
        PromiseImpl promise = new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add(args[0]));
        host.invoke("RNContacts", "callContacts", promise);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both requested permissions come back denied, which produces the first entry with code
        // -1.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // With both permissions granted, the next calls skip the request and go straight to the
        // pick.
        shadowOf((Application) activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            host.invoke("RNContacts", "callContacts", promise);
            // Drains the main looper before reading the started activity, so any work the call
            // queued there has run.
            shadowOf(Looper.getMainLooper()).idle();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Both passes return the same contact URI: RESULT_OK yields the name and number, and
            // RESULT_CANCELED yields code -1 with reason E_CONTACT_CANCELLED.
            shadowOf(activity).receiveResult(pick, result, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
        }
        // The expected order is the denial map, then the picked contact's name and phone under
        // code 0, then the cancel.
        assertEquals("[{android.permission.READ_CONTACTS=denied, android.permission.READ_EXTERNAL_STORAGE=denied, code=-1},"
                + " {code=0, data={name=Li Lei, telephone=13800000000}}, {code=-1, reason=E_CONTACT_CANCELLED}]", resolved.toString());
    }
}

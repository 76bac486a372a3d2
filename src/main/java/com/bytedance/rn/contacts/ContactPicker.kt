/*
 * Lets JavaScript pick a device contact and returns its display name and one phone number through
 * a React Native Promise. init must run first: it creates the main-thread Handler and registers
 * the activity listener on the ReactContext. pickContact posts to the main thread, stores the
 * promise and opens the contacts picker. The listener then matches the request code, reads the
 * contact and phone cursors and resolves the stored promise. Only one promise is held at a time,
 * so a pick started while another is pending replaces the stored one.
 */
package com.bytedance.rn.contacts

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Handler
import android.provider.ContactsContract
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import org.json.JSONException

class ContactPicker {

    /**
     * The pick in progress; while it is null the listener ignores every result.
     */
    private var promise: Promise? = null
    /**
     * Created in init; pickContact dereferences it with !!, so calling it before init throws.
     */
    private var handler: Handler? = null


    // SINGLETON PATTERN
    companion object Instance {
        @Volatile
        private var instance: ContactPicker? = null

        fun getInstance(): ContactPicker? {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(ContactPicker::class.java) {
                instance ?: ContactPicker().also { instance = it }
            }
        }

    }


    fun init(reactContext: ReactContext) {
        handler = Handler(reactContext.mainLooper)
        reactContext.addActivityEventListener(activityListener)
    }

    private fun startPick(activity: Activity) {
        try {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            // 28347 is the request code matched in onActivityResult
            activity.startActivityForResult(intent, 28347)
        } catch (e: Exception) {
            // On launch failure the promise is rejected and cleared, so no later result can settle
            // it.
            promise?.run {
                this.reject("E_FAILED_TO_SHOW_CONTACT", e)
                promise = null
            }
        }
    }

    /**
     * The success payload has the shape {code, data: {name, telephone}}; every resolved contact
     * uses code 0.
     */
    private fun buildParams(code: Int, personMap: WritableMap): WritableMap {
        val responseParams = Arguments.createMap()
        try {
            responseParams.putInt("code", code)
            responseParams.putMap("data", personMap)
        } catch (e: Exception) {
        }
        return responseParams
    }

    /**
     * Errors are resolved, not rejected, so JavaScript must check code: -1 for cancel or missing
     * Uri, -2 when the contact query returns null.
     */
    private fun buildError(code: Int, reason: String): WritableMap {
        val responseParams = Arguments.createMap()
        try {
            responseParams.putInt("code", code)
            responseParams.putString("reason", reason)
        } catch (e: Exception) {
        }
        return responseParams
    }

    fun pickContact(activity: Activity?, promise: Promise) {
        // Posted to the main looper so the promise is stored and the picker started on the main
        // thread.
        handler!!.post(object : Runnable {
            override fun run() {
                if (activity == null) {
                    promise.reject("E_ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist")
                } else {
                    this@ContactPicker.promise = promise
                    startPick(activity)
                }
            }
        })
    }

    private val activityListener: ActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
            // Results with another request code, or with no pending pick, pass through untouched.
            if (requestCode != 28347 || promise == null) {
                return
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                promise!!.resolve(buildError(-1, "E_CONTACT_CANCELLED"))
                return
            }

            val uri = intent?.data ?: run {
                promise!!.resolve(buildError(-1, "E_NO_CONTACT_DATA_FOUND"))
                return
            }

            // data[0] holds the name and data[1] the phone; both stay null until read, so the
            // outer catch can substitute "".
            val data = arrayOfNulls<String>(2)
            var contact: Cursor? = null
            var phone: Cursor? = null

            try {
                val resolver = activity.contentResolver
                contact = resolver.query(uri, null, null, null, null)

                if (contact == null) {
                    promise!!.resolve(buildError(-2, "E_NO_CONTACT_DATA_FOUND"))
                    return
                }
                // The moveToFirst result is unchecked: on an empty cursor the name read falls back
                // to "", and the id read throws into the outer catch.
                contact.moveToFirst()
                // Get the contact name
                try {
                    data[0] = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                } catch (e: Exception) {
                    data[0] = ""
                }

                // Get the contact id
                val contactId = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID))

                // Get phone number
                phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        "contact_id=?",
                        arrayOf(contactId),
                        null)

                // A null phone cursor leaves data[1] null, and that null is put into the map as
                // is.
                if (phone != null) {
                    phone.moveToFirst()
                    try {
                        data[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    } catch (e: Exception) {
                        data[1] = ""
                    }
                }

                val personMap = Arguments.createMap()
                try {
                    personMap.putString("name", data[0])
                    personMap.putString("telephone", data[1])
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                promise!!.resolve(buildParams(0, personMap))
            } catch (e: Exception) {
                // reply with whatever was read before the failure
                val personMap = Arguments.createMap()
                try {
                    personMap.putString("name", if (data[0] != null) data[0] else "")
                    personMap.putString("telephone", if (data[1] != null) data[1] else "")
                } catch (ignored: Exception) {
                }
                promise!!.resolve(buildParams(0, personMap))
            } finally {
                if (contact != null) {
                    contact.close()
                }
                if (phone != null) {
                    phone.close()
                }

                // Cleared after every handled result, so a late or repeated result is ignored
                // until the next pick.
                promise = null
            }
        }
    }

}

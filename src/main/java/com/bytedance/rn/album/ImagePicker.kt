/*
 * Wraps the system gallery chooser and the camera behind startActivityForResult, and maps the
 * result the host forwards to onActivityResult back to a file path or an error message. The
 * request code picks the branch. Gallery results are resolved through UriPathResolver to an
 * existing local file. Camera results use the file recorded in pendingFile just before launch.
 * activityRef and callback are shared by every call, so a later pick or attach replaces them.
 */
package com.bytedance.rn.album

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.bytedance.common.utility.StringUtils
import java.io.File
import java.lang.ref.WeakReference

/**
 * Starts a gallery or camera pick and turns the activity result into one Callback call. attach
 * must run before any pick, because callback is dereferenced with !!. Each pick keeps the activity
 * that started it, which gets the result.
 */
class ImagePicker {

    companion object {
        /**
         * The two codes differ so onActivityResult can route gallery and camera results, and it
         * ignores any other code.
         */
        const val GALLERY_REQUEST_CODE: Int = 0x64
        const val CAMERA_REQUEST_CODE: Int = 0x65
    }

    private var activityRef: WeakReference<Activity>? = null
    private var callback: Callback? = null

    /**
     * Set only just before the camera launches and never cleared, so onCameraResult always checks
     * the most recent capture target.
     */
    private var pendingFile: File? = null

    fun pickImage(currentActivity: Activity) {
        activityRef = WeakReference(currentActivity)
        launchGallery(currentActivity)
    }


    fun takePhoto(currentActivity: Activity) {
        activityRef = WeakReference(currentActivity)
        val dir = PictureDirs.getDir(currentActivity, "picture")
        // The file name is IMG followed by the current epoch milliseconds and .jpeg, inside the
        // directory PictureDirs returns for "picture".
        launchCamera(currentActivity, File(dir, "IMG" + System.currentTimeMillis() + ".jpeg"))
    }

    private fun launchCamera(activity: Activity, file: File) {
        // Both launchers report an error when external storage is not mounted, and also when
        // launching throws.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            callback!!.onError("External storage not mounted")
            return
        }

        try {
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // The parent directory is created if missing because the camera app writes into it; a
            // null parent makes File() throw, which the catch reports through onError.
            val fileDir = File(file.parent)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val cameraFile = File(fileDir, file.name)
            captureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileUriHelper.getUriForFile(activity.applicationContext, cameraFile)
            )

            // Recorded only after the output Uri was built, so if getUriForFile throws,
            // pendingFile keeps its previous value.
            pendingFile = file

            //启动拍照界面
            activity.startActivityForResult(captureIntent, CAMERA_REQUEST_CODE)
        } catch (e: Exception) {
            callback!!.onError(e.toString())
        }
    }

    private fun launchGallery(activity: Activity) {
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            callback!!.onError("External storage not mounted")
            return
        }

        try {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT

            activity.startActivityForResult(intent, GALLERY_REQUEST_CODE)
        } catch (e: Exception) {
            callback!!.onError(e.toString())
        }
    }

    private fun handleGalleryUri(uri: Uri?) {
        if (uri == null) return
        // If the starting activity has been collected, the result is dropped and no callback runs.
        val activity = activityRef!!.get() ?: return

        val path = UriPathResolver.getPath(activity, uri)
        // Success needs a non-empty path to a file that exists; a Uri that resolves to nothing or
        // to a missing file ends in "No Photo Found".
        if (!StringUtils.isEmpty(path) && File(path).exists()) {
            callback!!.onSuccess(path)
            return
        }

        callback!!.onError("No Photo Found")
    }

    private fun onCameraResult() {
        // The activity only has to still be alive; it is not otherwise used.
        activityRef!!.get() ?: return
        val file = pendingFile
        // A non-cancel result does not prove the file was written, and the Uri helper created it
        // empty, so its length is checked (0 also for a missing file).
        if (file != null && file.length() > 0) {
            callback!!.onSuccess(file.path)
            return
        }

        callback!!.onError("照片不存在，请重试")
    }

    fun attach(activity: Activity?, callback: Callback?) {
        // A null activity is allowed; activityRef.get() then returns null, and both result
        // handlers return without reporting.
        this.activityRef = WeakReference(activity)
        this.callback = callback
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            GALLERY_REQUEST_CODE -> {
                // A non-cancelled result that carries no Uri is also reported as "User cancel".
                if (resultCode == Activity.RESULT_CANCELED || data == null || data.data == null) {
                    callback!!.onError("User cancel")
                } else {
                    handleGalleryUri(data.data)
                }
            }
            CAMERA_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback!!.onError("User cancel")
                } else {
                    onCameraResult()
                }
            }
        }
    }


    interface Callback {
        fun onError(message: String?)

        fun onSuccess(data: String?)
    }
}

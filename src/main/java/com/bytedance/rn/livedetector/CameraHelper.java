/*
 * Wraps the legacy android.hardware.Camera API for a single camera. openCamera picks the camera,
 * sets the supported preview size closest to the requested width and height, and rotates the
 * preview to match the display. adjustLayoutParams then sizes a view to that preview, startPreview
 * attaches a SurfaceTexture, and setPreviewCallback hooks up frame delivery. The public camera
 * field is null before opening and after releaseCamera or a failed open, and the preview methods
 * do nothing while it is null. releaseCamera must be called when done, or the camera stays held.
 */
package com.bytedance.rn.livedetector;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Opens one camera at the requested preview size and feeds its frames to a preview callback.
 */
public class CameraHelper {
    public Camera camera;
    public int cameraId;
    /**
     * Requested preview size in camera pixels, compared against each supported size.
     */
    private final int width;
    private final int height;

    public CameraHelper(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** False when there is no camera or it can't be opened (no permission, held by another app). */
    public static boolean isCameraUsable() {
        // Only camera 0 is probed, so a device whose camera 0 is busy reports false even if
        // another camera is free.
        if (Camera.getNumberOfCameras() == 0) {
            return false;
        }
        try {
            Camera.open(0).release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public Camera openCamera(Activity activity, int facing) {
        try {
            // cameraId keeps the facing constant (0 = back), as the caller's rotation rule reads it.
            cameraId = facing;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = 0;
            // The loop stops at the first camera with the wanted facing. If none matches, it ends
            // on the last index, and that camera is opened. With no cameras at all, id stays 0,
            // the next call fails and control goes to the catch.
            while (id < Camera.getNumberOfCameras() - 1) {
                Camera.getCameraInfo(id, info);
                if (info.facing == facing) {
                    break;
                }
                id++;
            }
            // Info is read again for the chosen id, because the loop may end on the last index
            // without reading it.
            Camera.getCameraInfo(id, info);
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            // When no supported sizes are listed, the camera keeps its default preview size.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            int degrees = getDisplayOrientation(activity);
            // Front cameras are mirrored, so the sum is taken and then inverted: sensor 270 with
            // display 90 gives 360 − (360 % 360), which is 360, and % 360 makes it 0. Back cameras
            // subtract the display rotation: sensor 90 with display 0 gives 90.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);
        } catch (Exception e) {
            // Any failure releases whatever was opened and leaves camera null, which is what gets
            // returned.
            releaseCamera();
        }
        return camera;
    }

    /**
     * Distance is the sum of the width and height differences, and ties keep the earlier size.
     * Asked for 640×480 with 720×480 and 640×360 on offer, the distances are 80 and 120, so
     * 720×480 wins.
     */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || Math.abs(s.width - width) + Math.abs(s.height - height)
                        < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /** Sizes the preview to the camera's aspect ratio (the preview is turned upright), full width. */
    public void adjustLayoutParams(RelativeLayout.LayoutParams lp, int screenWidth, int screenHeight) {
        if (camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        lp.width = screenWidth;
        // The longer side over the shorter gives a portrait height: a 640×480 preview on a 1080 px
        // wide screen gets 1080 × 640 / 480 = 1440 px, with integer division truncating.
        lp.height = screenWidth * Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }

    public void startPreview(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            // The texture is set before startPreview. Failures, such as an IOException from
            // setPreviewTexture, are printed, and the preview does not start.
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public int getDisplayOrientation(Context context) {
        // Turns the Surface rotation constant into degrees for the orientation formula in
        // openCamera.
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered for a released
            // camera. Setting camera to null makes a second call do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

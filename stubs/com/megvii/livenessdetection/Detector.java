// Stand-in for the liveness SDK's detector (the SDK is served by no registry). It finds no faces:
// it runs only behind a model and a valid licence, times each action step out and reports the
// frames to the listener on the calling thread.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;

public class Detector {
    public enum DetectionType { NONE, BLINK, MOUTH, POS_YAW, POS_PITCH, DONE }

    public enum DetectionFailedType {
        FACENOTCONTINUOUS, FACELOSTNOTCONTINUOUS, TIMEOUT, ACTIONBLEND, NOTVIDEO, TOOMANYFACELOST, MASK
    }

    public interface DetectionListener {
        void onDetectionFailed(DetectionFailedType type);

        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onFrameDetected(long remainingMillis, DetectionFrame frame);
    }

    private final DetectionConfig config;
    private final FaceIDDataStruct data = new FaceIDDataStruct();
    private DetectionListener listener;
    private DetectionType type = DetectionType.NONE;
    private long stepStart;
    private boolean ready;

    public Detector(Context context, DetectionConfig config) {
        this.config = config;
    }

    public boolean init(Context context, byte[] model, String extra) {
        ready = model != null && model.length > 0
                && new LivenessLicenseManager(context).checkCachedLicense() > System.currentTimeMillis();
        return ready;
    }

    public void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    public void reset() {
        type = DetectionType.NONE;
    }

    public void changeDetectionType(DetectionType type) {
        this.type = type;
        stepStart = System.currentTimeMillis();
    }

    public DetectionFrame doDetection(byte[] nv21, int width, int height, int rotation) {
        if (!ready || listener == null || nv21 == null) {
            return null;
        }
        DetectionFrame frame = new DetectionFrame(null);
        long remaining = config.timeout;
        if (type != DetectionType.NONE && type != DetectionType.DONE) {
            remaining -= System.currentTimeMillis() - stepStart;
            if (remaining <= 0) {
                type = DetectionType.NONE;
                listener.onDetectionFailed(DetectionFailedType.TIMEOUT);
                return frame;
            }
        }
        listener.onFrameDetected(remaining, frame);
        return frame;
    }

    public FaceIDDataStruct getFaceIDDataStruct() {
        return data;
    }

    public void release() {
        ready = false;
        listener = null;
    }
}

// Stand-in for the liveness SDK's face-quality gate (the SDK is served by no registry). It detects
// no face itself: a frame without face data is reported as FACE_NOT_FOUND.
package com.megvii.livenessdetection;

import java.util.ArrayList;
import java.util.List;

public class FaceQualityManager {
    public float faceWidthThreshold;
    private final float eyeOcclusion;
    private final float mouthOcclusion;

    public enum FaceQualityErrorType {
        FACE_NOT_FOUND, FACE_POS_DEVIATED, FACE_NONINTEGRITY, FACE_TOO_DARK, FACE_TOO_BRIGHT,
        FACE_TOO_SMALL, FACE_TOO_LARGE, FACE_TOO_BLURRY, FACE_OUT_OF_RECT
    }

    public FaceQualityManager(float eyeOcclusion, float mouthOcclusion) {
        this.eyeOcclusion = eyeOcclusion;
        this.mouthOcclusion = mouthOcclusion;
    }

    public List<FaceQualityErrorType> feedFrame(DetectionFrame frame) {
        List<FaceQualityErrorType> errors = new ArrayList<>();
        if (frame == null || frame.getFaceInfo() == null) {
            errors.add(FaceQualityErrorType.FACE_NOT_FOUND);
        } else if (frame.getFaceInfo().faceTooLarge) {
            errors.add(FaceQualityErrorType.FACE_TOO_LARGE);
        } else if (frame.getFaceInfo().eyeLeftOcclusion > eyeOcclusion || frame.getFaceInfo().mouthOcclusion > mouthOcclusion) {
            errors.add(FaceQualityErrorType.FACE_NONINTEGRITY);
        }
        return errors;
    }
}

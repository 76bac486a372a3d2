// Stand-in for the liveness SDK's per-frame face data (the SDK is served by no registry).
package com.megvii.livenessdetection.bean;

public class FaceInfo {
    public float eyeLeftOcclusion;
    public float eyeRightOcclusion;
    public float mouthOcclusion;
    public boolean faceTooLarge;
}

// Stand-in for the liveness SDK's result data (the SDK is served by no registry).
package com.megvii.livenessdetection.bean;

import java.util.HashMap;
import java.util.Map;

public class FaceIDDataStruct {
    public String delta = "";
    public Map<String, byte[]> images = new HashMap<>();
}

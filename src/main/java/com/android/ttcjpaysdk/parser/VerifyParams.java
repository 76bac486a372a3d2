/*
 * Verification type, scene, version and allowed methods, sent in PayRequestParams.verifyParams.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

public class VerifyParams {
    public int verifyType;
    public int verifyScene;
    public int verifyVersion;
    /** e.g. "pwd". */
    public ArrayList<String> verifyMethods = new ArrayList<>();
}

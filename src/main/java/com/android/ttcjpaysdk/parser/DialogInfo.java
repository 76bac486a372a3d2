/*
 * Holds a dialog's text, the labels and int action codes of a left and right button or of a single
 * button, and whether to show it. PasswordVerifyResult, PayResponse and SendSmsResult each create
 * one empty.
 */
package com.android.ttcjpaysdk.parser;

/** The server's button_info: a dialog to show and what its buttons do. */
public class DialogInfo {
    public String pageDesc;
    /** "2": two buttons, else one. */
    public String buttonType;
    public String leftButtonDesc;
    public int leftButtonAction;
    public String rightButtonDesc;
    public int rightButtonAction;
    public String buttonDesc;
    /** 1 back, 2 back to the first page, 3 result 113 and back, 4 dismiss. */
    public int action;
    /** "1": show it. */
    public String buttonStatus;
}

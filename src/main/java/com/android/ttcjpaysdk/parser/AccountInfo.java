/*
 * An empty model type with no fields and no behaviour.
 */
package com.android.ttcjpaysdk.parser;

public class AccountInfo {
}

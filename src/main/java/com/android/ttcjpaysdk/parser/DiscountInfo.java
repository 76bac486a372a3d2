/*
 * Groups discount items and campaign entries with a message and status; both lists start empty
 * rather than null.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

public class DiscountInfo {
    public ArrayList<DiscountItem> discounts = new ArrayList<>();
    public ArrayList<CampaignInfo> discountsV2 = new ArrayList<>();
    public String msg;
    public String status;
}

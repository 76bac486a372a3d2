/*
 * Holds one campaign offer; toJson writes its public fields through BeanJson.
 * PaymentConfirmFragment subtracts reduce from the payable amount.
 */
package com.android.ttcjpaysdk.parser;

import org.json.JSONObject;

public class CampaignInfo {
    public String campaignNo;
    /** 1 balance, 2 bound card, 3 new card. */
    public int campaignType;
    public String frontBankCode;
    public String cardType;
    public int reduce;
    public int afterReduceOrderAmount;
    public String label;

    public JSONObject toJson() {
        return BeanJson.of(this);
    }
}

/*
 * Result page settings: top banners as image and URL pairs, close countdowns, success text, link
 * and button label, a query count, a display style and the middle banner block. The banner list
 * and the middle banner start non-null.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

public class ResultPageShowConfig {
    public ArrayList<BannerItem> discountBanners = new ArrayList<>();
    /** Seconds before the page closes itself after a balance or card payment. */
    public int remainTime;
    /** The same after a WeChat or Alipay payment. */
    public int thirdRemainTime;
    public String successDesc;
    public String successUrl;
    public String successBtnDesc;
    public int queryResultTimes;
    public int showStyle;
    public MiddleBannerConfig middleBanner = new MiddleBannerConfig();

    public static class BannerItem {
        public String banner;
        public String url;
    }
}

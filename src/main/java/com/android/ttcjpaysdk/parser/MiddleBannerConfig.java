/*
 * Middle banner settings for the result page: a list of banner items, a list of users with name,
 * description, avatar and id, and a banner type. Both lists start empty and ResultPageShowConfig
 * holds one.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

public class MiddleBannerConfig {
    public ArrayList<MiddleBannerItem> discountBanners = new ArrayList<>();
    public ArrayList<MiddleBannerUser> discountUsers = new ArrayList<>();
    public String bannerType;

    public static class MiddleBannerItem {
    }

    public static class MiddleBannerUser {
        public String name;
        public String desc;
        public String avatarUrl;
        public String userId;
    }
}

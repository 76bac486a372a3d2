// Stand-in for the maker's offline-package client's package record: a channel and its local version.
package com.bytedance.ies.geckoclient.model;

public class GeckoPackage {
    public final String channel;
    public int version;

    public GeckoPackage(String channel) {
        this.channel = channel;
    }
}

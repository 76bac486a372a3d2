// Stand-in for the maker's web offline engine's bundle filter: whether a bundle folder may be served.
package com.bytedance.ies.weboffline;

public interface b_2 {
    boolean a(String bundlePath);
}

// Stand-in for the maker's common utility library: the HTTP error of the network client, with its status code.
package com.bytedance.common.utility;

public class b_2 extends com.bytedance.frameworks.baselib.network.c.g.b_2 {
    public b_2(int code, String message) {
        super(code, message);
    }
}

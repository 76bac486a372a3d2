// Stand-in for the maker's network SDK: the info of one request (passed to the app's hooks).
package com.bytedance.ttnet.f;

public class b_2 {
}

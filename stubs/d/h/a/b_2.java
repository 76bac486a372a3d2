// Stand-in for the account SDK's network config interface, which the app supplies.
package d.h.a;

import android.content.Context;

import com.bytedance.sdk.account.c_2;

public interface b_2 {
    /** Host. */
    String a();

    boolean b();

    /** HTTP client. */
    c_2 c();

    Context d();

    boolean e();
}

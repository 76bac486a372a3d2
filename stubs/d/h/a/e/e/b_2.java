// Stand-in for the maker's base library: network helpers over the installed common.utility.i client.
package d.h.a.e.e;

import android.util.Pair;

import com.bytedance.common.utility.i;
import com.ss.android.common.applog.TeaAgent;

import d.h.a.f.a.d.c_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
    private static i.a_2 withCommonParams() {
        i.a_2 ctx = new i.a_2();
        ctx.a = true;
        return ctx;
    }

    /** GET; maxLength is not enforced. */
    public static String a(int maxLength, String url) throws Exception {
        return i.a().a(url, (Map<String, String>) null, withCommonParams());
    }

    /** Form POST; maxLength is not enforced. */
    public static String a(int maxLength, String url, List<c_2> fields) throws Exception {
        List<Pair<String, String>> form = new ArrayList<>();
        for (c_2 p : fields) {
            form.add(new Pair<>(p.a(), p.b()));
        }
        return i.a().a(url, form, null, withCommonParams());
    }

    /** Appends AppLog's common params as pairs. */
    public static void a(List<c_2> out, boolean flag) {
        Map<String, String> params = new LinkedHashMap<>();
        TeaAgent.a(params);
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.add(new c_2(e.getKey(), e.getValue()));
        }
    }
}

// Stand-in for the maker's base library: a name/value pair.
package d.h.a.f.a.d;

public class c_2 {
    private final String name;
    private final String value;

    public c_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }
}

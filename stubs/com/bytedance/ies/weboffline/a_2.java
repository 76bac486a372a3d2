// Stand-in for the maker's web offline engine: a request whose URL path matches a pattern is answered with the file
// under its root at the rest of the path (<root>/<bundle>/<file>), when the filter accepts the bundle.
package com.bytedance.ies.weboffline;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class a_2 {
    private final File root;
    private List<Pattern> patterns = new ArrayList<>();
    private b_2 filter;
    private boolean enabled;

    private a_2(String rootDir) {
        root = new File(rootDir);
    }

    public static a_2 b(String rootDir) {
        return new a_2(rootDir);
    }

    public a_2 a(List<Pattern> patterns) {
        this.patterns = patterns == null ? new ArrayList<>() : patterns;
        return this;
    }

    public a_2 a(b_2 filter) {
        this.filter = filter;
        return this;
    }

    public a_2 a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public WebResourceResponse a(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (!enabled || path == null) return null;
        for (Pattern pattern : patterns) {
            Matcher m = pattern.matcher(path);
            if (!m.find()) continue;
            String rest = path.substring(m.end());
            int slash = rest.indexOf('/');
            File file = new File(root, rest);
            if (slash <= 0 || !file.isFile()
                    || filter != null && !filter.a(new File(root, rest.substring(0, slash)).getPath())) return null;
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            try {
                return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8",
                        new FileInputStream(file));
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
}

// Stand-in for the maker's offline-package client's listener interface.
package com.bytedance.ies.geckoclient;

import com.bytedance.ies.geckoclient.model.GeckoPackage;
import com.bytedance.ies.geckoclient.model.UpdatePackage;

import java.util.List;

public interface i {
    void a(GeckoPackage geckoPackage, boolean hasUpdate);

    void a(List<GeckoPackage> localPackages);

    void a(List<GeckoPackage> localPackages, List<UpdatePackage> updatePackages);

    void a(List<GeckoPackage> localPackages, Exception e);

    void a(int status, GeckoPackage geckoPackage);

    void a(int status, GeckoPackage geckoPackage, Exception e);

    void b(int status, GeckoPackage geckoPackage);

    void b(int status, GeckoPackage geckoPackage, Exception e);
}

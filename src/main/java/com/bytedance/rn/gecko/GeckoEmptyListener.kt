/*
 * Implements i with empty bodies for all eight a and b overloads, so every call made on it just
 * returns. GeckoManager keeps one instance in its listener field and hands it to the builder in
 * init.
 */
package com.bytedance.rn.gecko

import com.bytedance.ies.geckoclient.i
import com.bytedance.ies.geckoclient.model.GeckoPackage
import com.bytedance.ies.geckoclient.model.UpdatePackage

internal class GeckoEmptyListener : i {

    override fun a(geckoPackage: GeckoPackage, hasUpdate: Boolean) {
    }

    override fun a(geckoPackageList: List<GeckoPackage>) {
    }

    override fun a(geckoPackageList: List<GeckoPackage>, updatePackageList: List<UpdatePackage>) {
    }

    override fun a(geckoPackageList: List<GeckoPackage>, e: java.lang.Exception) {
    }

    override fun a(status: Int, geckoPackage: GeckoPackage) {
    }

    override fun a(status: Int, geckoPackage: GeckoPackage, e: Exception) {
    }

    override fun b(status: Int, geckoPackage: GeckoPackage) {
    }

    override fun b(status: Int, geckoPackage: GeckoPackage, e: Exception) {
    }
}

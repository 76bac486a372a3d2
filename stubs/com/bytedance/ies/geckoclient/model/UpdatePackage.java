// Stand-in for the maker's offline-package client's update record (a type in its listener only).
package com.bytedance.ies.geckoclient.model;

public class UpdatePackage {
}

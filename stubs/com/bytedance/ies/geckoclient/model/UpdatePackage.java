// Stand-in for the gecko client's update record (a type in its listener only).
package com.bytedance.ies.geckoclient.model;

public class UpdatePackage {
}

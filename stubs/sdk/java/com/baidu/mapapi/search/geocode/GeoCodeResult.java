// Stand-in for the Baidu map SDK's GeoCodeResult. Nothing in the app geocodes an address, so the stand-in never
// makes one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}

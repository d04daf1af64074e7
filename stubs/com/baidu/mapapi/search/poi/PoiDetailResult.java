// Stand-in for the Baidu map search SDK: the detail of one place. The stand-in makes no detail
// searches, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

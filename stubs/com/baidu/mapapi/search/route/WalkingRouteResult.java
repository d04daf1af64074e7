// Stand-in for the Baidu map search SDK: the routes of a walking search. The stand-in plans
// driving routes only, so none is ever delivered.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}

// Stand-in for the Baidu map search SDK: the places suggested for what the user typed.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	private List<PoiInfo> suggestions;

	/** Null when nothing was suggested. */
	public List<PoiInfo> getAllSuggestions() {
		return suggestions;
	}
}

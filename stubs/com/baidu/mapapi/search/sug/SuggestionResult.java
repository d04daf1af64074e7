// Stand-in for the Baidu map search SDK: the places suggested for what the user typed.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	/** One suggestion: the place's name (key), its city and district, and its coordinate. */
	public static class SuggestionInfo {

		public String key;

		public String city;

		public String district;

		public LatLng pt;

		public String uid;
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(ERRORNO error, List<SuggestionInfo> suggestions) {
		this.error = error;
		this.suggestions = suggestions;
	}

	/** Null when nothing was suggested. */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}

// Stand-in for the Baidu map search SDK's suggestion search: suggests places of the stand-in place
// data file (see PoiSearch) instead of asking the map service. The app sets it up and releases it
// but asks for no suggestion.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests at most 10 places of the option's city whose name or address holds the keyword; the
 * result reaches the listener on the main thread.
 */
public class SuggestionSearch {

	private static final int MAX = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (option == null) {
			return false;
		}
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (PoiInfo poi : PoiSearch.find(option.city, option.keyword)) {
			if (found.size() == MAX) {
				break;
			}
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = poi.name;
			info.city = poi.city;
			info.district = district(poi.address, poi.city);
			info.pt = poi.location;
			info.uid = poi.city + "/" + poi.name;
			found.add(info);
		}
		final SuggestionResult result = found.isEmpty()
				? new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new SuggestionResult(SearchResult.ERRORNO.NO_ERROR, found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	/** After this the search delivers nothing more. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** The district of an address written "城市X区...", or "". */
	private static String district(String address, String city) {
		String rest = address.startsWith(city) ? address.substring(city.length()) : address;
		int end = rest.indexOf('区');
		return end < 0 ? "" : rest.substring(0, end + 1);
	}
}

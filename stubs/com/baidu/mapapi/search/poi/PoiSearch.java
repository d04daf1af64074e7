// Stand-in for the Baidu map search SDK's place search: matches the keyword against a small data
// file of the served cities (pois.txt beside this class) instead of asking the map service.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A place matches when the keyword is part of its name or address (case ignored) and its city and
 * the option's city contain one another (北京 / 北京市). Results reach the listener on the main
 * thread, one page at a time.
 */
public class PoiSearch {

	/**
	 * pois.txt, one place a line: city, name, address, latitude, longitude (tab-separated); "#"
	 * starts a comment line.
	 */
	private static List<PoiInfo> places;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String city = option.city == null ? "" : option.city.trim();
		String keyword = option.keyword == null ? "" : option.keyword.trim().toLowerCase(Locale.ROOT);
		if (city.length() > 0 && keyword.length() > 0) {
			for (PoiInfo poi : loadPlaces()) {
				if ((poi.city.contains(city) || city.contains(poi.city))
						&& (poi.name.toLowerCase(Locale.ROOT).contains(keyword)
								|| poi.address.toLowerCase(Locale.ROOT).contains(keyword))) {
					found.add(poi);
				}
			}
		}
		int from = Math.max(option.pageNum, 0) * option.pageCapacity;
		int to = Math.min(from + option.pageCapacity, found.size());
		final PoiResult result = from < to
				? new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(found.subList(from, to)))
				: new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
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

	private static synchronized List<PoiInfo> loadPlaces() {
		if (places == null) {
			List<PoiInfo> list = new ArrayList<PoiInfo>();
			InputStream in = PoiSearch.class.getResourceAsStream("pois.txt");
			if (in != null) {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						String[] f = line.split("\t");
						if (line.startsWith("#") || f.length < 5) {
							continue;
						}
						PoiInfo poi = new PoiInfo();
						poi.city = f[0];
						poi.name = f[1];
						poi.address = f[2];
						poi.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
						list.add(poi);
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			places = list;
		}
		return places;
	}
}

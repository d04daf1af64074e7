/*
 * Follows the picker's input box: non-empty text runs a POI search in the session city, and empty
 * text reloads tab 0 from the used-address table.
 */
package cn.welleren.customer.module.center.address;

import android.text.Editable;
import android.text.TextWatcher;

import cn.welleren.customer.util.StringUtils;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;

final class PlaceTextWatcher implements TextWatcher {
			
			final PlaceSelActivity activity;
			PlaceTextWatcher(PlaceSelActivity act){
				this.activity = act;
			}
			
			@Override
			public final void afterTextChanged(Editable after) {
				activity.keyword = after.toString();
				if(StringUtils.isNotEmpty(activity.keyword)){
					// The results come back through onGetPoiResult, which shows them on tab 0.
					activity.poiSearch.searchInCity(
						(new PoiCitySearchOption()).city(activity.city).keyword(after.toString())
							.pageNum(activity.pageNum).pageCapacity(50));
				}else{
					
					// Clearing the box brings back the used places by asking PlaceHandler to load
					// tab 0.
					activity.handler.sendEmptyMessage(0);
				}
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start,int count, int after) {

			}

			@Override
			public final void onTextChanged(CharSequence s, int start,int before, int count) {

			}
		}

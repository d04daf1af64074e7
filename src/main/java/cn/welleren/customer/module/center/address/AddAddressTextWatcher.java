/*
 * Sends a city-scoped POI search to the activity's PoiSearch whenever the address field changes;
 * only afterTextChanged does any work.
 */
package cn.welleren.customer.module.center.address;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;

final class AddAddressTextWatcher implements
					TextWatcher {
				
	final AddAddressActivity activity;
				
	AddAddressTextWatcher(AddAddressActivity act){
		this.activity = act;
	}
				
				
				@Override
				public final 
						void afterTextChanged(
								Editable after) {
					
					// Every edit, even one that empties the field, searches for the whole current
					// text in activity.city at activity.pageNum, with up to 50 results per page.
					activity.poiSearch.searchInCity(
									(new PoiCitySearchOption())
											.city(activity.city).keyword(
													after.toString())
											.pageNum(activity.pageNum)
											.pageCapacity(50));
				}

				@Override
				public final 
						void beforeTextChanged(CharSequence s, int start,
								int count, int after) {

				}

				@Override
				public final 
						void onTextChanged(CharSequence s, int start,
								int before, int count) {

				}
			}

/*
 * Builds the picker's two pages as ListViews. For each tab it reuses the activity's adapter or
 * creates one, registering a new adapter in adapters and pageResults.
 */
package cn.welleren.customer.module.center.address;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

final class PlaceTabPagerAdapter extends PagerAdapter {
			
			final PlaceSelActivity activity;
			public PlaceTabPagerAdapter(PlaceSelActivity act) {
				this.activity = act;
			}
			
			@Override
			public final void destroyItem(ViewGroup container, int position,Object object) {
				((ViewPager) container).removeView((ListView) object);
			}

			@Override
			public final int getCount() {
				// Tabs 0 and 1; this count must match the length of activity.adapters.
				return 2;
			}

			@Override
			public final Object instantiateItem(ViewGroup container, int position) {
				
				ListView lv = new ListView(activity); 
				lv.setDivider(null);
				lv.setOnItemClickListener(new PlaceItemClickListener(activity ,position));
				
				AddressAdapter adapter = activity.adapters[position];
				// This listener replaces the one set on lv earlier; both are bound to the same
				// tab.
				PlaceItemClickListener listener = new PlaceItemClickListener(activity ,position);
				
				// A new adapter starts on an empty list that is also stored in pageResults, so the
				// page stays blank until a load arrives.
				if (adapter == null) {
					List addresses = new ArrayList();
					adapter = new AddressAdapter(addresses, activity);
					activity.adapters[position] = adapter;
					activity.pageResults.put(String.valueOf(position), addresses);
				}
				
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(listener);
				
				((ViewPager) container).addView(lv);
				// Only page 0 starts a load here; page 1 is loaded when PlacePageChangeListener
				// sees it selected.
				if(position == 0){
					activity.handler.sendEmptyMessage(0);
				}
				
				
				return lv;
			}

			@Override
			public final boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ListView itself.
				return view == object;
			}
		}

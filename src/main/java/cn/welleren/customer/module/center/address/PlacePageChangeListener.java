/*
 * Keeps the tab header in step with the pager and loads data for a newly shown page, unless a
 * search result caused the switch.
 */
package cn.welleren.customer.module.center.address;

import android.support.v4.view.ViewPager;

final class PlacePageChangeListener implements ViewPager.OnPageChangeListener{
			
			final  PlaceSelActivity activity;
			PlacePageChangeListener(PlaceSelActivity act) {
				this.activity = act;
			}
			
			@Override
			public final 
					void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public final 
					void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public final 
					void onPageSelected(int id) {
				activity.switchTab(id);
				// onGetPoiResult sets suppressPageChange before it moves to tab 0, so its results
				// are not replaced by a reload; the flag is cleared after every selection.
				if(!activity.suppressPageChange){
					activity.handler.sendEmptyMessage(id);
				}
				activity.suppressPageChange = false;
			}
		}

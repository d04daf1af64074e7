/*
 * Supplies ChooseActivity's two tab pages as ListViews. Each page uses its tab's shared
 * ContactAdapter, which is created with an empty list on first use and stored in the activity's
 * adapters and tabLists. Data loaded later therefore only needs setItems.
 */
package cn.welleren.customer.module.center.passager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

final class ChoosePagerAdapter extends PagerAdapter {
	final ChooseActivity activity;

	public ChoosePagerAdapter(final ChooseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void destroyItem(final ViewGroup viewGroup, final int n, final Object o) {
		((ViewPager) viewGroup).removeView((ListView) o);
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
		final ListView view = new ListView(activity);
		view.setDivider(null);
		view.setOnItemClickListener(new ChooseItemClickListener(activity,position));
		ContactAdapter contactAdapter = activity.adapters[position];
		final ChooseItemClickListener listener = new ChooseItemClickListener(activity,position);
		// The adapter outlives its page, so a page created again still shows the items loaded
		// before.
		if (contactAdapter == null) {
			final ArrayList list = new ArrayList();
			contactAdapter = new ContactAdapter(list, activity,1);
			activity.adapters[position] = contactAdapter;
			activity.tabLists.put(String.valueOf(position), list);
		}
		view.setAdapter(contactAdapter);
		view.setOnItemClickListener(listener);
		((ViewPager) viewGroup).addView(view);
		// Only tab 0 is requested here because it shows first; tab 1 is filled when the page
		// listener sees it selected.
		if (position == 0) {
			activity.handler.sendEmptyMessage(0);
		}
		return view;
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object o) {
		return view == o;
	}
}

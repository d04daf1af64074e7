/*
 * Supplies the rows of the coupon-picking list. Each row shows one coupon's money value in a bold
 * asset font. CouponsUseActivity gives it the list to show and reads coupons back by position when
 * a row is tapped. Row views are inflated once, then reused through a CouponUseViewHolder kept in
 * the view's tag.
 */
package cn.welleren.customer.module.center.coupons;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Coupon;

import java.util.List;

public final class CouponUseAdapter extends BaseAdapter {

	private List coupons = null;
	private CouponsUseActivity activity;

	public CouponUseAdapter(List coupons, CouponsUseActivity activity) {
		this.coupons = coupons;
		this.activity = activity;
	}

	/**
	 * Public so the item click listener can turn a tapped position into its Coupon; position
	 * indexes the list last given to the constructor or updateCoupons.
	 */
	public final Coupon getCoupon(int position) {
		return (Coupon) coupons.get(position);
	}

	/**
	 * Swaps in the new list reference, then asks the attached list to redraw.
	 */
	public final void updateCoupons(List coupons) {
		this.coupons = coupons;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return coupons.size();
	}

	@Override
	public final Object getItem(int position) {
		return getCoupon(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final Coupon coupon = getCoupon(position);
		CouponUseViewHolder holder = null;
		if (convertView == null) {

			holder = new CouponUseViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.coupons_use_list, null);
			holder.useView = (TextView) convertView
					.findViewById(R.id.coupons_use);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.coupons_money);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.coupons_item_layout);

			convertView.setTag(holder);
		} else {
			holder = (CouponUseViewHolder) convertView.getTag();
		}
		holder.moneyView.setText(coupon.money + "");
		Typeface face = Typeface.createFromAsset(activity.getAssets(),
				"font/IMPACT.TTF");
		holder.moneyView.setTypeface(face);
		TextPaint paint = holder.moneyView.getPaint();
		paint.setFakeBoldText(true);

		return convertView;
	}
}

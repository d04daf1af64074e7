/*
 * Fills each row of the coupon history list from one Coupon. Its status picks the background, the
 * fee colours and the status label. The row also shows the expiry date, the money value in a bold
 * asset font, and the name. CouponsActivity owns the list and hands it back through updateCoupons
 * after each page. Rows are recycled through a CouponViewHolder stored in the view tag.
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
import cn.welleren.customer.app.WellerenAppliaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class CouponsAdapter extends BaseAdapter {
	private List coupons = null;
	private CouponsActivity activity;

	public CouponsAdapter(List coupons, CouponsActivity activity) {
		this.coupons = coupons;
		this.activity = activity;
	}
	
	private Coupon getCoupon(int position) {
		return (Coupon) coupons.get(position);
	}
	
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
		CouponViewHolder holder = null;
		if (convertView == null) {

			holder = new CouponViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.coupons_list, null);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.coupons_item_layout);
			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.counpons_left_layout);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.counpons_time);
			holder.feeView = (TextView) convertView
					.findViewById(R.id.coupons_couponFee);
			holder.unitView = (TextView) convertView
					.findViewById(R.id.coupons_m);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.counpons_name);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.counpons_status);

			convertView.setTag(holder);
		} else {
			// A recycled row keeps whatever was last set on it, so each status branch below must
			// set every style it touches, or the row would keep the look of the coupon it showed
			// before.
			holder = (CouponViewHolder) convertView.getTag();
		}
		// 状态：1 未使用，2 已使用，其他为已过期
		if (coupon.status == 1) {
			holder.itemLayout.setBackgroundResource(R.drawable.coupon_unuse_bg);
			holder.leftLayout
					.setBackgroundResource(R.color.coupons_unuse_bg);
			holder.feeView.setTextColor(activity.getResources().getColor(
					R.color.coupons_unuse_bg));
			holder.unitView.setTextColor(activity.getResources().getColor(
					R.color.coupons_unuse_bg));
			holder.statusView.setText("未使用");
		} else {

			// Used and expired coupons share one colour set and differ only in the status text.
			holder.itemLayout.setBackgroundResource(R.drawable.coupon_use_bg);
			holder.leftLayout.setBackgroundResource(R.color.coupons_use_bg);
			holder.feeView.setTextColor(activity.getResources().getColor(
					R.color.coupons_use_bg));
			holder.unitView.setTextColor(activity.getResources().getColor(
					R.color.coupons_use_bg));
			if (coupon.status == 2) {
				holder.statusView.setText("已使用");
			} else {
				holder.statusView.setText("已过期");
			}
		}
		// Padding is set again on every bind, because setBackgroundResource can replace it with
		// the drawable's own padding; the left block gets 8 times density on each side, cut down
		// to whole pixels, so density 1.5 gives 12 and 1.33 gives 10.
		holder.itemLayout.setPadding(0, 0, 0, 0);
		holder.leftLayout.setPadding((int) (8 * WellerenAppliaction.density), 0, (int) (8 * WellerenAppliaction.density), 0);
		// The pattern gives a four-digit year and a two-digit month and day, each followed by its
		// Chinese unit.
		holder.timeView.setText("有效期至"
				+ new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
						coupon.validate)));

		// Concatenating with an empty string turns the money value into its text form.
		holder.feeView.setText(coupon.money + "");
		Typeface face = Typeface.createFromAsset(activity.getAssets(),
				"font/IMPACT.TTF");
		holder.feeView.setTypeface(face);
		TextPaint paint = holder.feeView.getPaint();
		paint.setFakeBoldText(true);
		holder.nameView.setText(coupon.name);

		return convertView;
	}

}

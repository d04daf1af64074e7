/*
 * Binds a list of CarType records to list rows. getView reuses recycled rows through a
 * CarTypeViewHolder kept in the row's tag, then fills in the name, starting price, overtime and
 * extra-distance rates, brands and picture. Price fields are stored in hundredths and shown
 * divided by 100.
 */
package cn.welleren.customer.module.car;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.CarType;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.module.BaseActivity;

import java.math.BigDecimal;
import java.util.List;

public final class CarTypeAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements must be CarType, because getItemAt casts each one on access.
	 */
	private List items;
	private BaseActivity activity;

	public CarTypeAdapter(BaseActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	/**
	 * The cast is unchecked, so a non-CarType element throws ClassCastException, and an index
	 * outside 0 to size minus one throws from the list.
	 */
	public final CarType getItemAt(int index) {
		return (CarType) items.get(index);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CarType carType = getItemAt(position);
		CarTypeViewHolder viewHolder;

		// Only a fresh row is inflated and searched. A recycled row brings back its holder through
		// getTag, so the findViewById calls run once per row view.
		if (convertView == null) {
			viewHolder = new CarTypeViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.car_type_detail_item_layout, null);
			viewHolder.centerLine = (ImageView) convertView.findViewById(R.id.center_line);
			viewHolder.carImage = (ImageView) convertView
					.findViewById(R.id.car_typ_img);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.car_type_name);
			viewHolder.priceText = (TextView) convertView
					.findViewById(R.id.price_tx);
			viewHolder.otherPriceText = (TextView) convertView.findViewById(R.id.other_price_tx);
			viewHolder.brandText = (TextView) convertView.findViewById(R.id.car_brand_tx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CarTypeViewHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled row keeps the visibility it had at its last
		// position. The separator is hidden on the first row only.
		if (position == 0) {
			viewHolder.centerLine.setVisibility(View.GONE);
		}else {
			viewHolder.centerLine.setVisibility(View.VISIBLE);
		}
		
		
		viewHolder.nameText.setText(carType.name);

		// Example: fixedPrice 1550 gives 1550 / 100.0 = 15.5, which is rounded half-up to three
		// places and turned back into a double, so the text shows 15.5 with no trailing zeros.
		viewHolder.priceText
				.setText(Html
						.fromHtml("<font color='#F25C54'>"
								+ new BigDecimal(carType.fixedPrice / 100.0)
										.setScale(3, BigDecimal.ROUND_HALF_UP)
										.doubleValue() + "</font>元起\t含"
								+ carType.mileage + "</font>公里,"
								+ carType.minute + "分钟"));
		viewHolder.otherPriceText.setText(Html.fromHtml("超时: <font color='#F25C54'>" + new BigDecimal(carType.perMinPrice / 100.0).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()
				+ "</font>元/分钟 超公里: <font color='#F25C54'>" + new BigDecimal(carType.perKilometerPrice / 100.0).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() + "</font>元/公里"));
		viewHolder.brandText.setText("车辆品牌: " + carType.brands);
		// The bundled picture replaces whatever image a recycled row held, and then the cache
		// helper displays carType.image into the same view.
		viewHolder.carImage.setImageResource(R.drawable.cars_img_one);
		AppSession.getInstance().getCacheHelper()
		.display(carType.image, viewHolder.carImage);
		return convertView;
	}
}

/*
 * Shows a newly computed route price on AirPortSendActivity's form. Both totals are rounded from
 * cents to whole yuan; a positive promo price becomes the headline with the original struck
 * through below it, and the distance and duration line is refreshed.
 */
package cn.welleren.customer.module.service;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import cn.welleren.customer.R;
import cn.welleren.customer.model.PriceInfo;

final class AirPortSendPriceHandler extends Handler {

	final AirPortSendActivity activity;

	AirPortSendPriceHandler(AirPortSendActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		// msg.obj must be a PriceInfo; it replaces routeEstimate before the display is updated.
		activity.routeEstimate = (PriceInfo) msg.obj;
		// The cast to double before dividing keeps the fraction for rounding, so 4550 becomes 45.5
		// and rounds half up to 46.
		int price = (new BigDecimal((double) activity.routeEstimate.totalPrice / 100)
				.setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();
		int salePrice = (new BigDecimal((double) activity.routeEstimate.promoTotalPrice / 100)
				.setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();
		// A zero promo total means no discount: the original price becomes the headline and the
		// struck-through line is hidden.
		if (salePrice > 0) {
			activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>"
					+ salePrice + "</font>" + "元"));
			activity.carSaleCostText.setVisibility(View.VISIBLE);
			activity.carSaleCostText.setText("原价:" + price + "元");
			activity.carSaleCostText.getPaint().setFlags(
					activity.carSaleCostText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>"
					+ price + "</font>" + "元"));
			activity.carSaleCostText.setVisibility(View.GONE);
		}
		TextView distance = (TextView) activity
				.findViewById(R.id.distance_duration_tx);
		distance.setText("里程 : " + activity.routeEstimate.distanceKm + "公里 " + "时间: "
				+ activity.routeEstimate.durationMinutes + "分钟");
	}

}

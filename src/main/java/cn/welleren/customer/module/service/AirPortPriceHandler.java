/*
 * Shows a newly computed route price on the airport pickup form. The PriceInfo in msg.obj replaces
 * routeModel, which AirPortTimeHandler later adjusts for the night fee; both totals are then
 * rounded from cents to whole yuan, and the distance and duration line is refreshed.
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

/**
 * 路线费用处理器 — 计算路线后更新车费和里程显示。
 */
final class AirPortPriceHandler extends Handler {

	final AirPortPickActivity activity;

	AirPortPriceHandler(AirPortPickActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		activity.routeModel = (PriceInfo) msg.obj;

		// The cast to double before dividing keeps the fraction, and ROUND_HALF_UP turns 12345
		// into 123 and 9950 into 100.
		int rawPrice = (new BigDecimal((double) activity.routeModel.totalPrice / 100).setScale(0,
				BigDecimal.ROUND_HALF_UP)).intValue();
		int salePrice = (new BigDecimal((double) activity.routeModel.promoTotalPrice / 100).setScale(0,
				BigDecimal.ROUND_HALF_UP)).intValue();

		if (salePrice > 0) {
			activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + salePrice + "</font>"
					+ "元"));
			activity.carSaleCostText.setVisibility(View.VISIBLE);
			activity.carSaleCostText.setText("原价:" + rawPrice + "元");
			// Strike-through is ORed into the paint flags so the other flags are kept.
			activity.carSaleCostText.getPaint().setFlags(activity.carSaleCostText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + rawPrice + "</font>"
					+ "元"));
			activity.carSaleCostText.setVisibility(View.GONE);
		}

		TextView distanceView = (TextView) activity.findViewById(R.id.distance_duration_tx);
		distanceView.setText("里程 : " + activity.routeModel.distanceKm + "公里 " + "时间: " + activity.routeModel.durationMinutes + "分钟");
	}
}

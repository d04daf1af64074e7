/*
 * Applies a picked pickup time to the airport form and keeps the night surcharge in step with it.
 * The string is parsed into flightTime, and a time at most an hour ahead zeroes flightTime and
 * changes nothing else. Otherwise the time is shown, and when the route has a duration
 * ServiceHoursChecker decides on the trip window: entering that state adds nightFee once, leaving
 * it subtracts it once, and either change redraws the price texts. isNightOrder records whether
 * the fee is already in the totals.
 */
package cn.welleren.customer.module.service;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import java.math.BigDecimal;

import cn.welleren.customer.module.routeplan.ServiceHoursChecker;
import cn.welleren.customer.util.DateUtil;

final class AirPortTimeHandler extends Handler{

	final AirPortPickActivity activity;
	
	AirPortTimeHandler(AirPortPickActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		String flightDateStr = msg.obj.toString();
		activity.flightTime = DateUtil.parseDate(flightDateStr, "yyyy-MM-dd HH:mm");
		long timeDiff = activity.flightTime - System.currentTimeMillis();
		// One hour is 3,600,000 ms, and a time exactly one hour away also counts as too soon.
		if (timeDiff <= 1000 * 60 * 60) {
			activity.flightTime = 0L;
		} else {
			activity.timeText.setText(flightDateStr);
			// With a zero durationMinutes the surcharge check is skipped and the totals stay as
			// they are.
			if (activity.routeModel.durationMinutes != 0) {
				// The window runs from the pickup time to pickup plus durationMinutes in
				// milliseconds, so 40 minutes adds 2,400,000 ms.
				if (ServiceHoursChecker.isOutsideServiceHours(activity.flightTime, activity.flightTime + activity.routeModel.durationMinutes * 60 * 1000)) {
					if (!activity.routeModel.isNightOrder) {
						activity.routeModel.isNightOrder = true;
						activity.routeModel.totalPrice += activity.routeModel.nightFee;
						// The fee goes onto the promo total only when a promo exists, so a zero
						// promo still means no discount; totals of 12000 and 9000 with a nightFee
						// of 2000 become 14000 and 11000.
						if (activity.routeModel.promoTotalPrice > 0) {
							activity.routeModel.promoTotalPrice += activity.routeModel.nightFee;
						}
						// Rounded half up, so 5650 cents becomes 57 yuan.
						int rawPrice = (new BigDecimal((double) activity.routeModel.totalPrice / 100).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();
						int salePrice = (new BigDecimal((double) activity.routeModel.promoTotalPrice / 100).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();

						if (salePrice > 0) {
							activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + salePrice + "</font>" + "元"));
							activity.carSaleCostText.setVisibility(View.VISIBLE);
							activity.carSaleCostText.setText("原价:" + rawPrice + "元");
							activity.carSaleCostText.getPaint().setFlags(activity.carSaleCostText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + rawPrice + "</font>" + "元"));
							activity.carSaleCostText.setVisibility(View.GONE);
						}
					}
				} else {
					// This mirrors the branch above: the fee is removed only if it was added, so
					// the totals return to their values before the surcharge.
					if (activity.routeModel.isNightOrder) {
						activity.routeModel.isNightOrder = false;
						activity.routeModel.totalPrice -= activity.routeModel.nightFee;
						if (activity.routeModel.promoTotalPrice > 0) {
							activity.routeModel.promoTotalPrice -= activity.routeModel.nightFee;
						}
						int rawPrice = (new BigDecimal((double) activity.routeModel.totalPrice / 100).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();
						int salePrice = (new BigDecimal((double) activity.routeModel.promoTotalPrice / 100).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();

						if (salePrice > 0) {
							activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + salePrice + "</font>" + "元"));
							activity.carSaleCostText.setVisibility(View.VISIBLE);
							activity.carSaleCostText.setText("原价:" + rawPrice + "元");
							activity.carSaleCostText.getPaint().setFlags(activity.carSaleCostText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + rawPrice + "</font>" + "元"));
							activity.carSaleCostText.setVisibility(View.GONE);
						}
					}
				}
			}

		}
	
	}
	
}

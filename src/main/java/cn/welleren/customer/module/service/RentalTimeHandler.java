/*
 * Applies a picked departure time to the rental form and keeps the surcharge in step with it. The
 * string is parsed into departureTime, and a time at most an hour ahead zeroes departureTime and
 * leaves the display and fare alone. Otherwise the time is shown and, when routeEstimate has a
 * nonzero duration, ServiceHoursChecker decides whether the trip window adds or removes nightFee.
 * After that change, the estimate and the struck-through original price are redrawn.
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

/**
 * 出发时间处理器 — 选择出发时间后更新时间显示，并按服务时段加减附加费重算预估车费。
 */
final class RentalTimeHandler extends Handler {

	final RentalActivity activity;

	RentalTimeHandler(RentalActivity appContext) {
		this.activity = appContext;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		String departureDateStr = msg.obj.toString();
		activity.departureTime = DateUtil.parseDate(departureDateStr, "yyyy-MM-dd HH:mm");
		long timeDiff = activity.departureTime - System.currentTimeMillis();
		// One hour is 3,600,000 ms and the bound is inclusive, so a departure exactly an hour from
		// now is rejected here as well as in RentalTimeConfirmListener.
		if (timeDiff <= 1000 * 60 * 60) {
			activity.departureTime = 0L;
		} else {
			activity.timeText.setText(departureDateStr);
			activity.departureTime = DateUtil.parseDate(departureDateStr, "yyyy-MM-dd HH:mm");

			// Without a route duration no surcharge is added or removed, and any fee already added
			// stays in the totals.
			if (activity.routeEstimate.durationMinutes != 0) {
				// The trip window runs from departureTime to departureTime plus durationMinutes
				// times 60,000 ms, so a 9:00 start with 45 minutes checks 9:00 to 9:45.
				if (ServiceHoursChecker.isOutsideServiceHours(activity.departureTime, activity.departureTime + activity.routeEstimate.durationMinutes * 60 * 1000)) {
					// isNightOrder makes adding the surcharge idempotent, so picking a time twice
					// never charges twice.
					if (!activity.routeEstimate.isNightOrder) {
						activity.routeEstimate.isNightOrder = true;
						activity.routeEstimate.totalPrice += activity.routeEstimate.nightFee;
						// A zero promo total stays zero so the display keeps showing no discount;
						// a total of 15000, a promo of 12000 and a fee of 3000 give 18000 and
						// 15000, shown as 150 with 180 struck through.
						if (activity.routeEstimate.promoTotalPrice > 0) {
							activity.routeEstimate.promoTotalPrice += activity.routeEstimate.nightFee;
						}

						// Prices are in cents, rounded half up: 2350 becomes
						// 23.5, then 24 yuan.
						int rawPrice = (new BigDecimal((double) activity.routeEstimate.totalPrice / 100).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();
						int salePrice = (new BigDecimal((double) activity.routeEstimate.promoTotalPrice / 100).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();

						// A positive rounded promo becomes the red headline price and the original
						// moves to a struck-through line; otherwise the original is the headline
						// and that line is hidden.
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
					// This runs only when the fee was added earlier, so returning to an in-hours
					// time subtracts it exactly once and restores the earlier totals.
					if (activity.routeEstimate.isNightOrder) {
						activity.routeEstimate.isNightOrder = false;
						activity.routeEstimate.totalPrice -= activity.routeEstimate.nightFee;
						if (activity.routeEstimate.promoTotalPrice > 0) {
							activity.routeEstimate.promoTotalPrice -= activity.routeEstimate.nightFee;
						}

						int rawPrice = (new BigDecimal((double) activity.routeEstimate.totalPrice / 100).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();
						int salePrice = (new BigDecimal((double) activity.routeEstimate.promoTotalPrice / 100).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();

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

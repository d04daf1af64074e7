/*
 * Turns a picked time string into departureTime on AirPortSendActivity. For a time more than an
 * hour ahead it shows the time, schedules ScrollToBottomRunnable and keeps the night surcharge in
 * routeEstimate in step with the trip's end time. Prices are changed in place on the shared
 * routeEstimate, and isNightOrder records whether nightFee is already included, so the adding and
 * removing branches must stay paired. TimeConfirmClickListener is the sender in this document.
 */
package cn.welleren.customer.module.service;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import cn.welleren.customer.module.routeplan.ServiceHoursChecker;
import cn.welleren.customer.util.DateUtil;

import java.math.BigDecimal;

/**
 * Handles a chosen departure time. It stores the time in departureTime, scrolls the form down, and adds
 * or removes the out-of-service-hours surcharge.
 */
final class AirPortSendTimeHandler extends Handler {

    final AirPortSendActivity activity;

    AirPortSendTimeHandler(AirPortSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // msg.obj must be a non-null date string in yyyy-MM-dd HH:mm; TimeConfirmClickListener
        // sends timePickerData.dateTime.
        String dateStr = msg.obj.toString();
        activity.departureTime = DateUtil.parseDate(dateStr, "yyyy-MM-dd HH:mm");
        // 3600000 ms is one hour. A time at most one hour ahead resets departureTime to 0 and leaves
        // the time label and price untouched.
        if(activity.departureTime - System.currentTimeMillis()<= 3600000L) {
            // 只能下1个小时后的订单
            activity.departureTime = 0L;
        } else {
            activity.timeText.setText(dateStr);

            // 滚动到页面底部
            Handler handler = new Handler();
            // The scroll is posted 500 ms later on a Handler bound to the current thread's Looper
            // instead of running at once.
            handler.postDelayed(new ScrollToBottomRunnable(this), 500L);

            // 根据是否超出服务时间加价, 刷新价格
            if(activity.routeEstimate.durationMinutes != 0) {
                // 出发时间选择能够确定服务时间, 根据服务时间判定是否需要加价
                long outTime = activity.departureTime + activity.routeEstimate.durationMinutes * 60 * 1000;

                // outTime is the start plus duration in minutes. For example, duration 90 gives
                // departureTime + 5400000 ms.
                if (ServiceHoursChecker.isOutsideServiceHours(activity.departureTime, outTime)) {
                    // 超出服务时间则加收附加费, 同时刷新价格和显示原价样式
                    if(!activity.routeEstimate.isNightOrder) {
                        // isNightOrder keeps repeated time choices from adding the night fee
                        // twice. promoTotalPrice is raised only when positive, since 0 means no
                        // promotion.
                        activity.routeEstimate.isNightOrder = true;
                        activity.routeEstimate.totalPrice += activity.routeEstimate.nightFee;
                        if(activity.routeEstimate.promoTotalPrice > 0) {
                            activity.routeEstimate.promoTotalPrice += activity.routeEstimate.nightFee;
                        }
                        // Prices are divided by 100 and rounded half up to whole units: a
                        // totalPrice of 12345 shows 123, and 12350 shows 124.
                        int oriPrice = new BigDecimal(activity.routeEstimate.totalPrice / 100D).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        int promoPrice = new BigDecimal(activity.routeEstimate.promoTotalPrice / 100D).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        if (promoPrice > 0) {
                            activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + promoPrice + "</font>元"));
                            activity.carSaleCostText.setVisibility(View.VISIBLE);
                            activity.carSaleCostText.setText("原价:" + oriPrice + "元");
                            // OR-ing in the strike-through flag keeps the paint's other flags set.
                            activity.carSaleCostText.getPaint().setFlags(activity.carSaleCostText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + oriPrice + "</font>元"));
                            // Without a promotion only the original price shows, and the
                            // struck-through label is hidden.
                            activity.carSaleCostText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // When the time moves back inside service hours, the fee is taken off once
                    // under the same flag; if isNightOrder is false there is nothing to undo.
                    if (activity.routeEstimate.isNightOrder) {
                        activity.routeEstimate.isNightOrder = false;
                        activity.routeEstimate.totalPrice -= activity.routeEstimate.nightFee;
                        if(activity.routeEstimate.promoTotalPrice > 0) {
                            activity.routeEstimate.promoTotalPrice -= activity.routeEstimate.nightFee;
                        }
                        // Same rounding and display as the surcharge branch, now applied to the
                        // reduced prices.
                        int oriPrice = new BigDecimal(activity.routeEstimate.totalPrice / 100D).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        int promoPrice = new BigDecimal(activity.routeEstimate.promoTotalPrice / 100D).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        if (promoPrice > 0) {
                            activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + promoPrice + "</font>元"));
                            activity.carSaleCostText.setVisibility(View.VISIBLE);
                            activity.carSaleCostText.setText("原价:" + oriPrice + "元");
                            activity.carSaleCostText.getPaint().setFlags(activity.carSaleCostText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            activity.carCostText.setText(Html.fromHtml("车费预估: <font color='#F25C54'>" + oriPrice + "</font>元"));
                            activity.carSaleCostText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}

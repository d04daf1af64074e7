/*
 * Receives route estimate messages for RentalActivity, stores the PriceInfo as the activity's
 * routeEstimate, and rewrites the fare, the struck-through original price and the distance and
 * duration texts.
 */
package cn.welleren.customer.module.service;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.PriceInfo;

import java.math.BigDecimal;

final class RentalInfoHandler extends Handler {
    final RentalActivity activity;

    RentalInfoHandler(RentalActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // The message object replaces routeEstimate outright and must be a PriceInfo.
        activity.routeEstimate = (PriceInfo) msg.obj;
        // Both prices are divided by 100 and rounded half up, e.g. 8849 gives 88 and 8850 gives
        // 89.
        int oldFee = new BigDecimal(activity.routeEstimate.totalPrice / 100.0)
                .setScale(0, BigDecimal.ROUND_HALF_UP)
                .intValue();
        int newFee = new BigDecimal(activity.routeEstimate.promoTotalPrice / 100.0)
                .setScale(0, BigDecimal.ROUND_HALF_UP)
                .intValue();
        // A positive rounded promo fare is shown as the estimate with the original price struck
        // through. A promo below 50, which rounds to 0, shows only the full fare and hides the
        // original-price line.
        if (newFee > 0) {
            String carCost = "车费预估: " + "<font color='#F25C54'>" + newFee + "</font>" + "元";
            activity.carCostText.setText(Html.fromHtml(carCost));
            activity.carSaleCostText.setVisibility(View.VISIBLE);
            activity.carSaleCostText.setText("原价:" + oldFee + "元");
            activity.carSaleCostText.getPaint().setFlags(activity.carSaleCostText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            String carCost = "车费预估: " + "<font color='#F25C54'>" + oldFee
                    + "</font>" + "元";
            activity.carCostText.setText (Html.fromHtml (carCost));
            activity.carSaleCostText.setVisibility (View.GONE);
        }
        ((TextView) activity.findViewById(R.id.distance_duration_tx))
                .setText("里程 : " + activity.routeEstimate.distanceKm + "公里 时间: "
                        + activity.routeEstimate.durationMinutes + "分钟");
    }
}

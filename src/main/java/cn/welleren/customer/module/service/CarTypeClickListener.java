/*
 * Handles a tap on one car-type item. CarType.extra acts as a 1/0 selected flag, and the current
 * pick is kept in AirPortSendActivity's selected fields. Choosing a new type moves the check mark
 * and sale label to it, clears the night surcharge state and replans the route.
 */
package cn.welleren.customer.module.service;

import android.view.View;
import android.widget.ImageView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.CarType;

final class CarTypeClickListener implements View.OnClickListener {

    private final CarType carType;
    final AirPortSendActivity activity;

    CarTypeClickListener(AirPortSendActivity airPortSendActivity, CarType carType) {
        this.activity = airPortSendActivity;
        this.carType = carType;
    }

    @Override
    public final void onClick(View carItem) {
        // Only an unselected type (extra 0) is switched to; the old selection's icon, label and
        // flag are cleared first so that one item stays marked.
        if(carType.extra == 0) {
            carType.extra = 1;
            if (activity.selectedCheckIcon != null) {
                activity.selectedCheckIcon.setVisibility(View.INVISIBLE);
            }
            if (activity.selectedSaleLabel != null) {
                activity.selectedSaleLabel.setVisibility(View.GONE);
            }
            if (activity.selectedCarType != null) {
                activity.selectedCarType.extra = 0;
            }
            carItem.findViewById(R.id.car_type_check).setVisibility(View.VISIBLE);
            // The sale label shows only when this type has a promoPrice above 0.
            if (carType.promoPrice > 0) {
                carItem.findViewById(R.id.sale_lable).setVisibility(View.VISIBLE);
            } else {
                carItem.findViewById(R.id.sale_lable).setVisibility(View.GONE);
            }

            activity.selectedCheckIcon = (ImageView) carItem.findViewById(R.id.car_type_check);
            activity.selectedSaleLabel = (ImageView) carItem.findViewById(R.id.sale_lable);
            activity.selectedCarType = carType;
            activity.carTypeModel = carType;
            activity.selectedCarTypeIndex = carType.carType;

            //  去掉附加费
            if (activity.routeEstimate != null) {
                activity.routeEstimate.isNightOrder = false;
                activity.routeEstimate.promoTotalPrice = 0;
            }

            activity.planRoute();
        } else {
            // A tap on a marked item that is not the activity's current type unmarks it; a tap on
            // the current type does nothing.
            if(activity.selectedCarTypeIndex != carType.carType) {
                carType.extra = 0;
                carItem.findViewById(R.id.car_type_check).setVisibility(View.INVISIBLE);
            }
        }
    }
}

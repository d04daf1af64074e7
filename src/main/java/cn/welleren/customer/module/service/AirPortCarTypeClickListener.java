/*
 * Switches which car type row is selected on the airport pickup form, using CarType.extra as the
 * selected flag (0 off, 1 on). The activity keeps the current row's check and sale icons and the
 * chosen type, so the next click can hide the old icons, clear the old flag, mark the new row and
 * ask the activity to refresh the route.
 */
package cn.welleren.customer.module.service;

import android.view.View;
import android.widget.ImageView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.CarType;

final class AirPortCarTypeClickListener implements View.OnClickListener {

	final AirPortPickActivity activity;
	private final CarType carType;

	AirPortCarTypeClickListener(AirPortPickActivity appContext, CarType type) {
		this.activity = appContext;
		this.carType = type;
	}

	@Override
	public final void onClick(View v) {
		if (carType.extra == 0) {
			carType.extra = 1;
			if (activity.checkImage != null) {
				activity.checkImage.setVisibility(View.INVISIBLE);
			}
			if (activity.saleLabelImage != null) {
				activity.saleLabelImage.setVisibility(View.GONE);
			}
			if (activity.lastCarType != null) {
				activity.lastCarType.extra = 0;
			}
			v.findViewById(R.id.car_type_check).setVisibility(View.VISIBLE);
			if (carType.promoPrice > 0) {
				v.findViewById(R.id.sale_lable).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.sale_lable).setVisibility(View.GONE);
			}
			activity.checkImage = (ImageView) v.findViewById(R.id.car_type_check);
			activity.saleLabelImage = (ImageView) v.findViewById(R.id.sale_lable);
			activity.lastCarType = carType;
			activity.selectedCarType = carType;
			activity.selectedCarTypeId = carType.carType;

			// Clearing isNightOrder lets AirPortTimeHandler add the night fee again for the new
			// route instead of treating it as already included.
			if (activity.routeModel != null) {
				activity.routeModel.isNightOrder = false;
				activity.routeModel.promoTotalPrice = 0;
			}
			activity.refreshRoute();
		} else {
			// A flagged row that is not the current selection is reset; the current row ignores
			// repeat clicks.
			if (activity.selectedCarTypeId != carType.carType) {
				carType.extra = 0;
				v.findViewById(R.id.car_type_check)
						.setVisibility(View.INVISIBLE);
				v.findViewById(R.id.sale_lable).setVisibility(View.GONE);
			}
		}

	}

}

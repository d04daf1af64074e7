/*
 * CarType.extra serves as the selected flag (0 off, 1 on). The activity holds the current row's
 * check and sale icons and the chosen type. A click on another row first hides the old icons and
 * clears the old flag, then marks the new row and stores it as selectedCarType, carTypeModel and
 * selectedCarTypeId.
 */
package cn.welleren.customer.module.service;

import android.view.View;
import android.widget.ImageView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.CarType;

/**
 * 车型选择点击监听器 — 选中车型时切换选中状态并重新规划路线。
 */
final class RentalCarTypeClickListener implements View.OnClickListener {

	final RentalActivity activity;
	private final CarType carType;

	RentalCarTypeClickListener(RentalActivity appContext, CarType type) {
		this.activity = appContext;
		this.carType = type;
	}

	@Override
	public final void onClick(View v) {
		if (carType.extra == 0) {
			carType.extra = 1;
			if (activity.checkIcon != null) {
				activity.checkIcon.setVisibility(View.INVISIBLE);
			}
			if (activity.saleLabel != null) {
				activity.saleLabel.setVisibility(View.GONE);
			}
			if (activity.selectedCarType != null) {
				activity.selectedCarType.extra = 0;
			}
			v.findViewById(R.id.car_type_check).setVisibility(View.VISIBLE);
			if (carType.promoPrice > 0) {
				v.findViewById(R.id.sale_lable).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.sale_lable).setVisibility(View.GONE);
			}

			activity.checkIcon = (ImageView) v.findViewById(R.id.car_type_check);
			activity.saleLabel = (ImageView) v.findViewById(R.id.sale_lable);

			activity.selectedCarType = carType;
			activity.carTypeModel = carType;
			activity.selectedCarTypeId = carType.carType;

			// Clearing isNightOrder lets RentalTimeHandler add the night fee again for the new
			// route instead of treating it as already included.
			if (activity.routeEstimate != null) {
				activity.routeEstimate.isNightOrder = false;
				activity.routeEstimate.promoTotalPrice = 0;
			}

			activity.requestRoutePlan();

		} else {
			// A flagged row that is not the current selection is reset; the current row ignores
			// repeat clicks.
			if (activity.selectedCarTypeId != carType.carType) {
				carType.extra = 0;
				v.findViewById(R.id.car_type_check).setVisibility(View.INVISIBLE);
				v.findViewById(R.id.sale_lable).setVisibility(View.GONE);

			}
		}

	}

}

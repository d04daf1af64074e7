/*
 * Lets the user pick one unused coupon. The launching Intent's "couponsList" is filtered down to
 * coupons with status 1 and shown through CouponUseAdapter. A tap hands the chosen coupon back
 * through CouponUseItemClickListener. The sure_btn opens a SimpleCommonDialog that
 * CouponUseDismissListener closes.
 */
package cn.welleren.customer.module.center.coupons;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.view.SimpleCommonDialog;

import java.util.ArrayList;
import java.util.List;

public class CouponsUseActivity extends BaseActivity implements View.OnClickListener {

	private TextView countView;

	private ListView listView;
	/**
	 * Package-private so the item click listener can map a tapped position to its coupon.
	 */
	CouponUseAdapter adapter;

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		case R.id.sure_btn: {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = new SimpleCommonDialog(CouponsUseActivity.this);
			dialog.setClickListener(new CouponUseDismissListener(this));
			dialog.show();
		}
			break;
		default:
			break;
		}
	}

	private Button sureButton;
	SimpleCommonDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupons_use);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("优惠券");
		countView = (TextView) findViewById(R.id.tv_num);
		countView.setText(Html
				.fromHtml("优惠券为<font color='#FDA915'><big><big>0</big></big></font>张"));
		listView = (ListView) findViewById(R.id.use_listview);
		listView.setOnItemClickListener(new CouponUseItemClickListener(this));
		List coupons = (List) getIntent().getExtras().getSerializable("couponsList");
		// A missing extra becomes an empty list, which appendItems ignores, leaving the count at 0
		// and no adapter set.
		if (coupons == null) {
			coupons = new ArrayList();
		}
		appendItems(coupons, coupons.size());

		sureButton = (Button) findViewById(R.id.sure_btn);
		sureButton.setText("说明");
		sureButton.setOnClickListener(this);
	}

	/**
	 * 将items添加到列表。
	 * 
	 * 注意：要考虑items是否为null。
	 * 
	 * @param items
	 * @param total
	 */
	@Override
	public final void appendItems(List items, int total) {
		// The count shows only the coupons kept by the filter below: with 5 items of which 2 have
		// status 1, it shows 2.
		if (items == null || items.size() == 0) {
			return;
		} else {
			/**
			 * 需要动态区分哪些是有效优惠劵
			 */
			List couponUseList = new ArrayList();
			for(Object obj : items) {
				Coupon coupon = (Coupon) obj;
				// Only status 1 is kept, the same value the history list labels as unused.
				if(coupon.status == 1) {
					couponUseList.add(coupon);
				}
			}
			countView.setText(Html.fromHtml("优惠券为<font color='#FDA915'><big><big>"
					+ couponUseList.size() + "</big></big></font>张"));
			
			// Each call replaces the shown rows with this call's filtered list instead of adding
			// to them.
			if (adapter == null) {
				adapter = new CouponUseAdapter(couponUseList, this);
				listView.setAdapter(adapter);
			} else {
				adapter.updateCoupons(couponUseList);
			}
		}

	}
}

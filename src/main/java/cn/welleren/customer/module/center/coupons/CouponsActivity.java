/*
 * Shows the user's coupon history a page at a time. The first page and total arrive in the
 * launching Intent, and CouponsScrollListener posts to loadHandler to ask for more. Each page
 * passed to appendItems grows one shared list, advances pageIndex and may set endReached. The
 * sure_btn opens a SimpleCommonDialog that CouponsDismissListener closes.
 */
package cn.welleren.customer.module.center.coupons;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.view.SimpleCommonDialog;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseActivity implements View.OnClickListener {

	private List coupons = new ArrayList();
	/**
	 * Package-private so the scroll listener can stop asking for pages once this turns true.
	 */
	boolean endReached = false;
	Handler loadHandler = new CouponsLoadHandler(this);
	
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
		// A null or empty page ends paging and returns here, so pageIndex and the count text stay
		// as they were.
		if (items == null || items.size() == 0) {
			endReached = true;
			return;
		} else {
			// The count text shows the caller's total, not the number of rows loaded so far.
			countView.setText(Html.fromHtml("优惠券为<font color='#FDA915'><big><big>" + total + "</big></big></font>张"));
		}
		
		if (items != null) {
			++pageIndex;
			// A page shorter than pageSize is taken as the last one: with pageSize 10, a page of 7
			// is still added but sets endReached, while a page of exactly 10 leaves paging open.
			if (items.size() != pageSize) {
				endReached = true;
			}
			coupons.addAll(items);
		} else {
			endReached = true;	// 表示没有更多的items了。
		}

		// The adapter is made on the first non-empty page; later pages pass the same growing list
		// back so the view redraws.
		if (adapter == null) {
			adapter = new CouponsAdapter(coupons, this);
			couponsListView.setAdapter(adapter);
		} else {
			adapter.updateCoupons(coupons);
		}
		
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right); 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			break;
		case R.id.sure_btn: {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = new SimpleCommonDialog(CouponsActivity.this);
			dialog.setClickListener(new CouponsDismissListener(this));
			dialog.show();
		}
			break;
		default:
			break;
		}
	}

	private TextView countView;
	private ListView couponsListView;
	private CouponsAdapter adapter;
	private Button sureButton;
	SimpleCommonDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupons);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("优惠券");
		countView = (TextView) findViewById(R.id.tv_num);
		countView.setText(Html.fromHtml("优惠券为<font color='#FDA915'><big><big>0</big></big></font>张"));
		
		couponsListView = (ListView) findViewById(R.id.coupons_list_item);
		couponsListView.setOnScrollListener(new CouponsScrollListener(this));
		
		// The first page comes from the "list" extra and its total from "count", which defaults to
		// 0.
		int total = getIntent().getIntExtra("count", 0);
		Bundle b = getIntent().getExtras();
		List items = (List) b.getSerializable("list");
		appendItems(items, total);
		
		sureButton = (Button) findViewById(R.id.sure_btn);
		sureButton.setText("说明");
		sureButton.setOnClickListener(this);
	}
	

}

/*
 * Activity that lets the user rate one order, whose id comes from the orderId extra. The submit
 * button sends ScoreOrderTask with that id and the current score; initViews is the completion step
 * that flags orders as updated, shows a success toast and closes the page.
 */
package cn.welleren.customer.module.order;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.task.ScoreOrderTask;
import cn.welleren.customer.util.ToastUtil;

public class ScorePage extends BaseActivity implements View.OnClickListener {
	private RatingBar ratingBar;
	private String orderId;
	TextView selCountView;
	/**
	 * Starts at 1, so a submit without touching the rating bar sends 1; package-visible, so the
	 * rating listener in this package can set it.
	 */
	int score = 1;
	
	@Override
	public void initViews() {
		 WellerenAppliaction.orderUpdated=true;
		ToastUtil.showToast(this, "打分成功");
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit_btn:
			new ScoreOrderTask(this,orderId,score).execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_page);
		orderId=getIntent().getStringExtra("orderId");
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		this.findViewById(R.id.submit_btn).setOnClickListener(this);
		((TextView) this.findViewById(R.id.title_bar_tx)).setText("评分");
		selCountView = (TextView) this.findViewById(R.id.sel_count_tv);
		ratingBar = (RatingBar) this.findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new ScoreRatingChangeListener(this));
	}
}

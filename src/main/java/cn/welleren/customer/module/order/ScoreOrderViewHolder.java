package cn.welleren.customer.module.order;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one inflated row, filled once in ScoreOrderAdapter.getView and reused while the
 * row is recycled.
 */
final class ScoreOrderViewHolder {
	
	final ScoreOrderAdapter adapter;
	
	ScoreOrderViewHolder(ScoreOrderAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView statusIcon;
	TextView typeText;
	TextView scoreText;
	TextView timeText;
	TextView amountText;
	TextView statusText;
}

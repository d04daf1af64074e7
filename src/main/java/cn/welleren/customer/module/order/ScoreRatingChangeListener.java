/*
 * Copies each rating bar change into the score page's score and shows it followed by 分; the cast
 * drops fractions, so 3.5 becomes 3.
 */
package cn.welleren.customer.module.order;

import android.widget.RatingBar;

final class ScoreRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final ScorePage host;
	
	ScoreRatingChangeListener(ScorePage theHost) {
		this.host = theHost;
	}
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		host.score = (int) rating;
		host.selCountView.setText(host.score + "分");
	}

}

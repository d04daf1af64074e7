/*
 * Draws a small red dot at the top right of a TextView. The int tipStyle, read from a layout
 * attribute or set through setVisibility, decides whether the dot appears.
 */
package cn.welleren.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.welleren.customer.AttrIds;
import cn.welleren.customer.app.WellerenAppliaction;

public class RedTipTextView extends TextView {
	
	private int tipStyle = 0;
	
	public RedTipTextView(Context context) {
		super(context);
		applyAttributes(null);
	}
	
	public RedTipTextView(Context context,  AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}
	
	public RedTipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}
	
	private void applyAttributes(AttributeSet attrs) {
		// With no attributes, as in the code-only constructor, tipStyle stays 0 and no dot is
		// drawn.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.redTipTextViewAttrIds);
			// Reads index 0 of AttrIds.redTipTextViewAttrIds. A value of 1 draws the red dot; any other
			// value hides it.
			tipStyle = a.getInt(0, 0);
			a.recycle();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tipStyle == 1) {
			int right = getWidth();
			// With density 2, radis is 12, so the dot has radius 6 and centre y 6. Its centre x
			// sits halfway into the right padding.
			int radis = (int)(6 * WellerenAppliaction.density);
			Paint mPaint = new Paint();
			mPaint.setColor(Color.RED);
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(right - this.getPaddingRight() / 2, radis / 2, radis / 2, mPaint);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Stores the argument as tipStyle and redraws, leaving the view's own visibility
		// unchanged.
		this.tipStyle = visibility;
		invalidate();
	}
	
}

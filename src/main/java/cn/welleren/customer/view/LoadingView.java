/*
 * Draws a fixed-size spinner: a dark circle with a 90-degree arc over it. Each draw advances the
 * arc by 2 degrees and invalidates the view, so it keeps animating while drawn.
 */
package cn.welleren.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class LoadingView extends View {

	private int startAngle = 0;//开始的角度
	private int sweepAngle = 90;//扫描的角度
	
	private LoadingSize loadingSize = LoadingSize.NORMAL;//默认
	
	private int centerX = 40;//x
	private int centerY = 40;//y
	private int radius = 29;//半径
	
	private int arcColor = Color.RED;//颜色
	
	private Paint paint;
	private RectF arcBounds;
	
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
		paint.setColor(Color.RED);
		
		arcBounds = new RectF(2f, 2f, 60f, 60f);
		// Each instance starts its arc at a random angle from 0 to 359.
		startAngle = new Random().nextInt(360);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);//背景透明

		
		//灰色的圆圈
		paint.setColor(Color.parseColor("#272828"));
		canvas.drawCircle(centerX, centerY, radius, paint);
		//加载的弧线
		paint.setColor(arcColor);
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
		startAngle += 2;
		// Requesting another draw from inside onDraw makes the arc rotate continuously, about 2
		// degrees per frame.
		invalidate();//刷新
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is always 82 by 82 pixels, whatever the parent's measure specs.
		int size = 82;
		setMeasuredDimension(size, size);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}

/*
 * A circular progress view configured from layout attributes. It draws a full ring, the remaining
 * amount (max minus progress) as centred bold text, and a translucent arc or filled wedge that
 * grows clockwise from the top. setProgress stores a clamped value and schedules a redraw, and
 * onDraw derives all geometry from the view's width.
 */
package cn.welleren.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.welleren.customer.AttrIds;
import cn.welleren.customer.R;

public class RoundProgressBar extends View {
	private int firstColor; // 第一步颜色
	private int secondColor; // 第二布颜色
	private int textColor; // 字体颜色
	private float textSize; // 字体大小
	private float strokeWidth; // 圆圈宽度
	private int max; // 最大进度
	private boolean showText; // 是否显示中间文字
	private int style; // 覆盖样式
	
	
	private Paint paint = new Paint(); // 画笔
	private int progress; // 当前进度

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Indices follow AttrIds.roundProgressBarAttrIds (attrs.xml RoundProgressBar): 0 first color,
		// 1 second color, 2 stroke width, 3 text color, 4 text size, 5 max, 6 show text, 7 style.
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.roundProgressBarAttrIds); // 获取自定义属性和默认值

		// 根据attrs中资源的标识获取属性值
		firstColor = a.getColor(0, Color.RED);
		secondColor = a.getColor(1, Color.GREEN);
		textColor = a.getColor(3, Color.GREEN);
		
		textSize = a.getDimension(4, 15);
		
		strokeWidth = a.getDimension(2, 5);
		max = a.getInteger(5, 120);
		showText = a.getBoolean(6, true);
		style = a.getInt(7, 0);

		a.recycle(); // 回收
	}

	/**
	 * Negative values throw IllegalArgumentException and values above max are clamped to max. The
	 * method is synchronized and uses postInvalidate, so it may be called off the UI thread.
	 */
	public final synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}

		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getWidth() / 2; // 获取圆心的x坐标
		// Subtracting half the stroke keeps the ring inside the view: width 200 and stroke 10 give
		// center 100 and radius 95.
		int radius = (int) (center - strokeWidth / 2); // 圆环的半径
		paint.setColor(firstColor); // 设置进度的颜色
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true); //消除锯齿
		canvas.drawCircle(center, center, radius, paint); // 画出圆形

		Log.e("log", center + "");

		// 一下开始画进度
		// 画剩余进度数值
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL); // filled text, not the circle's outline
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		
		float textWidth = paint.measureText(max - progress + ""); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		if (showText && style == 0) {
			// Placing the baseline at center plus half the text size roughly centres the digits
			// vertically. With max 120 and progress 30 the text reads 90.
			canvas.drawText(max - progress + "", center - textWidth / 2, center + textSize / 2, paint); // 画出剩余进度
		}
		
		//画出进度圆
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(getResources().getColor(R.color.login_bg_blue));
		// Alpha 100 of 255 makes the progress colour translucent over the ring.
		paint.setAlpha(100);
		RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius); // 用于定义的圆弧的形状和大小的界限
		switch (style) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			// The sweep uses integer math: max 120 and progress 30 give 360*30/120 = 90 degrees,
			// starting from 270, the top. max must not be 0, or this division throws
			// ArithmeticException.
			canvas.drawArc(oval, 270.0f, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Style 1 fills a pie wedge through the centre and draws nothing at zero progress.
			if(progress != 0)
				canvas.drawArc(oval, 270.0f, 360 * progress / max, true, paint); // 根据进度画圆弧
			break;
		}
	}
}

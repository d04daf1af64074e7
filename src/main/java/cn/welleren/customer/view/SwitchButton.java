/*
 * Draws a sliding switch from five bitmaps and keeps its own checked flag, thumb position and
 * listener fields rather than the CheckBox's. A short, still touch counts as a tap and animates to
 * the opposite of checked. Otherwise moves drag the thumb, and release calls animateTo with the
 * opposite of targetState, the side of the midpoint the thumb ended on. animationStep advances
 * position until it reaches an end position, then posts a SetCheckedRunnable for that end after 10
 * ms. setChecked snaps the thumb, redraws and notifies the listeners.
 */
package cn.welleren.customer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.welleren.customer.R;

/**
 * 自定义复选框。
 */
public class SwitchButton extends CheckBox {
	private Bitmap maskBitmap; // 蒙板图片
	private Bitmap bottomBitmap; // 背景图片
	private Bitmap frameBitmap; // 轮廓图片
	private Bitmap unpressedBitmap; // 未按下时的thumb图片
	private Bitmap pressedBitmap; // 按下时的thumb图片
	private Bitmap thumbBitmap; // 当前thumb图片
	private Paint paint;
	private RectF bounds;
	private ClickRunnable clickRunnable;
	private final float speedDp; // 切换速度
	private final float startOffset; // 偏移量
	private float speed; // 实际速度
	private float thumbWidth; // 图片宽度
	float uncheckedPosition; // 未选中状态下的值
	float checkedPosition; // 选中状态下的值
	/**
	 * position is the thumb's centre in pixels, and drawOffset is its left edge, always derived
	 * through positionToOffset.
	 */
	float position;
	private float switchWidth; // 按钮宽度
	private float switchHeight; // 按钮高度
	private float verticalOffset; // 垂直偏移量
	private float downX;
	private float downY;
	private float touchStartPosition;
	float drawOffset;
	private int pressedDuration; // 判定为点击的最长按下时间
	private int touchSlop; // 触发事件的最小滑动距离
	private int currentAlpha;
	private final int maxAlpha;
	private boolean targetState;
	/**
	 * Guards against re-entry: if a listener calls setChecked, the state still changes but the
	 * listeners are not notified a second time.
	 */
	private boolean notifying; // 监听是否通知中
	private PorterDuffXfermode xfermode; // 混合模式
	private ViewParent parentView; // 父视图
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private CompoundButton.OnCheckedChangeListener extraCheckedChangeListener;
	private boolean checked;
	boolean animating; //是否动画
	float animationOffset; // 动画当前位置
	float animationSpeed; // 动画速度

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxAlpha = 255;
		currentAlpha = maxAlpha;
		checked = false;
		speedDp = 350f;
		startOffset = 0f;

		// 初始化一些基本属性
		paint = new Paint();
		paint.setColor(Color.WHITE);
		Resources res = context.getResources();
		pressedDuration = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// 准备加载图片
		bottomBitmap = BitmapFactory.decodeResource(res, R.drawable.bottom);
		pressedBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_pressed);
		unpressedBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_unpressed);
		frameBitmap = BitmapFactory.decodeResource(res, R.drawable.frame);
		maskBitmap = BitmapFactory.decodeResource(res, R.drawable.mask);
		
		thumbBitmap = unpressedBitmap;
		thumbWidth = pressedBitmap.getWidth();
		switchWidth = maskBitmap.getWidth();
		switchHeight = maskBitmap.getHeight();
		uncheckedPosition = thumbWidth / 2.0f;
		// The thumb centre stays half a thumb from either edge: a mask 100 wide and a thumb 40
		// wide give unchecked 20 and checked 80.
		checkedPosition = switchWidth - thumbWidth / 2.0f;
		position = checked ? checkedPosition : uncheckedPosition;
		drawOffset = positionToOffset(position);

		float density = getResources().getDisplayMetrics().density;
		// speed is in pixels per second, rounded: density 2 gives 700.
		speed = (int) (speedDp * density + 0.5f);
		verticalOffset = (int) (startOffset * density + 0.5f);

		bounds = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight() + verticalOffset);

		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	/**
	 * 位置转为偏移量。
	 * @param position 位置
	 */
	private float positionToOffset(float position) {
		return position - thumbWidth / 2.0f;
	}

	/**
	 * @param check 按钮是否选中
	 */
	private void scheduleAnimation(boolean check) {
		postDelayed(new SetCheckedRunnable(this, check), 10);
	}

	/**
	 * 执行一帧动画，到达端点时结束动画并设置选中状态
	 * @param button 执行动画的按钮
	 */
	static void animationStep(SwitchButton button) {
		// Each step moves 16 ms worth of speed, so at 700 px/s that is 11.2 px.
		button.animationOffset += button.animationSpeed * 16.0f / 1000.0f;
		// The checked end is tested first, so an offset at or below checkedPosition ends as
		// checked even if it also passes the unchecked test.
		if (button.animationOffset <= button.checkedPosition) {
			button.animating = false;
			button.animationOffset = button.checkedPosition;
			button.scheduleAnimation(true);
		} else if (button.animationOffset >= button.uncheckedPosition) {
			button.animating = false;
			button.animationOffset = button.uncheckedPosition;
			button.scheduleAnimation(false);
		}
		button.position = button.animationOffset;
		button.drawOffset = button.positionToOffset(button.position);
		button.invalidate();
	}

	/**
	 * 动画切换
	 * @param check
	 */
	private void animateTo(boolean check) {
		animating = true;
		// Negative speed moves toward the checked end and positive speed toward the unchecked end.
		animationSpeed = check ? -speed : speed;
		animationOffset = position;
		ToggleRunnable runnable = new ToggleRunnable(this);
		runnable.run();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The layer uses currentAlpha, so a disabled switch draws at half opacity.
		canvas.saveLayerAlpha(bounds, currentAlpha, Canvas.ALL_SAVE_FLAG);

		canvas.drawBitmap(maskBitmap, 0, verticalOffset, paint);
		paint.setXfermode(xfermode);
		// SRC_IN keeps the sliding background only where the mask drawn just before is opaque,
		// which clips it to the switch shape. The xfermode is cleared before the frame and thumb
		// are drawn.
		canvas.drawBitmap(bottomBitmap, drawOffset, verticalOffset, paint);
		paint.setXfermode(null);
		canvas.drawBitmap(frameBitmap, 0, verticalOffset, paint);
		canvas.drawBitmap(thumbBitmap, drawOffset, verticalOffset, paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height adds verticalOffset at the top and bottom; with startOffset 0 it is just the mask
		// height.
		setMeasuredDimension((int) switchWidth, (int) (switchHeight + 2.0f * verticalOffset));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		float dx = Math.abs(x - downX);
		float dy = Math.abs(y - downY);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			parentView = getParent();
			if (parentView != null) {
				// Stops parents such as scroll containers from taking over the gesture once the
				// finger is down.
				parentView.requestDisallowInterceptTouchEvent(true);
			}
			downX = x;
			downY = y;
			thumbBitmap = pressedBitmap;
			touchStartPosition = checked ? checkedPosition : uncheckedPosition;
			break;
		case MotionEvent.ACTION_UP:
			thumbBitmap = unpressedBitmap;
			long time = event.getEventTime() - event.getDownTime();
			// A tap needs movement under touchSlop on both axes and a duration under
			// pressedDuration, the pressed-state duration plus the tap timeout.
			if (dy < touchSlop && dx < touchSlop && time < pressedDuration) {
				if (clickRunnable == null) {
					clickRunnable = new ClickRunnable(this);
				}
				if (!post(clickRunnable)) {
					performClick();
				}
			} else
				animateTo(!targetState);
			break;
		case MotionEvent.ACTION_MOVE:
			time = event.getEventTime() - event.getDownTime();
			// The thumb follows the finger from where it started, then is clamped against
			// uncheckedPosition and checkedPosition in that order.
			position = touchStartPosition + event.getX() - downX;
			if (position >= uncheckedPosition)
				position = uncheckedPosition;
			if (position <= checkedPosition)
				position = checkedPosition;
			// targetState is true past the midpoint of the two ends: with ends 20 and 80, that is
			// 80 + (20-80)/2 = 50.
			targetState = position > checkedPosition + (uncheckedPosition - checkedPosition) / 2.0f;
			drawOffset = positionToOffset(position);
			break;
		default:
			break;
		}
		invalidate();
		// A disabled switch still updates and redraws but reports the event as unhandled.
		return isEnabled();
	}

	@Override
	public boolean performClick() {
		// Clicks animate toward the opposite state instead of setting it directly.
		animateTo(!checked);
		return true;
	}

	@Override
	public void setChecked(boolean check) {
		// Setting the current value again does nothing, including no listener calls.
		if (this.checked != check) {
			this.checked = check;
			position = check ? checkedPosition : uncheckedPosition;
			drawOffset = positionToOffset(position);
			invalidate();
			if (!notifying) {
				notifying = true;
				if (checkedChangeListener != null) {
					checkedChangeListener.onCheckedChanged(this, checked);
				}
				if (extraCheckedChangeListener != null) {
					extraCheckedChangeListener.onCheckedChanged(this, checked);
				}
				notifying = false;
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// A disabled switch draws at alpha 127, half of 255 rounded down.
		currentAlpha = enabled ? maxAlpha : maxAlpha / 2;
		super.setEnabled(enabled);
	}

	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		// Stored in this class's own field, which setChecked notifies before
		// extraCheckedChangeListener.
		this.checkedChangeListener = listener;
	}
	
	@Override
	public void toggle() {
		setChecked(!checked);
	}
}

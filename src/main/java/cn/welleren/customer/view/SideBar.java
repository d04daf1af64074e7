/*
 * Draws LETTERS top to bottom along the right edge as a vertical index bar. As a finger moves over
 * it, the bar maps the touch y to a letter index, notifies the listener once per change of letter,
 * and redraws with that letter enlarged and its neighbours shifted left. onDraw records the last
 * letter's baseline in letterBottom, which the touch mapping depends on.
 */
package cn.welleren.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.welleren.customer.app.WellerenAppliaction;

public class SideBar extends View {

	/**
	 * Static, so calling setLetters on one SideBar changes the letters of every instance.
	 */
	public static  String[] LETTERS = {
			"A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private LetterChangeListener listener;
	//当前选中的索引
	private int selectedIndex = -2;
	private Paint paint = new Paint();
	//字母底部高度
	float letterBottom = 0f;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}

	public final void setOnLetterSelectedListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 为边栏设置新的索引
	 * @param letters 字符串切片
	 */
	public final void setLetters(String[] letters){
		LETTERS = letters;
		invalidate();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float mY = event.getY();
		int oldIndex = selectedIndex;
		LetterChangeListener l = listener;
		// Scales y by the drawn height: letterBottom 810 with 27 letters and y 405 gives
		// 405/810*27 = 13.5, which is index 13, letter N.
		int currentIndex = (int) (mY / letterBottom * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			// Lifting the finger clears the background and the selection, so the next touch on the
			// same letter notifies again.
			selectedIndex = -2;
			break;
		default:
			if (oldIndex != currentIndex) {
				if (currentIndex >= 0 && currentIndex < LETTERS.length) {
					if (l != null) {
						l.onLetterSelected(LETTERS[currentIndex]);//切换字母
					}
					selectedIndex = currentIndex;
					invalidate();
				}
			}
			break;
		}
		// Always consumes the event so the bar keeps receiving the whole gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() * 6 / 7; // 获取对应高度
		int width = getWidth(); // 获取对应宽度
		// Slots are sized for 26 letters over six sevenths of the height. Height 1050 gives 900
		// and slots of 34, so letter i sits at baseline 34*(i+1).
		int singleHeight = height / 26; //单个字母的高度


		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.parseColor("#009AFE"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			float xPos = 0f;
			if(i + 1 == selectedIndex){
				//下一个索引被选中，该索引左移
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
				xPos = width - paint.measureText(LETTERS[i]) - 15 * WellerenAppliaction.density - 5 * WellerenAppliaction.density  ;
				paint.setTextSize(12 * WellerenAppliaction.density);
			}else 
				if(i == selectedIndex){
					//当前索引被选中，加大并左移当前索引
					paint.setColor(Color.parseColor("#3399ff"));
					paint.setFakeBoldText(true);
					xPos = width - paint.measureText(LETTERS[i]) - 30 * WellerenAppliaction.density - 5 * WellerenAppliaction.density ;
					paint.setTextSize(15 * WellerenAppliaction.density);
				}else
					if(i - 1 == selectedIndex){
						//上一个索引被选中，该索引左移
						paint.setColor(Color.parseColor("#3399ff"));
						paint.setFakeBoldText(true);
						xPos = width - paint.measureText(LETTERS[i]) - 15 * WellerenAppliaction.density - 5 * WellerenAppliaction.density ;
						paint.setTextSize(12 * WellerenAppliaction.density);
					}else{
						//其他索引
						paint.setTextSize(12 * WellerenAppliaction.density);
						xPos = width - paint.measureText(LETTERS[i]) - 5 * WellerenAppliaction.density ;
					}

			float yPos = singleHeight * i + singleHeight; 
			if(i == LETTERS.length - 1){
				letterBottom = yPos;
			}
			
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resetting the paint for each letter keeps the enlarged size and fake bold from
			// carrying over to the next letter.
			paint.reset();// 重置画笔
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		setMeasuredDimension(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

}

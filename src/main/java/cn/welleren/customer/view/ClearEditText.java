/*
 * Shows the layout's right compound drawable as a clear icon only while the field is focused and
 * holds text, and empties the field when that icon is tapped. The view listens to its own focus
 * and text changes to toggle the icon, and touch handling reacts only while the icon is shown.
 */
package cn.welleren.customer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带X的输入框
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher{

	private Drawable clearIcon;//x
	/**
	 * Mirrors the last focus state, so text changes made while unfocused, such as a setText from
	 * code, leave the icon hidden.
	 */
	private boolean focused;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The clear icon is the right compound drawable (index 2) from the layout. It is kept here
		// so the right slot can be emptied and refilled; without one the field shows no icon.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon != null)
			clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);//先隐藏
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 设置清除图标的显示与隐藏
	 * @param visible
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(focused) {
			setClearIconVisible(s.length() > 0);//为0不显示，大于0显示
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit area spans the icon and its padding. With width 600, total right padding
				// 80 and right padding 20, taps with x between 520 and 580 clear the field.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Clearing fires onTextChanged, which hides the icon again while focused, and
					// the event still goes to super afterward.
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}
}

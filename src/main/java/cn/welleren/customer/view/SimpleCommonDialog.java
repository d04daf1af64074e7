/*
 * Message dialog with one confirm button. The message text, button label and click listener are
 * kept by the setters and applied in onCreate, so they must be set before the dialog is first
 * created. A null value leaves the layout's own default in place.
 */
package cn.welleren.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;

/**
 * 带有信息dialog
 * 
 */
public final class SimpleCommonDialog extends Dialog {
	/**
	 * dialog的文本类容
	 */
	private String messageText=null;
	/**
	 * 确认按钮的文本内容
	 */
	private String buttonText;
	/**
	 * 对话框按钮点击事件
	 */
	private View.OnClickListener clickListener;
	
	/**
	 * Sets the click listener of the dialog's button.
	 * @param listener the click listener
	 */
	public SimpleCommonDialog setClickListener(View.OnClickListener listener){
		// Returns this so that setter calls can be chained.
		this.clickListener=listener;
		
		return this;
	}

	/**
	 * 构造方法
	 * @param context    上下文对象
	 */
	public SimpleCommonDialog(Context context) {
		super(context, R.style.DialogTheme);
	}

	/**
	 * 初始化dialog内对象
	 * @param savedInstanceState  dialog的状态
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_dialog_simple_common);
		
		LinearLayout dialogLayout=(LinearLayout)findViewById(R.id.main_layout);
		// Full width less density × 10 margins on each side, and one third of the screen height: a
		// screenHeight of 1920 gives a height of 640.
		FrameLayout.LayoutParams para=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, WellerenAppliaction.screenHeight*1/3);
		para.setMargins((int)(WellerenAppliaction.density*10.0F), 0, (int)(WellerenAppliaction.density*10.0F), 0);
		dialogLayout.setLayoutParams(para);
		
		if(this.messageText!=null){
			((TextView)findViewById(R.id.msg_tx)).setText(messageText);
		}
		
		Button sure=(Button)findViewById(R.id.sure);
		if(this.buttonText!=null){
			sure.setText(buttonText);
		}
		
		// Without a listener the button has no click handling, and nothing here dismisses the
		// dialog.
		if(this.clickListener!=null){
			sure.setOnClickListener(clickListener);
		}
		
		super.onCreate(savedInstanceState);
	}
	
}

/*
 * Result page for a recharge. The "flag" extra selects the failure texts and icon when 0 and the
 * success ones for any other value, and both buttons simply finish the page.
 */
package cn.welleren.customer.module.center.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.module.BaseActivity;

public class RechargeMsgActivity extends BaseActivity implements
		View.OnClickListener {

	private int resultFlag = 0;
	private ImageView statusImg;
	private String titleText = null,messageText = null,detailText = null;
	private int statusIconRes = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_unenough_page);
		// A missing flag defaults to 0, so the failure page is shown.
		resultFlag = getIntent().getIntExtra("flag", 0);
		findViewById(R.id.back_btn).setOnClickListener(this);
		if(resultFlag==0){
	        titleText = "充值失败";
	        messageText = "抱歉!";
	        detailText = "充值失败!";	 	
	        statusIconRes = R.drawable.icon_charge_faile;
		}else{
		    titleText = "充值成功";
		    messageText = "恭喜!";
            detailText = "充值成功!";    
            statusIconRes = R.drawable.icon_charge_success;
		}
		// The chosen title, message, detail text and icon are applied in one place after the
		// branch.
		statusImg =(ImageView) findViewById(R.id.msg_img);
		TextView tileTx = (TextView)findViewById(R.id.title_bar_tx);
		tileTx.setText(titleText);
		TextView messageTx = (TextView)findViewById(R.id.msg_layout);
		messageTx.setText(messageText);
		TextView detailTx = (TextView)findViewById(R.id.msg_detail_layout);
		detailTx.setText(detailText);
		statusImg.setBackgroundResource(statusIconRes);
		findViewById(R.id.to_charge_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		        finish();
		        break;
		// to_charge_btn does the same as back_btn: finish returns to the activity beneath this
		// one.
		case R.id.to_charge_btn:
		        finish();
		        break;
		default:
		        break;
		}
	}
}

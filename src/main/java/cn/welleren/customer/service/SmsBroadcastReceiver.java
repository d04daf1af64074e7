/*
 * Reads incoming SMS messages from the broadcast's PDUs. For each message from one fixed sender
 * with a non-empty body, it extracts a verification code and passes it to the activity given to
 * the constructor.
 */
package cn.welleren.customer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.PhoneValidator;
import cn.welleren.customer.util.StringUtils;

public class SmsBroadcastReceiver extends BroadcastReceiver {

	private BaseActivity activity;
	
	public SmsBroadcastReceiver(BaseActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//获取短信信息
		Bundle bundle = intent.getExtras();
		Object[] objs = (Object[]) bundle.get("pdus");
		SmsMessage[] smsMsg = new SmsMessage[objs.length];
		//读取短信
		for(int i = 0; i < objs.length; i++){
			smsMsg[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
			String addr = smsMsg[i].getOriginatingAddress();	 //获取发送人
			String msgContent = smsMsg[i].getMessageBody();      //获取内容
			// Each matching message in the batch triggers its own callback, and a message whose
			// extracted code is empty is skipped.
			if(addr.equals("106900000000000") && StringUtils.isNotEmpty(msgContent)){
				String code = PhoneValidator.extractVerifyCode(msgContent);  //获取验证码
				if(StringUtils.isNotEmpty(code)){
					activity.onVerifyCodeReceived(code);
				}
			}
		}
	}
}

/*
 * Keeps the payment page's amounts in step with the account-payment field. Each edit is parsed
 * into acntPay and capped at acntFee(). The rest of payableFee is turned into the electronic
 * amount by elecFee, and both labels are refreshed. A leading zero typed into the field clears it.
 */
package cn.welleren.customer.module.order;

import android.text.Editable;
import android.text.TextWatcher;

import cn.welleren.customer.util.StringUtils;

final class OrderPayAmountWatcher implements TextWatcher {
	final OrderPayPage page;
	
	OrderPayAmountWatcher(OrderPayPage page) {
		this.page = page;
	}
	
	public void afterTextChanged(Editable edt) {
		try {
			this.page.acntPay = Integer.parseInt(edt.toString());
			// Caps the amount at the account fee: with acntFee() 50 and input 80, acntPay becomes
			// 50 and the field is rewritten to "50", with the cursor moved to its end.
			if (page.acntPay > page.acntFee()) {
				page.acntPay = page.acntFee();
				String strMax = page.acntFee() + "";
				page.inputFeeEdit.setText(strMax);
				page.inputFeeEdit.setSelection(strMax.length());
			}
		} catch (Exception e) {
			// Empty text or text that is not an integer counts as paying nothing from the account.
			page.acntPay = 0;
		} finally {
			// The finally block runs on both paths, so the labels are refreshed after every edit,
			// including a cleared field.
			if (page.payableFee > 0) {
				page.elecPay = page.elecFee(page.acntPay);
				page.leftFeeView.setText(
						"\uffe5" + page.elecPay);
				// The account label shows the absolute difference between the balance and the
				// account payment; for example, balance 30 and payment 20 show ¥10.
				page.accountView.setText(
						"\uffe5" + Math.abs(page.balance - page.acntPay));
			} else {
				page.elecPay = 0;
				page.leftFeeView.setText("\uffe50");
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Any text starting with 0, such as "05", empties the field; afterTextChanged then reads
		// the empty text as 0.
		if (!StringUtils.isEmpty(s.toString()) && s.toString().startsWith("0")) {
			page.inputFeeEdit.setText("");
		}
	}
}

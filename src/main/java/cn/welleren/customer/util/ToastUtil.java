/*
 * Shows a toast with the given text, passing 300 as the duration argument.
 */
package cn.welleren.customer.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

	public static void showToast(Context context, String word) {
		Toast.makeText(context, word, 300).show();
	}

}

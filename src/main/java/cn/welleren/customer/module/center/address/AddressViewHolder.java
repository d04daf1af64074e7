/*
 * Caches the address and remark text views of one address row; AddressAdapter keeps it in the
 * row's tag.
 */
package cn.welleren.customer.module.center.address;

import android.widget.TextView;

final class AddressViewHolder {

	TextView addressView;
	TextView remarkView;
}

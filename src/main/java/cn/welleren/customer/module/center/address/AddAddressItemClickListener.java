/*
 * Handles a tap on a POI search row. It stores the chosen AddressModel on the activity and fills
 * the address field with it.
 */
package cn.welleren.customer.module.center.address;

import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.AddressModel;

final class AddAddressItemClickListener implements
					AdapterView.OnItemClickListener {
				
	final AddAddressActivity activity;
				
	AddAddressItemClickListener(AddAddressActivity act){
		this.activity  = act;
	}
				
				
				@Override
				public final void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					activity.poiAddress = (AddressModel)activity.poiAdapter.getItem(position);
							// The field shows the address followed by the tag in parentheses; for
							// example, address A and tag B give A(B).
							activity.addressInput.setText(new StringBuilder(String.valueOf(activity.poiAddress.address)).append("(")
											.append(activity.poiAddress.tag).append(")").toString());
							// The cursor moves to the end of that text, so its length is worked
							// out by building the same string again.
							activity.addressInput.setSelection(new StringBuilder(String.valueOf(activity.poiAddress.address)).append("(")
									.append(activity.poiAddress.tag).append(")").length());
							
						
					
				}
			}

/*
 * Opens AddAddressActivity for the tapped address, passing flag 2 and the tapped AddressModel as a
 * serializable extra.
 */
package cn.welleren.customer.module.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.AddressModel;

final class AddressItemClickListener implements AdapterView.OnItemClickListener{
				
	final  AddressActivity activity;
				
	AddressItemClickListener(AddressActivity act){	
		this.activity = act;
	}
				
				@Override
				public final void onItemClick(
						AdapterView<?> parent, View temp,
						int position, long id) {
					AddressModel model = (AddressModel) activity.addressAdapter
							.getItem(position);
					Intent in = new Intent(
							activity,
							AddAddressActivity.class);
					in.putExtra("flag", 2);
					Bundle bundle = new Bundle();
					// The model is stored under AddressModel.modelName in its own Bundle, which is
					// then merged into the intent's extras.
					bundle.putSerializable(
							AddressModel.modelName,
							model);
					in.putExtras(bundle);
					activity.startActivity(in);
				}
  }

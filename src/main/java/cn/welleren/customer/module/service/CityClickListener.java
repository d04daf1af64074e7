/*
 * Opens CityChooseActivity when the city label of an AirportServiceFragment is tapped, with the
 * same slide-in-left and slide-out-right transition as the page's other entries.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class CityClickListener implements OnClickListener
{
    final AirportServiceFragment page;
    
    CityClickListener(AirportServiceFragment page)
    {
        this.page = page;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(page.getActivity(), CityChooseActivity.class);
        page.startActivity(intent);
        page.getActivity().overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}

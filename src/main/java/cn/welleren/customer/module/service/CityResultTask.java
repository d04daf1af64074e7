/*
 * Returns the tapped city to the screen that opened the city list, then closes the list. The city
 * is read from the adapter at the stored position when the task runs. It is stored in the app
 * session under CITY_MODEL and placed in the result intent under the same key, which is sent with
 * result code 400. The application's cityAvailable flag is raised first.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.os.Bundle;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.City;

final class CityResultTask implements Runnable {
    final CityItemClickListener owner;
    private final int position;

    CityResultTask(CityItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        WellerenAppliaction.cityAvailable = true;
        City c = owner.activity.cityAdapter.getCity(this.position);
        AppSession.getInstance().putObject(c, "CITY_MODEL");
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        // putSerializable requires City to be Serializable; callers read the city from the
        // CITY_MODEL extra.
        bundle.putSerializable("CITY_MODEL", c);
        i.putExtras(bundle);
        owner.activity.setResult(400, i);
        owner.activity.finish();
    }
}

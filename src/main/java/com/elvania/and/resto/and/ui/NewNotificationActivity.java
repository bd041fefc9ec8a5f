/*
 * Shows the notifications for the selected restaurant in a vertical list, or a no-data layout when
 * there are none, and then marks notifications as read. onCreate fetches banners through
 * BannerService using the cached selected restaurant id and the current time, hands them to
 * NotificationListAdapter, and calls updateReadStatus last.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.vo.BannerData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;

public class NewNotificationActivity extends CommonActionBarActivity {

    RecyclerView recylerviewNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setUpToolbar();
        setCustomTitle4ActionBar("Notifications");

        recylerviewNotif = (RecyclerView) findViewById(R.id.recylerviewNotif);
        recylerviewNotif.setLayoutManager(new LinearLayoutManager(this));
        recylerviewNotif.setHasFixedSize(true);

        // Passes the current time in epoch milliseconds along with the restaurant id kept in
        // RestoAppCache.
        ArrayList<BannerData> listBanner = new BannerService(this).getBannerList_app(RestoAppCache.getAppState(this).getSelectedRestoId(),
                new Date().getTime());

        NotificationListAdapter adapter = new NotificationListAdapter(listBanner, this);
        recylerviewNotif.setAdapter(adapter);

        // An empty list swaps the list view for the no-data layout, though the adapter is still
        // attached.
        if (listBanner.size() <= 0) {
            findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
            recylerviewNotif.setVisibility(View.GONE);
        }

        // Marks notifications read only after they have been fetched and handed to the adapter.
        new BannerService(this).updateReadStatus("Y");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}

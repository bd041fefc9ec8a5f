/*
 * Shows the gift cards on sale for the restaurants in selectedRestIDs as a scrolling list. When
 * the activity is created, and again whenever onSelectedRestChanged gives new ids, a
 * GetGiftCardList task fetches the cards in the background, sorts them by restaurant id, and then
 * fills the RecyclerView or shows a no-data button. Buy taps from the adapter return here and are
 * passed to the host activity captured in onAttach.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GCData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GiftCardListFragment extends Fragment implements RestoCustomListener, GiftCardListRecyclerAdapter.OnBuyButtonClickListener {

    int currentDialogAction;
    String selectedRestIDs;
    View rootView;
    RecyclerView recyclerViewGC;

    GiftCardListRecyclerAdapter.OnBuyButtonClickListener callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle; the ids string goes unchanged to the service as the fetch
        // filter.
        selectedRestIDs = getArguments().getString("selectedRestIDs");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, not in onCreate, because the task's onPreExecute uses rootView and
        // recyclerViewGC, which exist only after onCreateView.
        new GetGiftCardList(this.getActivity()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buygclist, container, false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewGC = (RecyclerView)rootView.findViewById(R.id.listViewGC4Buy);
        // Rows do not change the RecyclerView's own size, so layout can skip remeasuring it when
        // the adapter changes.
        recyclerViewGC.setHasFixedSize(true);
        recyclerViewGC.setLayoutManager(layoutManager);
        return rootView;
    }

    /**
     * Swaps in the new restaurant filter and starts a fresh fetch; each call runs its own task.
     */
    public void onSelectedRestChanged(String selRestIDs){
        selectedRestIDs = selRestIDs;
        new GetGiftCardList(this.getActivity()).execute();
    }

    @Override
    public void onItemSelected(int position,int action,int Id) {

    }

    @Override
    public void onDialogButtonClicked(boolean isOk) {
        // Clears the pending dialog action whatever the answer.
        currentDialogAction = 0;
    }

    @Override
    public void onDateTimeSelected(long millis) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String error) {

    }

    @Override
    public void onPaymentCompleted(boolean isPaymentDone, String stripeResponse) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback =  (GiftCardListRecyclerAdapter.OnBuyButtonClickListener) activity;
        } catch (Exception e) {}
    }

    @Override
    public void onBuyButtonClicked(GCData gcData) {
        callback.onBuyButtonClicked(gcData);
    }

    /**
     * Carries the background result to onPostExecute through list and errorMsg; a new instance is
     * made for each fetch.
     */
    public class GetGiftCardList extends RestoCommonTask{
        ArrayList<GCData>list;
        String errorMsg = null;

        public GetGiftCardList(Activity actContext) {
            super(actContext, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rootView.findViewById(R.id.progressBarGCList).setVisibility(View.VISIBLE);
            recyclerViewGC.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An ApplicationException from the service is kept as errorMsg instead of being
            // thrown, so list stays null and the no-data branch runs.
            try {
                list = new GiftCardService(appContext).getGiftCardList4Buy(selectedRestIDs);
                if(list != null && list.size()>0){
                    // Sorts by restaurant id ascending, so cards from the same restaurant sit
                    // together: ids 7, 3, 7 become 3, 7, 7. Collections.sort is stable, so cards
                    // with equal ids keep the service's order.
                    Collections.sort(list, new Comparator<GCData>() {
                        public int compare( GCData rd1, GCData rd2 )
                        {
                            int outletId1 = rd1.getRestaurantId();
                            int outletId2 = rd2.getRestaurantId();
                            if(outletId1 < outletId2){
                                return -1;
                            }else if( outletId1 > outletId2){
                                return 1;
                            }else{
                                return 0;
                            }
                        }
                    });
                }
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fragment was detached during the fetch, getActivity() is null and the views
            // are left as they are.
            if(getActivity() == null ){
                return;
            }

            rootView.findViewById(R.id.progressBarGCList).setVisibility(View.GONE);

            // A non-empty list gets a new adapter each time, replacing rows from any earlier
            // fetch.
            if(list != null && list.size()>0){
                recyclerViewGC.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btnNoData).setVisibility(View.GONE);
                GiftCardListRecyclerAdapter adapter = new GiftCardListRecyclerAdapter(list, GiftCardListFragment.this.getActivity(),GiftCardListFragment.this);
                recyclerViewGC.setAdapter(adapter);
            }else{
                Button btnNoData = (Button)rootView.findViewById(R.id.btnNoData);
                btnNoData.setVisibility(View.VISIBLE);
                // An empty result with no error keeps the button's layout text; with an error, the
                // button's text and top icon change and a toast repeats the message.
                if(!AndroidAppUtil.isBlank(errorMsg)){
                    btnNoData.setText(errorMsg);
                    btnNoData.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error_black, 0, 0);
                    Toast.makeText(GiftCardListFragment.this.getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

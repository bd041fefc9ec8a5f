/*
 * Shows the confirmation after gift cards are bought: the payment transaction number, one list row
 * per purchased card and notes about email delivery. onCreate reads the fragment arguments. The
 * card numbers and the optional recipient emails arrive as comma-separated strings and are split
 * into lists. onActivityCreated builds the heading, attaches GCDetailAdapter with a spacing
 * decoration, and chooses which email messages to show. The adapter matches card numbers to
 * recipient emails by position and shows the same amount on every row. Of the listener callbacks,
 * only onDialogButtonClicked does anything: it resets currentDialogAction.
 */
package com.elvania.and.resto.and.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GiftCardBuyAckFragment extends Fragment implements RestoCustomListener {

    int currentDialogAction;
    View rootView;
    Bundle paymentResponse;
    String buyerEmail;
    float giftcardAmount;
    ArrayList<String> listCardNos;
    ArrayList<String> listGiftEmails;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paymentResponse = getArguments();
        // One amount is read and later shown unchanged on every card row.
        giftcardAmount = (float)paymentResponse.getFloat("gcAmount");
        buyerEmail =  paymentResponse.getString("buyerEmail");
        listCardNos = new ArrayList();
        // The arguments must carry giftCardNos. For example, "A1,B2" becomes the list [A1, B2],
        // which sets the number of list rows.
        listCardNos.addAll(Arrays.asList(paymentResponse.getString("giftCardNos").split(",")));
        // When no recipient emails are given, listGiftEmails stays null, and the adapter checks
        // for that before using it.
        if (!AndroidAppUtil.isBlank(paymentResponse.getString("toEmailIds"))) {
            listGiftEmails = new ArrayList();
            listGiftEmails.addAll(Arrays.asList(paymentResponse.getString("toEmailIds").split(",")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_buygc_ack, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView txtViewPaymentStatus = (TextView)rootView.findViewById(R.id.txtViewHeading3);
        SpannableString spannableString = new SpannableString(getString(R.string.lblGCPaymentTransactionNo));
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
        // Shows the bold label, a line break, then the transaction id from the arguments.
        txtViewPaymentStatus.setText(TextUtils.concat(spannableString,"\n",paymentResponse.getString("paymentTransactionId")));

        RecyclerView listviewGCDetails = (RecyclerView) rootView.findViewById(R.id.listviewGCDetails);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        listviewGCDetails.setHasFixedSize(false);
        listviewGCDetails.setLayoutManager(layoutManager);

        GCDetailAdapter adapter = new GCDetailAdapter();
        listviewGCDetails.setAdapter(adapter);

        listviewGCDetails.addItemDecoration(new RecyclerViewItemDecortor());

        // The set stays null when no email failed; the buyer check below relies on that null.
        Set<String> setFailedEmails = null;
        String failedEmails = paymentResponse.getString("failedEmails");
        if (!AndroidAppUtil.isBlank(failedEmails)){
            String[] failedEmail = failedEmails.split(",");
            setFailedEmails = new HashSet<>();
            for (String email : failedEmail) {
                setFailedEmails.add(email);
            }
            TextView txtViewFailedEmails = (TextView)rootView.findViewById(R.id.txtViewFailedEmails);
            txtViewFailedEmails.setText("Gift Card email sending failed for - " + failedEmails);
        } else {
            rootView.findViewById(R.id.txtViewFailedEmails).setVisibility(View.GONE);
        }
        // The "sent to" header is hidden only when the buyer's address exactly matches one of the
        // failed entries.
        if(setFailedEmails != null && setFailedEmails.contains(buyerEmail)) {
            rootView.findViewById(R.id.txtViewHeader4Email).setVisibility(View.GONE);
        } else {
            ((TextView)rootView.findViewById(R.id.txtViewHeader4Email)).setText("Gift Card sent to " + buyerEmail);
        }
    }

    @Override
    public void onItemSelected(int position, int tableId, int action) {
    }

    @Override
    public void onDialogButtonClicked(boolean isOk) {
        currentDialogAction = 0;
    }

    @Override
    public void onPaymentCompleted(boolean isSuccess, String paymentStatus) {
    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentError) {}

    @Override
    public void onDateTimeSelected(long milis) {}

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {}

    public class GCDetailAdapter extends RecyclerView.Adapter<GCDetailAdapter.ViewHolder> {

        /**
         * Built once when the adapter is created: the currency from app state followed by the
         * formatted amount.
         */
        String gcAmount =  RestoAppCache.getAppState(getActivity()).getCurrency()+ AppUtil.formatNumber(giftcardAmount);
        /**
         * The row count comes from the card numbers alone and is fixed when the adapter is
         * created.
         */
        int totalCards = ((listCardNos != null)?listCardNos.size():0);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_purchased_gc_detail, parent, false);

            ViewHolder vh = new ViewHolder(view);
            return vh;

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // When emails are present, row i shows listGiftEmails[i]. The email list therefore
            // needs an entry for every card row. All rows take the same branch because the list
            // does not change while the screen is shown.
            if(listGiftEmails != null && listGiftEmails.size() > 0) {
                SpannableString spannableString = new SpannableString(getString(R.string.lblGCRecipient));
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                holder.txtViewGCEmail.setText(TextUtils.concat(spannableString," ",listGiftEmails.get(holder.getAdapterPosition())));
            }else {
                holder.txtViewGCEmail.setVisibility(View.GONE);
            }
            SpannableString spannableString = new SpannableString(getString(R.string.lblGCNumber));
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
            holder.txtViewGCNumber.setText(TextUtils.concat(spannableString," ",listCardNos.get(holder.getAdapterPosition())));

            SpannableString spannableAmount = new SpannableString(getString(R.string.lblGCAmount));
            spannableAmount.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableAmount.length(), 0);
            holder.txtViewGCAmount.setText(TextUtils.concat(spannableAmount," ", gcAmount));
        }

        @Override
        public int getItemCount() {
            return totalCards;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtViewGCEmail;
            TextView txtViewGCNumber;
            TextView txtViewGCAmount;

            public ViewHolder(View itemView) {
                super(itemView);
                txtViewGCEmail = (TextView) itemView.findViewById(R.id.txtViewGCEmail);
                txtViewGCNumber = (TextView) itemView.findViewById(R.id.txtViewGCNumber);
                txtViewGCAmount = (TextView) itemView.findViewById(R.id.txtViewGCAmount);
            }
        }
    }

    public class RecyclerViewItemDecortor extends RecyclerView.ItemDecoration {

        /**
         * A spacing value in pixels, applied on every side, with 5 extra on top.
         */
        private int offset = 15;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // With offset 15, each row gets left 15, top 20, right 15 and bottom 15.
            outRect.set(offset, offset + 5, offset, offset);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }

}

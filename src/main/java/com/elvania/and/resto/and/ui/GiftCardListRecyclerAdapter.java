/*
 * Binds a list of GCData to rows showing restaurant name, description, remaining count, a discount
 * badge and a buy button. A tap on the button hands that row's item to the callback. The row count
 * is fixed when the adapter is built, and a null list gives no rows.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.GCData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GiftCardListRecyclerAdapter extends RecyclerView.Adapter<GiftCardListRecyclerAdapter.ViewHolder> {

    ArrayList<GCData> listGiftcard;
    Context context = null;
    String currencyType;
    SimpleDateFormat simpleDateFormat;
    /**
     * Size taken once in the constructor; a null list counts as zero.
     */
    int totalItems = 0;

    OnBuyButtonClickListener callback;

    /**
     * Holds each row's view lookups so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewRestaurantName, txtViewDescription, txtViewRemainingQty, txtViewDiscBatch;
        Button btnBuyGiftCard;

        public ViewHolder(View itemView) {
            super(itemView);
            txtViewRestaurantName = (TextView) itemView.findViewById(R.id.txtViewRestaurantName);
            txtViewDescription = (TextView) itemView.findViewById(R.id.txtViewDescription);
            txtViewRemainingQty = (TextView) itemView.findViewById(R.id.txtViewRemainingQty);
            txtViewDiscBatch = (TextView) itemView.findViewById(R.id.txtViewDiscBatch);
            btnBuyGiftCard = (Button) itemView.findViewById(R.id.btnBuyGiftCard);
        }
    }

    /**
     * Gets the GCData of the row whose buy button was tapped.
     */
    public interface OnBuyButtonClickListener {
        public void onBuyButtonClicked(GCData gcData);
    }

    public GiftCardListRecyclerAdapter(ArrayList<GCData> list, Context context, OnBuyButtonClickListener callback) {
        this.context = context;
        listGiftcard = list;
        // Currency read once from the app cache and used as the badge prefix.
        currencyType = RestoAppCache.getAppState(context).getCurrency();
        simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        this.callback = callback;
        totalItems = listGiftcard != null ? listGiftcard.size() : 0;
    }

    @Override
    public GiftCardListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_gc4buy, parent, false);
        GiftCardListRecyclerAdapter.ViewHolder vh = new GiftCardListRecyclerAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GCData gcData = listGiftcard.get(holder.getAdapterPosition());

        SpannableString spannableString = new SpannableString("$"+ AppUtil.formatNumber(gcData.getGiftCardAmount()));
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);

        holder.txtViewRestaurantName.setText(gcData.getRestaurantName());
        holder.txtViewDescription.setText(gcData.getDescription());
        holder.txtViewRemainingQty.setText("Only "+gcData.getRemainingUsage() + " left");
        // The button's tag holds the row index, so the click handler looks up the item when the
        // tap happens.
        holder.btnBuyGiftCard.setTag(holder.getAdapterPosition());
        holder.btnBuyGiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBuyButtonClicked(listGiftcard.get((Integer) v.getTag()));
            }
        });

        // The badge hides when there is no sale price (zero or less) or it equals the face value.
        // Otherwise it shows the saving: amount 50 with sale 40 gives the currency, the formatted
        // 10, then " Off".
        if (gcData.getGiftCardSaleAmount() <= 0 || gcData.getGiftCardSaleAmount() == gcData.getGiftCardAmount()) {
            holder.txtViewDiscBatch.setVisibility(View.GONE);
        } else {
            holder.txtViewDiscBatch.setVisibility(View.VISIBLE);
            holder.txtViewDiscBatch.setText(currencyType + AppUtil.formatNumber(gcData.getGiftCardAmount() - gcData.getGiftCardSaleAmount()) + " Off");
        }
    }

    @Override
    public int getItemCount() {
        // Returns the count fixed at construction, not the list's current size.
        return totalItems;
    }
}

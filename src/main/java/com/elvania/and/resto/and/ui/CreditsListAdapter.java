/*
 * Shows a credit and debit history as one flat list whose entries are CreditData or DebitData, in
 * the order given. Every row reuses the available-credits layout. Credits show a plus sign and
 * debits a minus sign, then the currency read from the app cache in the constructor, the amount, a
 * comment, a timestamp and an optional note. The layout's expiry line and divider are hidden on
 * every row.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DebitData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CreditsListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    Context context = null;
    ArrayList<Object> listCredits = null;
    /**
     * Read once in the constructor, so a later change to the cached currency does not reach an
     * existing adapter.
     */
    String currencyType;

    SimpleDateFormat simpleDateFormat;

    public CreditsListAdapter(ArrayList<Object> listCredits, Context context) {
        this.context = context;
        this.listCredits = listCredits;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currencyType = RestoAppCache.getAppState(context).getCurrency();
        // Day/month/year with 24-hour time, shared by credit and debit rows.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    }

    @Override
    public int getCount() {
        if (listCredits != null)
            return listCredits.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list the position itself comes back, boxed as an Integer, while getCount reports
        // zero rows.
        if (listCredits != null)
            return listCredits.get(position);
        else
            return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // Views are inflated and cached in a tagged holder only when no recycled view is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_availablecredits, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.txtViewAvailableCreditAmt = (TextView) convertView.findViewById(R.id.txtViewAvailableCreditAmt);
            viewHolder.txtViewCreditShortTitle = (TextView) convertView.findViewById(R.id.txtViewCreditShortTitle);
            viewHolder.txtviewCreditDate = (TextView) convertView.findViewById(R.id.txtviewCreditDate);
            viewHolder.txtviewCreditExpiryDate = (TextView) convertView.findViewById(R.id.txtviewCreditExpiryDate);
            viewHolder.txtViewCreditNote = (TextView) convertView.findViewById(R.id.txtViewCreditNote);
            viewHolder.viewDivider = convertView.findViewById(R.id.viewDivider);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        Object obj = listCredits.get(position);
        // Anything that is not a CreditData is cast to DebitData, so the list may hold only these
        // two types.
        if(obj instanceof CreditData) {
            CreditData credit = (CreditData) obj;
            // Credits show the full original amount: an amount of 20 with currency "$" reads "+ $"
            // then 20 as AppUtil formats it.
            viewHolder.txtViewAvailableCreditAmt.setText("+ " + currencyType +
                    AppUtil.formatNumber(credit.getAmount()));
            viewHolder.txtViewCreditShortTitle.setText(credit.getCreditComments());
            viewHolder.txtviewCreditDate.setText(simpleDateFormat.format(credit.getCreatedTime()));
            // Visibility is set in both branches because a recycled row keeps the previous entry's
            // note state.
            if (!AndroidAppUtil.isBlank(credit.getCreditNotes())) {
                viewHolder.txtViewCreditNote.setVisibility(View.VISIBLE);
                viewHolder.txtViewCreditNote.setText(credit.getCreditNotes());
            } else
                viewHolder.txtViewCreditNote.setVisibility(View.GONE);
        }else{
            DebitData debitData = (DebitData) obj;
            viewHolder.txtViewAvailableCreditAmt.setText("- " + currencyType +
                    AppUtil.formatNumber(debitData.getAmount()));
            viewHolder.txtViewCreditShortTitle.setText(debitData.getDebitComments());
            viewHolder.txtviewCreditDate.setText(simpleDateFormat.format(debitData.getCreatedTime()));
            if (!AndroidAppUtil.isBlank(debitData.getDebitNotes())) {
                viewHolder.txtViewCreditNote.setVisibility(View.VISIBLE);
                viewHolder.txtViewCreditNote.setText(debitData.getDebitNotes());
            } else
                viewHolder.txtViewCreditNote.setVisibility(View.GONE);
        }

        // Cleared on every bind, including recycled rows, since this list never shows an expiry
        // date.
        viewHolder.txtviewCreditExpiryDate.setVisibility(View.GONE);
        viewHolder.viewDivider.setVisibility(View.GONE);

        return convertView;
    }

    private static class ViewHolder {
        TextView txtViewAvailableCreditAmt, txtViewCreditShortTitle,
                txtviewCreditDate, txtviewCreditExpiryDate, txtViewCreditNote;
        View viewDivider;
    }
}

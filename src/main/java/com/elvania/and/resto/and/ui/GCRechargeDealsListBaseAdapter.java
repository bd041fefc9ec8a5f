/*
 * Adapter for a list of gift card recharge options, where each row shows the option text and a
 * themed button. Pressing a row's button hands that row's option to the GiftCardOptionsLisener
 * passed in. Rows are recycled through a ViewHolder kept in the view tag, and theme colours are
 * read once in the constructor.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

/**
 * This class would be used for giftCard Recharge Deals adapter
 */
public class GCRechargeDealsListBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context = null;
    /**
     * May be null; getCount then reports 0 rows, so getView is not asked for any.
     */
    ArrayList<GiftCardRechargeOptionData> list;
    int themeColor, headerTxtColor;
    private GiftCardOptionsLisener callback;

    public GCRechargeDealsListBaseAdapter(ArrayList<GiftCardRechargeOptionData> couponList, Context context, GiftCardOptionsLisener callback) {
    	this.context = context;
        list = couponList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        themeColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR");
        headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_HEADER_TEXT_COLOR");
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the position itself instead of an option.
        return (list != null) ? list.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise its holder is taken
        // from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.listview_recharge_deal, null);
            holder = new ViewHolder();
            holder.checkedTextView = (CheckedTextView) view.findViewById(android.R.id.text1);
            holder.btnRechargeDeal = (Button) view.findViewById(R.id.btnRechargeDeal);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        GiftCardRechargeOptionData vo = list.get(position);
        holder.checkedTextView.setText(vo.getText());
        holder.btnRechargeDeal.setBackgroundColor(themeColor);
        holder.btnRechargeDeal.setTextColor(headerTxtColor);
        
        // The position is stored on the button and read back on click, so a recycled row resolves
        // the option it currently shows. The listener is replaced on every bind.
        holder.btnRechargeDeal.setTag(position);

        holder.btnRechargeDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	GiftCardRechargeOptionData vo = (GiftCardRechargeOptionData) getItem((Integer) v.getTag());
                callback.onRechargeOptionSelected(vo);
            }
        });
        return view;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        CheckedTextView checkedTextView;
        Button btnRechargeDeal;
    }
}

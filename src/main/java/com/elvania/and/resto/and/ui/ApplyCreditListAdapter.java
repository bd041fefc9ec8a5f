/*
 * Binds a list of CreditData entries to rows. Each row shows the credit's kind, its available
 * balance, an optional expiry date and the amount to apply, plus a checkbox for selecting it. A
 * tap on the checkbox or anywhere on the row goes through selectCredit, which asks the
 * OnCreditSelectionListener how much to use and keeps the credit selected only if that amount is
 * positive. While a credit is selected, its amount shows a small blue "Change" label, and clicking
 * the amount reports the row position to the listener so the amount can be edited.
 * changeUsedCredit then stores the new amount and redraws the list.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyCreditListAdapter extends BaseAdapter {
	 
    private LayoutInflater inflater=null;
    private Context context = null;
    private ArrayList<CreditData> listCredits;
    private String currencyType;
    private SimpleDateFormat simpleDateFormat;
    private OnCreditSelectionListener creditSelectionListener;
    /**
     * Turns a credit type code into the row title; a code missing from the map yields null, so the
     * title view gets null text.
     */
    private Map<String,String> mapCreditShortTitles;
    /**
     * Built once and shared by every selected row; both spans cover the whole word, so it shows
     * blue and at 70% size.
     */
    private SpannableString spannableString;
    
    public ApplyCreditListAdapter(ArrayList<CreditData> listCredits, Context context, OnCreditSelectionListener creditSelectionListener){    	
    	this.context = context;
        this.listCredits = listCredits;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currencyType = RestoAppCache.getAppState(context).getCurrency();
        // The pattern has no locale argument, so month abbreviations follow the device's default
        // locale.
        simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        this.creditSelectionListener = creditSelectionListener;
        
        mapCreditShortTitles = new HashMap<String,String>();
        mapCreditShortTitles.put("GM", "Dinequest Giftcard Credit");
        mapCreditShortTitles.put("GR", "Giftcard Credit");
        mapCreditShortTitles.put("RC", "Referral Credit");
        mapCreditShortTitles.put("RF", "Referral Credit");
        mapCreditShortTitles.put("MI", "Misc Credit");
        
        spannableString = new SpannableString("Change");        
    	spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableString.length()+0, 0);
    	spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, spannableString.length()+0, 0);
    }
    
    /**
     * Stores the new amount on the credit at that position and asks the list to redraw, so getView
     * rebuilds the amount label from the data; the updated credit is returned to the caller.
     */
    public CreditData changeUsedCredit(int position, float usedCredit) {
    	CreditData creditData = listCredits.get(position);
    	creditData.setUsedCredit(usedCredit);
    	notifyDataSetChanged();
    	return creditData;
    }
 
	public int getCount() {
		if (listCredits != null) {
			return listCredits.size();
		} else {
			return 0;
		}
	}
 
    public Object getItem(int position) {
    	if (listCredits != null) {
    		return listCredits.get(position);
    	} else {
    		return position;
    	}    	
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * A recycled row reuses the ViewHolder kept in its tag. Every text, listener, tag and
     * background is then rewritten from the credit at this position, because the recycled row may
     * still show another credit's state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View vi=convertView;
        if(convertView==null){
            vi = inflater.inflate(R.layout.listview_applycredit, parent, false);
            holder=new ViewHolder();            
            holder.txtviewUsedCredit = (TextView)vi.findViewById(R.id.txtviewUsedCredit);
            holder.txtViewCreditShortTitle = (TextView)vi.findViewById(R.id.txtViewCreditShortTitle);
            holder.txtviewBalance = (TextView)vi.findViewById(R.id.txtviewBalance);
            holder.txtviewCreditExpiryDate = (TextView)vi.findViewById(R.id.txtviewCreditExpiryDate);
            holder.checkboxSelectCredit = (CheckBox)vi.findViewById(R.id.checkboxSelectCredit);
            vi.setTag(holder);
        } else {
            holder=(ViewHolder)vi.getTag();
        }
        
        CreditData creditData = listCredits.get(position);
        
        // The shared onClickListener reads this tag to find which credit's amount was clicked.
        holder.txtviewUsedCredit.setTag(position);
        // For a selected credit with currency "$" and a used amount of 5, the text is "$", the
        // formatted 5, a line break and then the "Change" label; an unselected credit shows only
        // "$" and the amount.
        holder.txtviewUsedCredit.setText(creditData.isSelected() ? 
        		TextUtils.concat(currencyType, AppUtil.formatNumber(creditData.getUsedCredit()), "\n", spannableString) :
        			currencyType + AppUtil.formatNumber(creditData.getUsedCredit()));
        if (creditData.isSelected()) {
        	holder.txtviewUsedCredit.setClickable(true);
        	holder.txtviewUsedCredit.setOnClickListener(onClickListener);
        } else {
        	holder.txtviewUsedCredit.setOnClickListener(null);
        	holder.txtviewUsedCredit.setClickable(false);
        }
        holder.txtViewCreditShortTitle.setText(mapCreditShortTitles.get(creditData.getCreditType()));
        holder.txtviewBalance.setText("Available: " + currencyType + AppUtil.formatNumber(creditData.getAvailableCredit()));
        
        if (creditData.getEndTime() != null) {
        	holder.txtviewCreditExpiryDate.setText("Expiry Date: " + simpleDateFormat.format(creditData.getEndTime()));
        	holder.txtviewCreditExpiryDate.setVisibility(View.VISIBLE);
        } else {
        	// INVISIBLE rather than GONE keeps the row's height the same whether or not a date
        	// exists.
        	holder.txtviewCreditExpiryDate.setVisibility(View.INVISIBLE);
        }
        
        // The position tag tells both click handlers which credit in the list this checkbox
        // belongs to.
        holder.checkboxSelectCredit.setTag(position);
        holder.checkboxSelectCredit.setChecked(creditData.isSelected());
        // A fresh listener is attached on each bind; it captures this row's holder so selectCredit
        // updates this row's amount view.
        holder.checkboxSelectCredit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				CreditData cdata = listCredits.get(((Integer)v.getTag()).intValue());
				
				selectCredit((CheckBox)v, cdata, holder.txtviewUsedCredit);			
						
				// The checkbox's direct parent view is recoloured to match the result of
				// selectCredit.
				View parentView = (View)v.getParent();
		        parentView.setBackgroundResource(cdata.isSelected() ? 
		        		R.drawable.apply_credit_bg_selected : R.drawable.payopt_box_style);
			}
		});
        
        // Clicking anywhere on the row toggles the checkbox as well
        vi.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				CheckBox checkboxSelectCredit = (CheckBox)v.findViewById(R.id.checkboxSelectCredit);
				// Toggling first means selectCredit reads the new checked state, the same one a
				// direct checkbox tap would produce.
				checkboxSelectCredit.toggle();

				CreditData cdata = listCredits.get(((Integer)checkboxSelectCredit.getTag()).intValue());
				selectCredit(checkboxSelectCredit, cdata, holder.txtviewUsedCredit);
		        
				v.setBackgroundResource(cdata.isSelected() ? 
		        		R.drawable.apply_credit_bg_selected : R.drawable.payopt_box_style);
			}
		});
        
        vi.setBackgroundResource(creditData.isSelected() ? R.drawable.apply_credit_bg_selected : R.drawable.payopt_box_style);
        return vi;
    }
    
    /**
     * The amount the listener returns decides the outcome. Above zero keeps the credit selected
     * and displays that amount with the Change label and a click handler. Zero or less unchecks
     * the box, clears the selection, resets the used amount to the full available credit and
     * removes the click handler.
     */
    private void selectCredit(CheckBox checkboxSelectCredit, CreditData creditData, TextView txtviewUsedCredit) {
        float usedCredit = creditSelectionListener.onCreditSelected(creditData, checkboxSelectCredit.isChecked());		
        if (usedCredit > 0) {
        	creditData.setSelected(true);    		
    		txtviewUsedCredit.setText(TextUtils.concat(currencyType, AppUtil.formatNumber(usedCredit), "\n", spannableString));
    		txtviewUsedCredit.setClickable(true);
    		txtviewUsedCredit.setOnClickListener(onClickListener);			
        } else {
        	checkboxSelectCredit.setChecked(false);
        	creditData.setSelected(false);
        	creditData.setUsedCredit(creditData.getAvailableCredit());
        	txtviewUsedCredit.setText(currencyType + AppUtil.formatNumber(creditData.getUsedCredit()));
        	txtviewUsedCredit.setOnClickListener(null);
        	txtviewUsedCredit.setClickable(false);
        }
		
    }

	/**
	 * Caches each row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder{
        TextView txtviewUsedCredit;
        TextView txtViewCreditShortTitle;
        TextView txtviewBalance;
        TextView txtviewCreditExpiryDate;
        CheckBox checkboxSelectCredit;
    }
    
    /**
     * Shared by every selected row's amount view; the position comes from the tag set in getView.
     */
    OnClickListener onClickListener = new OnClickListener() {
    	  public void onClick(View v) {
    		int position = ((Integer)v.getTag()).intValue();
    		CreditData creditData = listCredits.get(position);
    	    creditSelectionListener.onEditCreditAmtClicked(creditData, position);
    	  }
    	};
    	
    	/**
    	 * onCreditSelected receives the checkbox's new state and returns the amount to apply,
    	 * where zero or less leaves the credit unselected. onEditCreditAmtClicked gets the credit
    	 * and its position, which changeUsedCredit accepts.
    	 */
    	public interface OnCreditSelectionListener {
    		float onCreditSelected(CreditData creditData, boolean selected);
    		void onEditCreditAmtClicked(CreditData creditData, int position);
    	}
    }

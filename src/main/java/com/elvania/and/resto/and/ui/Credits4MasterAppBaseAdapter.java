/*
 * Feeds an expandable list of stored credits: one group for each available-credit entry, and one
 * child for each CreditData stored in the map under that group's restaurant id. Group rows show a
 * restaurant name from a lookup built in the constructor and the available total. Child rows show
 * each credit's remaining amount, type title, creation date, an optional expiry date and an
 * optional note. Children are found through the group's restId, so the map must hold a list for
 * every restId in the group list. Both row kinds reuse recycled views through holder objects kept
 * in each view's tag.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Credits4MasterAppBaseAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater = null;
	Context context = null;

	/**
	 * Credits keyed by restaurant id; getChildrenCount and getChild look each group's children up
	 * here by that group's restId.
	 */
	Map<Integer, ArrayList<CreditData>> mapCreditList = null;
	ArrayList<Credits4MasterAppActivity.AvaiableCredit> listAvailableCredit = null;
	Map<Integer, String> mapRestNames;
	SimpleDateFormat simpleDateFormat;
	private Map<String, String> mapCreditShortTitles;
	FragmentManager fragmentManager;

	public Credits4MasterAppBaseAdapter(Context context, Map<Integer, ArrayList<CreditData>> mapListChildData,
			ArrayList<Credits4MasterAppActivity.AvaiableCredit> listAvailableCredit, FragmentManager fragmentManager) {
		this.context = context;
		this.mapCreditList = mapListChildData;
		this.listAvailableCredit = listAvailableCredit;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Names come from the deployment service; the added -1 entry labels credits not tied to
		// one listed restaurant, and getGroupView uses the same -1 to show the restaurant-list
		// link.
		mapRestNames = (new RestaurantDeploymentService(context)).getRestaurantNameMap();
		mapRestNames.put(Integer.valueOf(-1), "Credit for other restaurant");
		simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
		// Maps a credit's type code to the title shown in child rows; RC and RF share one title,
		// and a type not listed here gets null from the lookup.
		mapCreditShortTitles = new HashMap<String, String>();
		mapCreditShortTitles.put("GM", "iMenu4u Giftcard Credit");
		mapCreditShortTitles.put("GR", "Giftcard Credit");
		mapCreditShortTitles.put("RC", "Referral Credit");
		mapCreditShortTitles.put("RF", "Referral Credit");
		mapCreditShortTitles.put("MI", "Misc Credit");
		this.fragmentManager = fragmentManager;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public int getGroupCount() {

		if (listAvailableCredit != null)
			return listAvailableCredit.size();
		else
			return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the credits stored under the group's restId; the map must hold a list for that
		// id, since get returns null for a missing key.
		return mapCreditList.get(listAvailableCredit.get(groupPosition).restId).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listAvailableCredit.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Uses the same restId lookup as getChildrenCount, so childPosition indexes into that
		// restaurant's own list.
		return mapCreditList.get(listAvailableCredit.get(groupPosition).restId)
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; the holder in its tag keeps
		// both text views so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_credits4masterapp, parent, false);

			viewHolder = new GroupViewHolder();
			viewHolder.txtAvailalbeCredit = (TextView) convertView.findViewById(R.id.txtAvailalbeCredit);
			viewHolder.txtRestName = (TextView) convertView.findViewById(R.id.txtRestName);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (GroupViewHolder) convertView.getTag();

		Credits4MasterAppActivity.AvaiableCredit avlCredit = (Credits4MasterAppActivity.AvaiableCredit) getGroup(groupPosition);
		String restName = mapRestNames.get(avlCredit.restId);
		// The '$' char is prepended to the formatted available amount, and the right-hand icon
		// switches between collapse and expand with isExpanded.
		viewHolder.txtAvailalbeCredit.setText('$' + AppUtil.formatNumber(avlCredit.availableCredit));
		viewHolder.txtAvailalbeCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				isExpanded ? R.drawable.ic_action_collapse : R.drawable.ic_action_expand, 0);
		viewHolder.txtRestName.setText(restName + ": ");
        // This label is found on every bind rather than kept in the holder; it is visible only for
        // the -1 group, whose credit is not tied to one listed restaurant.
        View txtViewLblCreditRestNames = convertView.findViewById(R.id.txtViewLblCreditRestNames);
        txtViewLblCreditRestNames.setVisibility((avlCredit.restId == -1) ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind; a click opens the supported-restaurant dialog
        // through the fragment manager given to the constructor.
        txtViewLblCreditRestNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestList4CreditsDialogFragment restList4CreditsDialogFragment = new RestList4CreditsDialogFragment();
                restList4CreditsDialogFragment.show(fragmentManager, "Credit Supported Restaurant");
            }
        });

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_availablecredits, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtViewAvailableCreditAmt = (TextView) convertView.findViewById(R.id.txtViewAvailableCreditAmt);
			viewHolder.txtViewCreditShortTitle = (TextView) convertView.findViewById(R.id.txtViewCreditShortTitle);
			viewHolder.txtviewCreditDate = (TextView) convertView.findViewById(R.id.txtviewCreditDate);
			viewHolder.txtviewCreditExpiryDate = (TextView) convertView.findViewById(R.id.txtviewCreditExpiryDate);
			viewHolder.viewDivider = convertView.findViewById(R.id.viewDivider);
			viewHolder.txtViewCreditNote = (TextView) convertView.findViewById(R.id.txtViewCreditNote);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		CreditData credit = (CreditData) getChild(groupPosition, childPosition);
		// Shows what is left of the credit: an amount of 25 with 10 already debited gives "+ $"
		// followed by 15 as AppUtil formats it.
		viewHolder.txtViewAvailableCreditAmt.setText("+ $"+ AppUtil.formatNumber(credit.getAmount() - credit.getDebitAmount()));
		viewHolder.txtViewCreditShortTitle.setText(mapCreditShortTitles.get(credit.getCreditType()));
		viewHolder.txtviewCreditDate.setText(simpleDateFormat.format(credit.getCreatedTime()));

		// Both branches set visibility because a recycled row keeps whatever the previous credit
		// showed; the divider appears only together with an expiry date.
		if(credit.getEndTime()!=null){
			viewHolder.txtviewCreditExpiryDate.setText("Expiry Date: " + simpleDateFormat.format(credit.getEndTime()));
			viewHolder.txtviewCreditExpiryDate.setVisibility(View.VISIBLE);
			viewHolder.viewDivider.setVisibility(View.VISIBLE);
		}else{
			viewHolder.txtviewCreditExpiryDate.setVisibility(View.GONE);
			viewHolder.viewDivider.setVisibility(View.GONE);
		}

		// The note follows the same rule: hidden for a blank note so a recycled row does not show
		// an earlier credit's text.
		if (!AndroidAppUtil.isBlank(credit.getCreditNotes())) {
			viewHolder.txtViewCreditNote.setVisibility(View.VISIBLE);
			viewHolder.txtViewCreditNote.setText(credit.getCreditNotes());
		}else
			viewHolder.txtViewCreditNote.setVisibility(View.GONE);

		return convertView;

	}

	/**
	 * Holders cache each row's looked-up views and live in the row's tag between binds.
	 */
	private static class GroupViewHolder {
		TextView txtRestName, txtAvailalbeCredit;
	}

	private static class ViewHolder {
		TextView txtViewAvailableCreditAmt, txtViewCreditShortTitle, txtviewCreditDate, txtviewCreditExpiryDate, txtViewCreditNote;
		View viewDivider;
	}
}

/*
 * Backs a list of loyalty point balances, one row per restaurant, showing available points, points
 * expiring in 30 days and the restaurant name. Names come from a restaurant id to name map fetched
 * once in the constructor. getView reuses recycled rows through a ViewHolder kept in each view's
 * tag.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.AvailableLPResult;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Map;

public class LPListBaseAdapter extends BaseAdapter {
	
	private LayoutInflater inflater=null;
	ArrayList<AvailableLPResult> listLPts; 
	Context context = null;
	Map<Integer, String> map;

	public LPListBaseAdapter(ArrayList<AvailableLPResult> listLPts, Context context) {
		this.context = context;
		this.listLPts = listLPts;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		RestaurantDeploymentService deploymentService = new RestaurantDeploymentService (context);
		// Fetched once here, then read by getView for every row.
		map = deploymentService.getRestaurantNameMap();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row in that case.
		return listLPts != null ? listLPts.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed position instead of a result object.
		return listLPts != null ? listLPts.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		View view = convertView;
		ViewHolder viewHolder = null;
		// A new row is inflated and its three TextViews are looked up once. Recycled rows get them
		// back from the tag and skip findViewById.
		if(view == null) {
			view = inflater.inflate(R.layout.listview_lp4allrest_layout, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.txtViewAvailablePoint = (TextView)view.findViewById(R.id.txtViewAvailablePoint);
			viewHolder.txtViewPointExpIn30Days = (TextView)view.findViewById(R.id.txtViewPointExpIn30Days);
			viewHolder.txtViewRestName = (TextView)view.findViewById(R.id.txtViewRestName);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AvailableLPResult lpResult = listLPts.get(position);
		viewHolder.txtViewAvailablePoint.setText(String.valueOf(lpResult.getAvailablePoints()));
		viewHolder.txtViewPointExpIn30Days.setText(String.valueOf(lpResult.getPointExpiredIn30Days()));
		// If the restaurant id isn't in the map, get returns null and the name field shows no
		// text.
		viewHolder.txtViewRestName.setText(map.get(lpResult.getRestaurantId()));
		return view;
	}
	private static class ViewHolder {
		TextView txtViewAvailablePoint;
		TextView txtViewPointExpIn30Days;
		TextView txtViewRestName;
	}
}

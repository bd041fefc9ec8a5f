/*
 * List adapter that shows each restaurant's business tag in a CheckedTextView row and uses the
 * restaurant id as the item id. The row count is fixed when the adapter is built, and rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class RestList4BuyGCAdapter extends BaseAdapter {
	private LayoutInflater inflater= null;
	ArrayList<RestaurantDeploymentData> restList;
	Context context = null;
	/**
	 * Captured once in the constructor, 0 for a null list, so later changes to the list are not
	 * reflected in getCount.
	 */
	int totalRest;
	
	public RestList4BuyGCAdapter(Context ctx, ArrayList<RestaurantDeploymentData> appOrderItems) {
	    super();
	    this.restList = appOrderItems;
	    this.context = ctx;
	    inflater = ( LayoutInflater )context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.totalRest =  this.restList!=null?this.restList.size():0;
	}

	@Override
	public int getCount() {
		return this.totalRest;
	}

	@Override
	public Object getItem(int position) {
		return this.restList!=null?this.restList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are restaurant ids, which hasStableIds declares stable, so list selections
		// follow the restaurant rather than the position.
		return this.restList!=null?this.restList.get(position).getRestaurantId():0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder in the tag avoids
		// repeated view lookups.
		if(convertView==null) {
			vi = inflater.inflate(R.layout.listview_gcrestlist, parent, false);
			holder = new ViewHolder();

			holder.txtViewRestName = (CheckedTextView)vi.findViewById(R.id.checkTxtViewRestName);
			vi.setTag(holder);
		} else {
			holder=(ViewHolder)vi.getTag();
		}
		
		RestaurantDeploymentData restaurant = (RestaurantDeploymentData)getItem(position);
		holder.txtViewRestName.setText(restaurant.getBusinessTag());
		
		return vi;
	}
	
	static class ViewHolder {
		CheckedTextView txtViewRestName; 
	}
}

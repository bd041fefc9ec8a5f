/*
 * List adapter that shows each restaurant's business tag in a TextView row, reading the count from
 * the list on every call. Row views are recycled through a ViewHolder stored in the view's tag,
 * and item ids are positions.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class RestList4CreditAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context = null;
	private ArrayList<RestaurantDeploymentData> listRestaurants;

	public RestList4CreditAdapter(ArrayList<RestaurantDeploymentData> listRestaurants, Context ctx) {
		super();
		this.context = ctx;
		this.listRestaurants = listRestaurants;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is never called for it.
		return listRestaurants != null ? listRestaurants.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listRestaurants != null ? listRestaurants.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list is reordered or changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View vi = convertView;
		ViewHolder holder;

		// A row is inflated only when there is no recycled view; otherwise the cached holder from
		// the tag is reused.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_restname4credits, viewGroup, false);
			holder = new ViewHolder();

			holder.txtViewRestName4Credit = (TextView) vi.findViewById(R.id.txtViewRestName4Credit);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		RestaurantDeploymentData restaurant = listRestaurants.get(position);
		holder.txtViewRestName4Credit.setText(restaurant.getBusinessTag());

		return vi;
	}

	private static class ViewHolder {
		TextView txtViewRestName4Credit;
	}

}

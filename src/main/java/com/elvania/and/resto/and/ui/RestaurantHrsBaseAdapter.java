/*
 * Lists a restaurant's opening hours one row per day, where each row shows a day label and its
 * hours taken from a "day~hours" string. getView recycles rows and keeps their two text views in a
 * ViewHolder stored as the row's tag.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class RestaurantHrsBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater=null;
	ArrayList<String> arrayMapRestHrs = null;
	Context context = null;
	Typeface typeface;
	
	public RestaurantHrsBaseAdapter(ArrayList<String> arrayMapRestHrs, Context context) {
		super();
		this.arrayMapRestHrs = arrayMapRestHrs;
	     inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     typeface=Typeface.createFromAsset(context.getAssets(), "font.otf");	
	}

	@Override
	public int getCount() {
		// A null list shows no rows rather than failing.
		return arrayMapRestHrs!=null ? arrayMapRestHrs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayMapRestHrs!=null?arrayMapRestHrs.get(position):position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reused and overwritten on every getView call, so it only holds the split of the row drawn
	 * last.
	 */
	String calender[];
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View vi = convertView;
		ViewHolder holder;
		// A fresh row is inflated only when there is no view to recycle. A recycled row gets its
		// holder back from the tag set here.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_item_restohrs_layout, viewGroup, false);
            holder = new ViewHolder();
            holder.txtViewCalRestoHrs = (TextView) vi.findViewById(R.id.txtViewRestoHrs);
            holder.txtViewCalDay = (TextView) vi.findViewById(R.id.txtViewRestCalDay);
			vi.setTag(holder);
		} else {
            holder = (ViewHolder) vi.getTag();
        }
		
		// each entry is "day~hours"
		calender = arrayMapRestHrs.get(position).split("~");
		holder.txtViewCalDay.setText(AndroidAppUtil.getValueAtIndex(calender,0));
		holder.txtViewCalRestoHrs.setText(AndroidAppUtil.getValueAtIndex(calender,1).trim());
		return vi;
	}
	
	 static class ViewHolder {
	        TextView txtViewCalRestoHrs;
	        TextView txtViewCalDay;
	       
	    }

}

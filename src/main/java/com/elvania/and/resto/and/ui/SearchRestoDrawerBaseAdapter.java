/*
 * Turns a list of drawer items into rows that each show the item's text and icon, reusing rows
 * through a view holder kept in the row tag.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.resto.vo.RestoDrawerItem;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class SearchRestoDrawerBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<RestoDrawerItem> list;
	Context context;
	
	public SearchRestoDrawerBaseAdapter(ArrayList<RestoDrawerItem> list, Context context){
		this.list = list;
		this.context = context;
		// Inflater taken once from the context's system service and reused for every new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		// A null list reports zero rows, so getView, which reads the list without a null check, is
		// never asked for a position.
		return list!=null?list.size():0;
	}

	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView txtViewText;
		ImageView imgViewDrawerItem;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = convertView;
		ViewHolder holder = null;
		if (v == null) {
			v = inflater.inflate(R.layout.listview_searchdrawer_item_layout, viewGroup, false);
			holder = new ViewHolder();
			holder.txtViewText = (TextView)v.findViewById(R.id.txtViewRestoOption);
			// Applied only at inflation, the colour selector changes the text colour with the
			// row's state, such as pressed or selected.
			holder.txtViewText.setTextColor(context.getResources().getColorStateList(R.color.drawer_textcolor_selector));
			holder.imgViewDrawerItem =(ImageView)v.findViewById(R.id.imgViewDrawerItem);
			v.setTag(holder);
		}else{
			holder = (ViewHolder)v.getTag();
		}
		RestoDrawerItem drawerItem = list.get(position);
		holder.txtViewText.setText(drawerItem.getText());
		// The icon is set from the item's resource id on every bind, replacing whatever a recycled
		// row showed.
		holder.imgViewDrawerItem.setImageResource(drawerItem.getImgResourceId());
		return v;
	}
}

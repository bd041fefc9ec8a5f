/*
 * Binds a list of RestoDrawerItem objects to rows built from listview_profile_menu, showing each
 * item's text and icon and reporting taps as a RestoFeature to the listener given to the
 * constructor. getView reuses recycled rows through a ViewHolder kept in the row's tag. It writes
 * each item's feature into that holder and registers the adapter as the row's click listener, and
 * onClick then reads the holder back from the clicked view.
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

public class UserProfileListAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	ArrayList<RestoDrawerItem> list;
	/**
	 * Holds only the most recently bound row's holder, since every getView call overwrites it.
	 */
	ViewHolder viewHolder;
	LayoutInflater inflater;
    onClickListener onClickListener;
    boolean isLoggedInUser;
	
    /**
     * Implemented by the owner of the list, which receives the feature of the tapped row.
     */
    interface onClickListener{
    	public void onListItemClickListener(RestoFeature restoFeature);
    }	
    
	public UserProfileListAdapter(Context context, ArrayList<RestoDrawerItem> userProfileDatas, onClickListener onClickListener){
        this.list = userProfileDatas;
        this.context =context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClickListener = onClickListener;    
	}

	@Override
	public int getCount() {		
		// A null list is shown as an empty list instead of throwing.
		return (list != null)?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null)?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;		
		
        if(view ==null){
            view = inflater.inflate(R.layout.listview_profile_menu, parent, false);

        	viewHolder = new ViewHolder();
        	viewHolder.txtViewText = (TextView)view.findViewById(R.id.textViewProfileMenu);
            // The text color is set only when a row is first inflated; recycled rows keep it.
            viewHolder.txtViewText.setTextColor(context.getResources().getColorStateList(R.color.black));	

        	viewHolder.imgViewDrawerItem = (ImageView)view.findViewById(R.id.imageViewProfile);
        	view.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) view.getTag();
        }	
		
		RestoDrawerItem menuItem = list.get(position);		
		viewHolder.txtViewText.setText(menuItem.getText());
		viewHolder.imgViewDrawerItem.setImageResource(menuItem.getImgResourceId());
		// The feature is stored in the holder because onClick receives only the view, not the
		// position.
		viewHolder.restoFeature = menuItem.getRestoFeature();	
		view.setOnClickListener(this);		
		
		return view;
	}

	@Override
	public void onClick(View view) {
		// The tag is always the ViewHolder attached in getView, so the cast holds for rows this
		// adapter created.
		onClickListener.onListItemClickListener(((ViewHolder) view.getTag()).restoFeature);
	}	

	/**
	 * A static nested class, so holders keep no reference to the adapter instance.
	 */
	static class ViewHolder {
		RestoFeature restoFeature;
		TextView txtViewText;
		ImageView imgViewDrawerItem;        
	}
}

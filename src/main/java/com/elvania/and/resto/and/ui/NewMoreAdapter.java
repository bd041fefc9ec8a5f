/*
 * Binds a list of RestoDrawerItem objects to list rows: items with menu type 1 render as a plain
 * header text, and all others render as an icon row with an optional notification badge and
 * divider. getView reuses row views through a ViewHolder kept in each view's tag. It also copies
 * the row's RestoFeature into that holder, so onClick can read it back from the tapped view and
 * pass it to the listener given to the constructor. Rows whose feature is null produce no
 * callback.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.vo.RestoDrawerItem;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;

public class NewMoreAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Callback through which the hosting screen receives the feature of a tapped row; it is called
	 * only with non-null features.
	 */
	interface onClickListener{
		void onListItemClickListener(RestoFeature restoFeature);
	}
	
	Context context;
	ArrayList<RestoDrawerItem> list;
	LayoutInflater inflater;
	boolean isLoggedInUser;
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call and carries
	 * no meaning between calls.
	 */
	ViewHolder viewHolder;
	onClickListener onClickListener;

	public NewMoreAdapter(Context context, ArrayList<RestoDrawerItem> userProfileDatas,onClickListener onClickListener) {
		super();
		this.list = userProfileDatas;
		this.context = context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClickListener = onClickListener;
	}

	 
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls getView and the unguarded
		// list.get there is not reached.
		return list != null ? list.size() :0;
	}

	public Object getItem(int position) {
		return (list != null ? list.get(position) :null);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// Inflates against the parent for correct layout params but leaves attaching to the
			// ListView.
			convertView=inflater.inflate(R.layout.listview_more_offer_list_layout, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			viewHolder.txtViewText = (TextView) convertView.findViewById(R.id.textViewProfileMenu);
			viewHolder.imgViewDrawerItem = (ImageView) convertView.findViewById(R.id.imageViewProfile);
			viewHolder.txtViewHeaderMenu = (TextView) convertView.findViewById(R.id.txtViewHeader);
			viewHolder.viewLine = convertView.findViewById(R.id.line);
			viewHolder.txtNotification = (TextView) convertView.findViewById(R.id.txtViewNotification);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RestoDrawerItem mRestoDrawerItem = list.get(position);
		if (mRestoDrawerItem.getMenuType() == 1) {
			viewHolder.relativeLayout.setVisibility(View.GONE);
			viewHolder.txtViewHeaderMenu.setVisibility(View.VISIBLE);
			viewHolder.txtViewHeaderMenu.setText(mRestoDrawerItem.getText());
			// The feature is rewritten on every bind, so a recycled view never keeps the previous
			// row's feature for the click handler.
			viewHolder.restoFeature = mRestoDrawerItem.getRestoFeature();
		} else {
			// The badge row is picked by its displayed text. Its count is queried from
			// BannerService for the selected restaurant and the current time each time the row is
			// bound.
			if(mRestoDrawerItem.getText().toString().equals("Notifications")) {
				int notifCount = new BannerService(context).getNewNotifCount(RestoAppCache.getAppState(context).getSelectedRestoId(), (new Date()).getTime());
				if (notifCount > 0) {
					viewHolder.txtNotification.setText("" + notifCount);
					viewHolder.txtNotification.setVisibility(View.VISIBLE);
				} else {
					viewHolder.txtNotification.setVisibility(View.GONE);
				}
			} else {
				// A recycled view may still show a badge from an earlier Notifications row, so
				// every other row hides it explicitly.
				viewHolder.txtNotification.setVisibility(View.GONE);
			}
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
			viewHolder.txtViewText.setText(mRestoDrawerItem.getText());
			viewHolder.imgViewDrawerItem.setImageResource(mRestoDrawerItem.getImgResourceId());
			viewHolder.txtViewHeaderMenu.setVisibility(View.GONE);
			// The stored value goes straight to setVisibility, so it must be one of View.VISIBLE,
			// INVISIBLE or GONE.
			viewHolder.viewLine.setVisibility(mRestoDrawerItem.getDeviderVisible());
			viewHolder.restoFeature = mRestoDrawerItem.getRestoFeature();
		}
		convertView.setOnClickListener(this);
		return convertView;
	}


	@Override
	public void onClick(View v) {
		// The tag is the ViewHolder set in getView, which holds the feature of the row last bound
		// to this view.
		ViewHolder holder = (ViewHolder) v.getTag();
		RestoFeature selectedFeature = holder.restoFeature;
		if(selectedFeature != null) {
			onClickListener.onListItemClickListener(selectedFeature);
		}
	}
	
	
	static class ViewHolder {
		RelativeLayout relativeLayout;
		TextView txtViewText,txtViewHeaderMenu,txtNotification;
		ImageView imgViewDrawerItem;
		View viewLine;
		RestoFeature restoFeature;

	 }
}

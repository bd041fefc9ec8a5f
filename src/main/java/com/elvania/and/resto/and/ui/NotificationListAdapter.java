/*
 * Binds a list of BannerData notifications to rows showing heading, description, creation time and
 * a type icon. Read notifications are drawn in gray and others in black, and the same color tints
 * the icon.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.resto.vo.BannerData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

	ArrayList<BannerData> list;
	Context context = null;
	SimpleDateFormat simpleDateFormat;
	int totalItems = 0;
	Map<String, Integer> mapIcons;
	
	public NotificationListAdapter(ArrayList<BannerData> list, Context context) {
		this.context=context;
		this.list = list;
		// Pattern gives day, short month name and year, then 12-hour time with an AM/PM marker,
		// separated by two spaces.
		simpleDateFormat = new SimpleDateFormat("dd MMM yyyy  hh:mm a");
		// Row count is taken once here, and getItemCount keeps returning this value; a null list
		// yields zero rows.
		totalItems = (this.list!=null ? this.list.size() : 0);
		// Maps the notification type code of each banner to its row icon; only these three codes
		// have an entry.
		mapIcons = new HashMap<>();
		mapIcons.put("NB", R.drawable.im_notification);
		mapIcons.put("NC", R.drawable.ic_offer_1);
		mapIcons.put("NO", R.drawable.im_myorder);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_notif_layout, parent, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Reads the item by the holder's adapter position rather than the position argument.
		BannerData bannerData = list.get(holder.getAdapterPosition());
		holder.txtViewNotiHeader.setText(bannerData.getBannerHeading());
		holder.txtViewNotiBody.setText(bannerData.getBannerDesc());
		// Creation time is treated as epoch milliseconds.
		holder.txtViewNotiTime.setText(simpleDateFormat.format(new Date(bannerData.getCreatedTime())));
		int color = Color.BLACK;
		// Only the exact string Y counts as read; any other value, including null, keeps the row
		// black.
		if("Y".equals(bannerData.getReadStatus())){
			color = context.getResources().getColor( R.color.gray );
		}
		
		holder.txtViewNotiHeader.setTextColor(color);
		holder.txtViewNotiBody.setTextColor(color);
		holder.txtViewNotiTime.setTextColor(color);
		holder.imgViewNotif.setColorFilter(color);
		holder.imgViewNotif.setImageResource(mapIcons.get(bannerData.getNotificationType()));
	}


	@Override
	public int getItemCount() {
		return totalItems;
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder	{
		TextView txtViewNotiHeader;
		TextView txtViewNotiBody;
		TextView txtViewNotiTime;
		ImageView imgViewNotif;
		
		public ViewHolder(View itemView) {
			super(itemView);
			txtViewNotiHeader = (TextView) itemView.findViewById(R.id.txtViewNotiHeader);
			txtViewNotiBody = (TextView) itemView.findViewById(R.id.txtViewNotiBody);
			txtViewNotiTime = (TextView) itemView.findViewById(R.id.txtViewNotiTime);
			imgViewNotif = (ImageView) itemView.findViewById(R.id.imgViewNotif);
		}
	}
}

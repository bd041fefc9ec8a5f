/*
 * List adapter that renders restaurant rows. Its behaviour depends on the caller name: rows for
 * SearchRestaurantActivity hide the favourite, marker and map controls; rows for
 * MapRestListFragment show 1-based marker numbers and a directions button; all other callers get a
 * favourite checkbox and a show-on-map button. The favourite set is loaded from
 * RestaurentFavouriteService at construction unless the adapter shows the favourites list, and
 * loadFavRestSet reloads it. Favourite toggles write through the service and send the local
 * broadcast "OnMarkFavRest". Open-status and map clicks are passed to LocateRestListener.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.RestaurentFavouriteService;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;

public class MasterAppRestListAdapter extends BaseAdapter {

	ArrayList<RestaurantDeploymentData> restList;
	private LayoutInflater inflater = null;
	Context context = null;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	RestoCustomListener listener;
	DecimalFormat decimalFormat;
	/**
	 * Restaurant ids marked favourite; this stays null in favourites-list mode, where getView
	 * marks every row checked instead of reading it.
	 */
	Set<Integer> setFavRest;
	boolean favoriteList = false;
	/**
	 * Compared against fully qualified class names in getView to choose the row layout variant.
	 */
	String callerFragmentName = null;
	boolean isLoggedInUser = false;
	
	LocateRestListener locateBtnClickListener;
	
	public MasterAppRestListAdapter(Context context, ArrayList<RestaurantDeploymentData> restList
									, RestoCustomListener listener, boolean isFavoriteList
									, String callerFragment, LocateRestListener locateRestListener) {
		super();
		this.restList = restList;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton is initialised with a default configuration before any
		// displayImage call from getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.listener = listener;
		// The "#" pattern prints whole numbers only, so distances show as rounded miles.
		this.decimalFormat = new DecimalFormat("#");
		this.favoriteList = isFavoriteList;
		if (!favoriteList) {
			setFavRest = new RestaurentFavouriteService(context).getFavoriteRestaurantListMap();
		}
		this.callerFragmentName = callerFragment;
		this.locateBtnClickListener = locateRestListener;
		// Login status is read once, so logging in after the adapter is built does not enable
		// favourite marking on it.
		this.isLoggedInUser = AndroidAppUtil.getUserLogInStatus(context) == 1;
	}

	/**
	 * Refreshes the favourite ids from the service, for example after favourites change elsewhere.
	 */
	public void loadFavRestSet() {
		setFavRest = new RestaurentFavouriteService(context).getFavoriteRestaurantListMap();
	}
	
	@Override
	public int getCount() {
		return (restList != null) ? restList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (restList != null) ? restList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must rely on position rather than id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled convertView keeps its holder in the tag, so the lookups run only once per
		// inflated row and each field is reassigned below.
		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.listview_restlist_layout, parent, false);
			holder = new ViewHolder();
			holder.txtViewRestName = (TextView) convertView.findViewById(R.id.txtViewRestoName);
			holder.imgViewRestoIcon = (ImageView) convertView.findViewById(R.id.imgRestoIcon);
			holder.txtViewRestAddress = (TextView) convertView.findViewById(R.id.txtViewRestoAddress);
			holder.txtViewCuisions = (TextView) convertView.findViewById(R.id.txtViewCuisions);
			holder.txtViewOrderTypes = (TextView) convertView.findViewById(R.id.txtViewOrderTypes);
			holder.txtViewDistance = (TextView) convertView.findViewById(R.id.txtViewDistance);
			holder.checkBoxMarFavRest = (CheckBox)convertView.findViewById(R.id.checkBoxMarFavRest);
			holder.txtViewMarkerNo = (TextView) convertView.findViewById(R.id.txtViewMarkerNo);
			holder.imgShowOnMap = (View)convertView.findViewById(R.id.imgShowOnMap);
			holder.imgDirection = (View)convertView.findViewById(R.id.imgDirection);
			holder.txtViewRestOpenStatus = (Button) convertView.findViewById(R.id.txtViewRestOpenStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RestaurantDeploymentData rowItem = (RestaurantDeploymentData)getItem(position);
		
		holder.txtViewRestName.setText(rowItem.getBusinessTag());
		
		String distance;
		// Distances of zero or below hide the label; for example, 8046.72 metres divided by
		// 1609.344 gives 5.0, shown as "5 mi".
		if (rowItem.getDistance2Restaurant() > 0) {
			// metres to miles
			distance = decimalFormat.format(rowItem.getDistance2Restaurant()/1609.344) + " mi" ;
		} else {
			distance = "";
		}
		holder.txtViewDistance.setText(distance);
		holder.txtViewDistance.setVisibility(AndroidAppUtil.isBlank(distance) ? View.GONE : View.VISIBLE);
				
		// Builds the address as the area, a line break, then "city, state", with ", zip" appended
		// only when the zip code is non-blank.
		String address = rowItem.getArea() + "\n" + rowItem.getCity() + ", " + rowItem.getState() + 
						(AndroidAppUtil.isBlank(rowItem.getZipcode()) ? "" : (", " + rowItem.getZipcode()));
		holder.txtViewRestAddress.setText(address);

		// The status button appears only when a next opening time exists; its background reflects
		// whether the open status is "Y".
		holder.txtViewRestOpenStatus.setVisibility(!AndroidAppUtil.isBlank(rowItem.getNextOpenTime()) ? View.VISIBLE : View.GONE);
		holder.txtViewRestOpenStatus.setBackgroundResource("Y".equalsIgnoreCase(rowItem.getRestOpenStatus()) 
												? R.drawable.btn_rest_open : R.drawable.btn_rest_closed);
		holder.txtViewRestOpenStatus.setText(!AndroidAppUtil.isBlank(rowItem.getNextOpenTime()) ? rowItem.getNextOpenTime() : "");
		// Each clickable view stores its row position as a tag, so listeners resolve the current
		// row on recycled views at click time.
		holder.txtViewRestOpenStatus.setTag(position);
		holder.txtViewRestOpenStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RestaurantDeploymentData rowItem = (RestaurantDeploymentData)getItem((Integer)v.getTag());
				locateBtnClickListener.showRestaurantCalender(rowItem);
			}
		});
		
		String cuisions = "";
		if (!AndroidAppUtil.isBlank(rowItem.getCuisines())) {
			cuisions = rowItem.getCuisines();
		}
		holder.txtViewCuisions.setText(cuisions);
		
		StringBuilder orderTypes = new StringBuilder();
		// Order types are joined with " | " in a fixed order: dine-in, takeaway, home delivery.
		// The label is hidden when none apply.
		if ("Y".equalsIgnoreCase(rowItem.getDinIn())) {
			orderTypes = orderTypes.append(context.getResources().getString(R.string.DeliveryType_Dining));
		}
		if ("Y".equalsIgnoreCase(rowItem.getCarryOut())) {
			orderTypes = orderTypes.append((orderTypes.length()>0?" | ":"") + context.getResources().getString(R.string.DeliveryType_Takeaway));
		}
		if ("Y".equalsIgnoreCase(rowItem.getDelivery())) {
			orderTypes = orderTypes.append((orderTypes.length()>0?" | ":"") + context.getResources().getString(R.string.DeliveryType_HomeDelivery));
		}
		holder.txtViewOrderTypes.setText(orderTypes.toString());
		holder.txtViewOrderTypes.setVisibility(orderTypes.length() > 0 ? View.VISIBLE : View.GONE);
		
		String hostName = "app-server.example";

		// The logo URL is built from the facility id and loaded asynchronously into the row icon.
		String imgUrl = "https://" + hostName + "/RestoWeb/FileRendererServlet?fileName=" + rowItem.getFacilityId() + "_logo.png&imgLoc=receipt_images";
		imageLoader.displayImage(imgUrl, holder.imgViewRestoIcon);
		
		if (SearchRestaurantActivity.class.getName().equals(callerFragmentName)) {
			holder.checkBoxMarFavRest.setVisibility(View.GONE);
			holder.txtViewMarkerNo.setVisibility(View.GONE);
			holder.imgShowOnMap.setVisibility(View.GONE);
		} else if (MapRestListFragment.class.getName().equals(callerFragmentName)) {
			holder.checkBoxMarFavRest.setVisibility(View.GONE);
			holder.txtViewMarkerNo.setVisibility(View.VISIBLE);
			// Markers are numbered from 1, so the row at position 0 shows "1".
			holder.txtViewMarkerNo.setText(String.valueOf(position+1));
			holder.txtViewMarkerNo.setTextColor(Color.BLUE);
			holder.imgShowOnMap.setVisibility(View.GONE);
			holder.imgDirection.setVisibility(View.VISIBLE);
			holder.imgDirection.setTag(position);
			holder.imgDirection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RestaurantDeploymentData rowItem = restList.get((Integer)v.getTag());
					showDirection(rowItem.getLat(), rowItem.getLng(), rowItem.getBusinessTag());
				}
			});
		} else {
			// The old listener is cleared before setChecked, so restoring a recycled row's state
			// cannot trigger a favourite write or broadcast.
			holder.checkBoxMarFavRest.setOnCheckedChangeListener(null);
			if (favoriteList) {
				holder.checkBoxMarFavRest.setChecked(true);
			} else {
				holder.checkBoxMarFavRest.setChecked(setFavRest.contains(rowItem.getRestaurantId()));
			}
			holder.checkBoxMarFavRest.setTag(position);
			holder.checkBoxMarFavRest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					RestaurantDeploymentData rowItem = (RestaurantDeploymentData)getItem((Integer)buttonView.getTag());
					int restId = rowItem.getRestaurantId();
					if (isLoggedInUser) {
						// In the favourites list any toggle deletes the favourite and broadcasts
						// that row's position. In other lists the broadcast carries -1, and the
						// new checked state chooses mark or delete.
						if (favoriteList) {
							new RestaurentFavouriteService(context).deleteFavRestaurant(restId);
							broadcastFavRestChanges((Integer)buttonView.getTag());
						} else {
							broadcastFavRestChanges(-1);
							if (isChecked) {
								new RestaurentFavouriteService(context).markFavoriteRest(restId);
							} else {
								new RestaurentFavouriteService(context).deleteFavRestaurant(restId);
							}
						}
					} else {
						// For users who are not logged in, the toast appears only when they tried
						// to check the box, and the box is then reset to unchecked.
						if (buttonView.isChecked()) { 
							Toast.makeText(context, "Login to Mark Favorite", Toast.LENGTH_SHORT).show();
						}
						buttonView.setChecked(false);
					}
				}
			});
			holder.imgShowOnMap.setVisibility(View.VISIBLE);
			holder.imgShowOnMap.setTag(position);
			holder.imgShowOnMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RestaurantDeploymentData rowItem = restList.get((Integer)v.getTag());
					locateBtnClickListener.onLocateRestOnMap(rowItem);
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Sends the caller name and row position to local receivers; -1 marks a change that is not
	 * tied to a removable row.
	 */
	private void broadcastFavRestChanges(int position) {
        Intent baSearch = new Intent("OnMarkFavRest");
        baSearch.putExtra("callerFragmentName", callerFragmentName);
        baSearch.putExtra("position", position);
        LocalBroadcastManager.getInstance(context).sendBroadcast(baSearch);
	}

	static class ViewHolder {
		TextView txtViewRestName;
		ImageView imgViewRestoIcon;
		TextView txtViewRestAddress;
		TextView txtViewCuisions;
		TextView txtViewOrderTypes;
		TextView txtViewDistance;
		CheckBox checkBoxMarFavRest;
		TextView txtViewMarkerNo;
		View imgShowOnMap, imgDirection;
		Button txtViewRestOpenStatus;
	}
	
	private void  showDirection(double lat,double lng,String currentSelectedRestaurant) {
		// The google.navigation query with latitude and longitude asks a navigation app for
		// directions to the restaurant.
		String uri = "google.navigation:q="+lat+","+lng;
		 Uri direction = Uri.parse(uri);
		 
		 Intent intent = new Intent(Intent.ACTION_VIEW, direction);
	     // The activity is started only when some app resolves the intent; otherwise the click
	     // does nothing.
	     if (context.getPackageManager().resolveActivity(intent, 0) != null) {
	    	 context.startActivity(intent);
	     }
	}

}

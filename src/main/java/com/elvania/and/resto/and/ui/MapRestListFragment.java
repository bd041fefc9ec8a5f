/*
 * Shows a list of restaurant deployments next to a Google map that has one text-icon marker per
 * restaurant, and keeps the two in step. The list is loaded in onActivityCreated. renderMap builds
 * the markers and the list adapter once the map has loaded, and mapMarkerIds and markerArrayList
 * link marker ids to list positions, so tapping either side selects the same restaurant. A popup
 * overlay (infoWindowContainer) shows the selected restaurant and is moved every 16 ms to sit over
 * trackedPosition. Local broadcasts reload or re-render, and selection state is shared through
 * restaurantDeploymentData, tempMarker, data and pos.
 */
package com.elvania.and.resto.and.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MapRestListFragment extends Fragment implements RestoCustomListener,
		OnMapReadyCallback, LocateRestListener {

	/**
	 * Delay in milliseconds between popup position updates, about one frame at 60 fps.
	 */
	private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
	/**
	 * The host activity implements this; renderMap calls onPinChaged(true) when no restaurant lies
	 * inside the nearby radius.
	 */
	interface OnpinLocationChagedListener{
		public void onPinChaged(boolean isOutNearby);
	}

	/**
	 * Cast from the host activity in onAttach; it stays null if that cast fails.
	 */
	OnpinLocationChagedListener pinLocationChage;
	ListView listViewRestoList;
	GoogleMap googleMap;
	MapView mapView;
	ViewGroup parentView;
	RestaurantDeploymentData restaurantDeploymentData;
	MasterRestSelectionListener callback;
	View rootView;
	ArrayList<Marker> markerArrayList;
	/**
	 * Marker of the restaurant whose popup is open. It is hidden while the popup shows and is made
	 * visible again by visibleMarker or a map click.
	 */
	Marker tempMarker;
	private Handler handler;
	private Runnable positionUpdaterRunnable;
	private AbsoluteLayout infoWindowContainer;
	private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
	private AbsoluteLayout.LayoutParams overlayLayoutParams;
	/**
	 * Set by InfoWindowLayoutListener to half the popup width and its full height, so the popup's
	 * bottom centre lands on the tracked point.
	 */
	private int popupXOffset;
	private int popupYOffset;
	/**
	 * Map coordinate the popup follows; while null the updater never moves the popup.
	 */
	private LatLng trackedPosition;
	/**
	 * Restaurant and list index found by the last "ShowOnMap" broadcast. If no id matches, data is
	 * null, pos stays 0 and nothing is shown on the map.
	 */
	RestaurantDeploymentData data=null;
	int pos=0;
	ArrayList<RestaurantDeploymentData> restList;

	/**
	 * Set by a "ShowOnMap" broadcast and cleared by renderMap, which then zooms to that restaurant
	 * instead of fitting the nearby markers.
	 */
	boolean isShowOnMap;
	/**
	 * Marker id to index in restList, rebuilt on every renderMap.
	 */
	Map<String,Integer> mapMarkerIds;
	/**
	 * Before this is true, "ShowOnMap" only records data and pos; the renderMap call in onMapReady
	 * then picks them up because isShowOnMap is still set.
	 */
	boolean isMapReady=false;

	/**
	 * Stores the position in the arguments; nothing in this class reads it back.
	 */
	public static MapRestListFragment getInstance(int position) {
		MapRestListFragment fragmentFirst = new MapRestListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Gate for camera moves driven by list scrolling. Selections clear it so the list's own scroll
	 * to the selected row does not pull the camera away; a user scroll-state change sets it again.
	 */
	boolean isScrollStateChanged=true;


	/**
	 * Distance in km from the filter location to the restaurant renderMap is processing.
	 */
	float distance=0;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// parentView was inflated in onCreateView, which runs before this callback.
		listViewRestoList = (ListView) parentView.findViewById(R.id.listViewRestoList);
		AppService appService = new AppService(getActivity());
		RestaurantDeploymentService restaurantDeploymentService = new RestaurantDeploymentService(getActivity());
		// Loads the list with the saved cuisine and order-type filters; the "ListFilter" broadcast
		// repeats this same call.
		restList = restaurantDeploymentService.getRestaurantDeploymentList_app(0, null,appService.getCuisionFilter(),appService.getOrderTypeFilter(),"SD");

		// MapView needs the fragment's lifecycle calls forwarded to it; onResume, onPause and
		// onDestroy do the same.
		mapView.onResume();

	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

		// The receiver is registered only while the fragment is resumed and is unregistered in
		// onPause, so broadcasts sent while paused are not seen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ListFilter");
		intentFilter.addAction("ShowOnMap");
		intentFilter.addAction("RefreshMap");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}


	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
		mapView.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = (ViewGroup) inflater.inflate(
				R.layout.fragment_map_restlist, container, false);
		mapView = (MapView) parentView.findViewById(R.id.mapView);
		// onCreate must reach the MapView before getMapAsync; onMapReady is called back later on
		// the main thread.
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);

		infoWindowContainer = (AbsoluteLayout) parentView.findViewById(R.id.layout_popup);
		infoWindowLayoutListener = new InfoWindowLayoutListener();
		// Runs again whenever the popup's layout changes, so the centring offsets follow its
		// current size.
		infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(infoWindowLayoutListener);
		overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();

		// Starts the popup-position loop on the main thread; the runnable keeps rescheduling
		// itself.
		handler = new Handler(Looper.getMainLooper());
		positionUpdaterRunnable = new PositionUpdaterRunnable();
		handler.post(positionUpdaterRunnable);
		return parentView;
	}

	/**
	 * Listener callbacks with no use on this screen are left empty.
	 */
	@Override
	public void onItemSelected(int position, int action, int Id) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onPaymentTokenCreated(String token,String paymentError) {
	}

	@Override
	public void onPaymentCompleted(boolean success,String error) {
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String sAction = intent.getAction();

			// Looks up the list index of the restaurant whose deployment id came with the
			// broadcast.
			if (sAction == "ShowOnMap" && AndroidAppUtil.isInternetAvailable(getActivity())) {
				int restDepId = intent.getIntExtra("restaurantDepId", 0);

				data=null;
				pos=0;
				int len = restList.size();
				for(int i=0;i<len;i++){
					if (restList.get(i).getDeploymentId() == restDepId) {
						data = restList.get(i);
						pos=i;
						break;
					}
				}
				MapRestListFragment.this.isShowOnMap = data != null;

				if(isMapReady)
				{
					// Clearing removes every marker, and renderMap adds them back. The scroll
					// listener is detached so scrolling to pos does not move the camera.
					restaurantDeploymentData = data;
					googleMap.clear();
					listViewRestoList.setOnScrollListener(null);
					renderMap();
				}
			}
			else if(sAction == "ListFilter" && AndroidAppUtil.isInternetAvailable(getActivity()))
			{
				AppService appService = new AppService(getActivity());
				RestaurantDeploymentService restaurantDeploymentService = new RestaurantDeploymentService(getActivity());
				// Reloads with the current filters and hides the popup, since the selected
				// restaurant may no longer be in the list.
				restList = restaurantDeploymentService.getRestaurantDeploymentList_app(0, null,appService.getCuisionFilter(),appService.getOrderTypeFilter(),"SD");

				if(infoWindowContainer!=null)
					infoWindowContainer.setVisibility(View.INVISIBLE);
				if(isMapReady) {
					googleMap.clear();
					renderMap();
				}

			}
			else{
				// Any other action, such as "RefreshMap", clears the map when online and renders
				// again.
				if(isMapReady) {
				if(AndroidAppUtil.isInternetAvailable(getActivity()))
				googleMap.clear();
				renderMap();
				}

			}
		}
	};

	/**
	 * Each run converts trackedPosition to screen pixels through the map projection, so the popup
	 * follows panning and zooming while it is visible.
	 */
	private class PositionUpdaterRunnable implements Runnable {
		/**
		 * Starting at MIN_VALUE makes the first comparison differ, so the first visible run always
		 * places the popup.
		 */
		private int lastXPosition = Integer.MIN_VALUE;
		private int lastYPosition = Integer.MIN_VALUE;

		@Override
		public void run() {
			// Reposting first keeps the 16 ms cadence whichever branch runs below.
			handler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);

			if (trackedPosition != null && infoWindowContainer.getVisibility()==View.VISIBLE) {
				Point targetPosition = googleMap.getProjection().toScreenLocation(trackedPosition);

				// only refresh if position has changed
				if (lastXPosition != targetPosition.x || lastYPosition != targetPosition.y) {
					if(mapView.getChildCount()<1)
						mapView.removeView(infoWindowContainer);

					// Example: marker at screen (300, 500) with a 200×120 popup gives offsets 100
					// and 120, so x = 300 - 100 + 5 = 205 and y = 500 - 120 = 380; the popup's
					// bottom edge sits at the marker's y.
					overlayLayoutParams.x = targetPosition.x - popupXOffset+5;
					overlayLayoutParams.y = targetPosition.y - popupYOffset;
					infoWindowContainer.setLayoutParams(overlayLayoutParams);

					lastXPosition = targetPosition.x;
					lastYPosition = targetPosition.y;
				}
			}
		}
	}

	private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			popupXOffset = infoWindowContainer.getWidth() / 2;
			popupYOffset = infoWindowContainer.getHeight();
		}
	}

	/**
	 * When the first visible row is past 4 and the gate is open, fits the camera to five
	 * consecutive restaurants. Example: first row 7 of 20 includes rows 7..11. First row 17 of 20
	 * gives 22 > 20, so rows 15..19 are used.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
			isScrollStateChanged = true;
		}

		@Override
		public void onScroll(AbsListView absListView, int i, int visibleCount, int totalItemCount) {
			if(i > 4 && isScrollStateChanged){
				int actualstart = i;
				int start = i;
				if(start+5>totalItemCount)
				{
					actualstart=totalItemCount;
					start = totalItemCount-5;
				}
				else
					actualstart+=5;

				LatLngBounds.Builder bld = LatLngBounds.builder();
				int len = actualstart;
				for (int j = start; j < len; j++) {
					RestaurantDeploymentData temp = restList.get(j);
					LatLng latLng = new LatLng(temp.getLat(), temp.getLng());
					bld.include(latLng);
				}
				// The bounds are fitted with 10 px padding.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bld.build(), 10));
			}
		}
	};

	/**
	 * The popup's button hands the currently selected restaurant to the host activity.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			callback.onRestaurantSelected(restaurantDeploymentData);
		}
	};


	@Override
	public void onMapReady(GoogleMap map) {
		// The map can arrive after the fragment has detached; stopping here avoids using a null
		// activity.
		if (getActivity() == null) {
			return;
		}
		googleMap = map;
		isMapReady=true;
		Log.e("onMapReady", new Date()+"");

		mapView.setVisibility(View.VISIBLE);
		// The my-location layer is enabled only if either location permission is held; otherwise
		// request code 1010 is answered in onRequestPermissionsResult.
		if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION},1010);
		}else{
			googleMap.setMyLocationEnabled(true);
		}

		// A tap on empty map closes the popup and shows the marker it was covering again.
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				infoWindowContainer.setVisibility(View.GONE);
				if(tempMarker!=null)
					tempMarker.setVisible(true);
				tempMarker=null;
				isScrollStateChanged=false;
			}
		});


		final UiSettings uiSettings = googleMap.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(true);
		uiSettings.setMapToolbarEnabled(false);
		// Top padding of 80 px keeps map controls and camera fitting clear of the top strip.
		googleMap.setPadding(0, 80, 0, 0);

		// The marker id maps to a list position. The "Current Location" marker is not in
		// mapMarkerIds, so unboxing the null lookup throws; the catch then returns false and the
		// map handles that click itself. Returning true stops the map's own info window and camera
		// move.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Detached so the programmatic scroll below does not fit the camera; the next
				// touch attaches it again.
				listViewRestoList.setOnScrollListener(null);
				try {

					isScrollStateChanged=false;
					restaurantDeploymentData = restList.get((int) mapMarkerIds.get(marker.getId()));
					visibleMarker();
					tempMarker=marker;
					inVisibleMarker();
					trackedPosition = marker.getPosition();

					listViewRestoList.smoothScrollToPosition((int)mapMarkerIds.get(marker.getId()));
					listViewRestoList.setSelected(true);
					listViewRestoList.setSelection((int)mapMarkerIds.get(marker.getId()));
					onMarkerView(restaurantDeploymentData);
					LatLng latLng =marker.getPosition();
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
					return true;
				}catch (Throwable e){
					e.printStackTrace();
				}
				return false;
			}
		});

		// Mirrors the marker click from the list side. markerArrayList and restList share order,
		// so the same position picks the matching marker.
		listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				if(callback!=null) {
					listViewRestoList.setOnScrollListener(null);
					listViewRestoList.smoothScrollToPosition(position);
					listViewRestoList.setSelected(true);
					listViewRestoList.setSelection(position);

					isScrollStateChanged=false;
					visibleMarker();
					restaurantDeploymentData = restList.get(position);
					Button button = (Button)parentView.findViewById(R.id.btnMaker);
					button.setOnClickListener(onClickListener);
					tempMarker=markerArrayList.get(position);
					inVisibleMarker();
					onMarkerView(restaurantDeploymentData);
					LatLngBounds.Builder bld = LatLngBounds.builder();
					LatLng latLng = new LatLng(restaurantDeploymentData.getLat(), restaurantDeploymentData.getLng());
					bld.include(latLng);
					trackedPosition = latLng;
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
					// One-shot listener: on the first camera change it re-attaches the scroll
					// listener, closes the gate and removes itself.
					googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(CameraPosition cameraPosition) {
							listViewRestoList.setOnScrollListener(scrollListener);
							isScrollStateChanged=false;
							googleMap.setOnCameraChangeListener(null);
						}
					});
				}
			}
		});

		// Any touch attaches the scroll listener, so the camera follows only scrolls the user
		// starts. Returning false lets the list still handle the touch.
		listViewRestoList.setOnScrollListener(null);
		listViewRestoList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				listViewRestoList.setOnScrollListener(scrollListener);
				return false;
			}
		});

		renderMap();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==1010){
			// grantResults[0] belongs to fine location, the first permission requested.
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				googleMap.setMyLocationEnabled(true);
			}else{
				Toast.makeText(getActivity(), "Grant location permisssion to see nearby restaurant.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the listener added in onCreateView.
		infoWindowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(infoWindowLayoutListener);
		handler.removeCallbacks(positionUpdaterRunnable);
	}

	/**
	 * All work waits in an OnMapLoadedCallback; setting it replaces any callback still pending.
	 */
	private void renderMap(){
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				if (getActivity() == null)
					return;

				if(AndroidAppUtil.isInternetAvailable(getActivity())) {
					try {
						if(infoWindowContainer.getVisibility()==View.VISIBLE)
							infoWindowContainer.setVisibility(View.GONE);

						// Adds a plain marker at the filter location; it has no entry in
						// mapMarkerIds.
						googleMap.addMarker(new MarkerOptions().position(new LatLng(
								RestoAppCache.getAppState(getActivity()).getFilterLat(), RestoAppCache.getAppState(getActivity()).getFilterLng())).title("Current Location"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A new adapter on each render makes the list show the current restList.
					final MasterAppRestListAdapter listAdapter = new MasterAppRestListAdapter(getActivity(), restList, MapRestListFragment.this, true, MapRestListFragment.class.getName(), MapRestListFragment.this);
					listViewRestoList.setAdapter(listAdapter);
					boolean isNearbyAvailable=false;
					if (restList != null && restList.size() > 0) {
						LatLngBounds.Builder bld = LatLngBounds.builder();
						mapMarkerIds = new HashMap<>();
						markerArrayList = new ArrayList<>();
						IconGenerator iconFactory = new IconGenerator(getActivity());

						iconFactory.setColor(Color.parseColor("#D4E5FF"));
						iconFactory.setTextAppearance(R.style.MarkarStyle);
						int len = restList.size();
						for (int i = 0; i < len; i++) {

							RestaurantDeploymentData data = restList.get(i);
							LatLng latLng = new LatLng(data.getLat(), data.getLng());
							Marker marker = googleMap.addMarker(new MarkerOptions().
										position(latLng).title(data.getBusinessTag()).snippet(data.getArea()+" "+data.getCity()).
										icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(restList.get(i).getBusinessTag()))));

							markerArrayList.add(marker);

							// Picks the marker of the restaurant chosen by "ShowOnMap" so it can
							// be hidden under the popup.
							if(data.equals(MapRestListFragment.this.data))
								tempMarker=marker;

							// distance in km from the filter location
							distance=AndroidAppUtil.getDistance(RestoAppCache.getAppState(getActivity()).getFilterLat(),RestoAppCache.getAppState(getActivity()).getFilterLng(), data.getLat(),data.getLng())/1000;

							// Only restaurants under 41 km widen the bounds; 40.5 km is included
							// and 41.0 km is not. If none qualify, the host is told through
							// onPinChaged(true).
							if(distance<41){
								bld.include(latLng);
								isNearbyAvailable=true;
							}

							mapMarkerIds.put(marker.getId(), i);
						}

						if(!isNearbyAvailable)
						{
							pinLocationChage.onPinChaged(true);
						}

						// Zooms to level 15 on the "ShowOnMap" restaurant, hides its marker and
						// opens its popup. Clearing the flag makes later renders fit the bounds
						// again.
						if (MapRestListFragment.this.isShowOnMap) {
							LatLng latLng = new LatLng(data.getLat(),data.getLng());
							bld.include(latLng);
							trackedPosition = tempMarker.getPosition();
							if(tempMarker!=null)
								tempMarker.setVisible(false);
							onMarkerView(data);
							googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
							MapRestListFragment.this.isShowOnMap = false;
						} else {
							// Adding the filter location means the bounds always hold at least one
							// point, even with no nearby restaurants.
							bld.include(new LatLng(RestoAppCache.getAppState(getActivity()).getFilterLat(), RestoAppCache.getAppState(getActivity()).getFilterLng()));
							googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bld.build(), 10));
						}

						// After 100 ms, scrolls the list to pos (0 unless set by "ShowOnMap") and
						// then detaches the scroll listener so that scroll does not move the
						// camera.
						Handler handlerr = new Handler();
						handlerr.postDelayed(new Runnable() {
							@Override
							public void run() {
								listViewRestoList.smoothScrollToPosition(pos);
								listViewRestoList.setSelected(true);
								listViewRestoList.setSelection(pos);
								listViewRestoList.setOnScrollListener(null);
							}
						}, 100);

					} else {
						// A null or empty list hides the list and shows the empty view with a
						// message.
						listViewRestoList.setVisibility(View.GONE);
						((Button) parentView.findViewById(R.id.btnNALogo)).setText("No Restaurant data.");
						parentView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
					}
				}
				else
				{
					Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts share one try. If the activity lacks MasterRestSelectionListener, both
			// fields stay null; if it lacks only the pin listener, just pinLocationChage stays
			// null.
			callback = (MasterRestSelectionListener) activity;
			pinLocationChage=(OnpinLocationChagedListener)activity;
		} catch (Exception e) {
		}
	}

	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData data) {
	}

	@Override
	public void showRestaurantCalender(RestaurantDeploymentData data) {
		// Passes the calendar request on to the host activity.
		callback.showRestaurantCalender(data);
	}

	/**
	 * Fills the popup with the logo, name, and area and city, wires its button, and closes the
	 * scroll gate before showing it. A null argument hides the popup and shows the covered marker
	 * again. The image loader is initialised on every call.
	 */
	public void onMarkerView(RestaurantDeploymentData restaurantDeploymentData){
		if(restaurantDeploymentData!=null ) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));


			String url = "app-host.example";
			// The logo file name is the facility id followed by "_logo.png".
			String imageUrl = "https://" + url + "/RestoWeb/FileRendererServlet?fileName=" + restaurantDeploymentData.getFacilityId() + "_logo.png&imgLoc=receipt_images";

			ImageView imageView = (ImageView) parentView.findViewById(R.id.imageViewRestoIcon);
			imageLoader.displayImage(imageUrl, imageView);
			((TextView) parentView.findViewById(R.id.textViewRestoTitle)).setText(restaurantDeploymentData.getBusinessTag());
			((TextView) parentView.findViewById(R.id.textViewRestoAddress)).setText(restaurantDeploymentData.getArea() + ", " + restaurantDeploymentData.getCity());
			((Button) parentView.findViewById(R.id.btnMaker)).setOnClickListener(onClickListener);

			isScrollStateChanged=false;
			infoWindowContainer.setVisibility(View.VISIBLE);
		}
		else{
			infoWindowContainer.setVisibility(View.GONE);
			visibleMarker();

		}
	}

	public void inVisibleMarker(){
		if(tempMarker!=null)
			tempMarker.setVisible(false);
	}

	public void visibleMarker(){
		if(tempMarker!=null)
			tempMarker.setVisible(true);
	}

	/**
	 * Linear search by equals. It returns the matching index, or restList.size() when nothing
	 * matches; for example, 3 items with no match returns 3.
	 */
	public int getPosition(RestaurantData data){
		int len = restList.size();
		int i=0;
		for(i=0;i<len;i++){
			if(data.equals(restList.get(i))){
				break;
			}
		}
		return i;
	}




}

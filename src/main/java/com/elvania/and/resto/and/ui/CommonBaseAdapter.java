/*
 * Base list adapter that sets up shared resources and helpers for adapters in this package. The
 * constructor prepares a layout inflater, initializes the global ImageLoader with default
 * settings, loads the "font.otf" asset and reads from the app state whether menu images are
 * enabled. The four adapter methods return empty results, so this class on its own shows no rows.
 * Two flags in the "iMenu4u" preferences record whether the category and menu-item hints have been
 * seen. learningPopup shows a blinking full-screen hint that closes on tap.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.spiceclub.R;

public class CommonBaseAdapter extends BaseAdapter {
	Context context = null;
	Typeface typeface;
	/**
	 * Popup passed in by the creator; it is stored but not used in this class.
	 */
	PopupWindow infoPopupWindow;
	/**
	 * Holds the most recent hint popup so its tap handler can dismiss it.
	 */
	protected PopupWindow learningPopup = null;
	
	protected LayoutInflater inflater = null;
	protected ImageLoader imageLoader;
	protected boolean isShowMenuImages = false;
	
	public CommonBaseAdapter(Context context, PopupWindow popupWindow) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// Runs on every adapter construction, because ImageLoader is a process-wide singleton.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");
		infoPopupWindow = popupWindow;
		// Only "Y", in any letter case, turns images on. Any other value, including null, leaves
		// them off, because equalsIgnoreCase is called on the literal.
		if("Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getShowMenuImges())){
			isShowMenuImages = true;
		}else{
			isShowMenuImages = false;
		}
	}	
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	/**
	 * Returns false until changePreferences(true) has been called, because false is the default
	 * for a missing key.
	 */
	public boolean isCategoryVisited(){
		SharedPreferences preferences = this.context.getSharedPreferences("iMenu4u", 0);
		boolean isCategoryFirstTime = preferences.getBoolean("isCategoryFirstTime", false);
		return isCategoryFirstTime;
	}
	
	/**
	 * Same as isCategoryVisited, but for the "isMenuItemFirstTime" key set by
	 * changePreferences(false).
	 */
	public boolean isMenuItemVisited(){
		SharedPreferences preferences = this.context.getSharedPreferences("iMenu4u", 0);
		boolean isCategoryFirstTime = preferences.getBoolean("isMenuItemFirstTime", false);
		return isCategoryFirstTime;
	}
	
	/**
	 * Marks the category hint (true) or the menu-item hint (false) as seen; commit writes
	 * synchronously.
	 */
	public void changePreferences(boolean isCategory){
		SharedPreferences preferences = this.context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = preferences.edit();
		if(isCategory){
			editor.putBoolean("isCategoryFirstTime", true);
		}else{
			editor.putBoolean("isMenuItemFirstTime", true);
		}
		editor.commit();
	}
	
	/**
	 * Each call creates a new popup and overwrites learningPopup.
	 */
	protected void learningPopup(String msg, View view) {
		View popupview = inflater.inflate(R.layout.learn, null);
		
		learningPopup = new PopupWindow(popupview, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		TextView txtViewMsg = (TextView) popupview.findViewById(R.id.txtViewMsg);
		txtViewMsg.setText(msg);

		popupview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				learningPopup.dismiss();
			}
		});

		// The alpha goes from 1 to 0 over 500 ms and back again without end, so the hint blinks
		// once per second.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0f);
		aa.setDuration(500);
		aa.setInterpolator(new LinearInterpolator());
		aa.setRepeatCount(Animation.INFINITE);
		aa.setRepeatMode(Animation.REVERSE);
		popupview.startAnimation(aa);

		// A background drawable is set so that touches outside the popup close it, together with
		// setOutsideTouchable.
		learningPopup.setBackgroundDrawable(new BitmapDrawable());
		learningPopup.setOutsideTouchable(true);
		learningPopup.setFocusable(true);
		// Anchored below the given view and shifted 100 px to the right.
		learningPopup.showAsDropDown(view, 100, 0);
	}
	
}

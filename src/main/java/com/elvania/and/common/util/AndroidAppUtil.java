package com.elvania.and.common.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;

/**
 * Static helpers of the Android app: lenient parsing, validation and text, the user's login
 * state, the backend URL, connectivity, location and geocoding, keyboard and notifications, and
 * the app's folders on external storage.
 */
public class AndroidAppUtil {

	private static final String NOTIFICATION_CHANNEL_ID = "resto_notifications";
	private static final String APP_FOLDER_NAME = "RestoApp";
	private static final String[] WEEK_DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };

	// ------------------------------------------------------------------ parsing / null safety

	public static boolean isBlank(String s) {
		return AppUtil.isBlank(s);
	}

	/**
	 * Trimmed text; null gives "".
	 */
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Field of a '~' separated server record; "" when the record is shorter.
	 */
	public static String getValueAtIndex(String[] arr, int index) {
		return AppUtil.getValAtIndex(arr, index);
	}

	public static int parseInt(String s) {
		return AppUtil.parseInt(s);
	}

	public static long parseLong(String s) {
		return AppUtil.parseLong(s);
	}

	public static float parseFloat(String s) {
		return AppUtil.parseFloat(s);
	}

	public static double parseDouble(String s) {
		return AppUtil.parseDouble(s);
	}

	// ------------------------------------------------------------------ validation / text

	public static boolean isvalidEmailAddress(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * Returns an error message, or null when the number has 10 digits (formatting characters such
	 * as spaces, brackets, dots and dashes are allowed).
	 */
	public static String validatePhoneNumber(String phoneNo) {
		if (isBlank(phoneNo) || !phoneNo.trim().matches("[0-9()+.\\- ]+")
				|| normalizePhoneNumber(phoneNo).length() != 10) {
			return "Please enter a valid 10 digit phone number";
		}
		return null;
	}

	/**
	 * Digits of the number only; null gives "".
	 */
	public static String normalizePhoneNumber(String phoneNo) {
		return phoneNo == null ? "" : phoneNo.replaceAll("[^0-9]", "");
	}

	public static String getString(Context ctx, int resId) {
		return ctx.getResources().getString(resId);
	}

	/**
	 * Currency symbol of the selected restaurant.
	 */
	public static String getCurrencyType(Context ctx) {
		return RestoAppCache.getAppState(ctx).getCurrency();
	}

	/**
	 * For example "1 day 2 hr 30 min"; "" when both are 0.
	 */
	public static String getMenuPreparationTimeString(int days, int minutes) {
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append(days == 1 ? " day" : " days");
		}
		appendHoursAndMinutes(sb, minutes);
		return sb.toString();
	}

	/**
	 * Name of a Calendar.DAY_OF_WEEK value, e.g. Calendar.SUNDAY gives "Sunday".
	 */
	public static String getWeekDayInString(int dayOfWeek) {
		return AppUtil.getValAtIndex(WEEK_DAYS, dayOfWeek - 1);
	}

	public static long getDelayedExpDelTime(long expDelivery, int delayInMin) {
		return expDelivery + delayInMin * 60000L;
	}

	/**
	 * Time left until the given epoch milliseconds, e.g. "1 hr 5 min"; "" once it has passed.
	 */
	public static String getExpDeliveryTime(long expDeliveryTime) {
		long remaining = expDeliveryTime - System.currentTimeMillis();
		if (remaining <= 0) {
			return "";
		}
		long minutes = (remaining + 59999L) / 60000L;
		StringBuilder sb = new StringBuilder();
		long days = minutes / (24 * 60);
		if (days > 0) {
			sb.append(days).append(days == 1 ? " day" : " days");
		}
		appendHoursAndMinutes(sb, (int) (minutes % (24 * 60)));
		return sb.toString();
	}

	private static void appendHoursAndMinutes(StringBuilder sb, int minutes) {
		int hours = minutes / 60;
		int mins = minutes % 60;
		if (hours > 0) {
			sb.append(sb.length() > 0 ? " " : "").append(hours).append(" hr");
		}
		if (mins > 0) {
			sb.append(sb.length() > 0 ? " " : "").append(mins).append(" min");
		}
	}

	// ------------------------------------------------------------------ app / user state

	public static boolean isMasterApp() {
		return AndroidAppConstants.isMasterApp;
	}

	/**
	 * USER_LOGIN_STATUS_LoggedIn when a person is logged in, USER_LOGIN_STATUS_Guest for the guest
	 * user, USER_LOGIN_STATUS_NotLoggedIn otherwise.
	 */
	public static int getUserLogInStatus(Context ctx) {
		int personId = RestoAppCache.getAppConfig(ctx).getCurrentLoginPersonId();
		if (personId > 0) {
			return AndroidAppConstants.USER_LOGIN_STATUS_LoggedIn;
		} else if (personId == AndroidAppConstants.GUEST_USER_ID) {
			return AndroidAppConstants.USER_LOGIN_STATUS_Guest;
		}
		return AndroidAppConstants.USER_LOGIN_STATUS_NotLoggedIn;
	}

	public static boolean isUserLoggedIn(Context ctx) {
		return getUserLogInStatus(ctx) == AndroidAppConstants.USER_LOGIN_STATUS_LoggedIn;
	}

	/**
	 * Debug mode as the backend configured it for the app.
	 */
	public static boolean isDebug(Context ctx) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(ctx).getDebugMode());
	}

	/**
	 * {versionName, versionCode} of the installed app.
	 */
	@SuppressWarnings("deprecation")
	public static String[] getAppVersionInfo(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return new String[] { info.versionName, String.valueOf(info.versionCode) };
		} catch (PackageManager.NameNotFoundException e) {
			return new String[] { "", "0" };
		}
	}

	// ------------------------------------------------------------------ network / URLs

	/**
	 * Base URL of the backend, ending in "/": the system property resto.server.url when set,
	 * else built from the server constants, with the configured app URL as host when there is
	 * one.
	 */
	public static String getServerBaseURL(Context ctx) {
		String url = System.getProperty("resto.server.url");
		if (!isBlank(url)) {
			return url.endsWith("/") ? url : url + "/";
		}
		String host = ctx == null ? null : RestoAppCache.getAppConfig(ctx).getAppConfigURL();
		if (isBlank(host)) {
			host = AndroidAppConstants.SERVER_IP + ":" + AndroidAppConstants.SERVER_PORT;
		}
		return (AndroidAppConstants.isHTTPS ? "https://" : "http://") + host + "/"
				+ AndroidAppConstants.SERVER_CONTEXT + "/";
	}

	/**
	 * Request processor URL, ending in "?".
	 */
	public static String getAppRequestProcessorURL(Context ctx) {
		return getServerBaseURL(ctx) + AndroidAppConstants.URLPART_RequestProcessor;
	}

	/**
	 * Web page that shows the state of an order.
	 */
	public static String getTrackOrderURL(int orderId) {
		return getServerBaseURL(RestoAppCache.getAppContext()) + AndroidAppConstants.URLPART_WebRequests
				+ "_page=trackOrder&orderId=" + orderId;
	}

	@SuppressWarnings("deprecation")
	public static boolean isInternetAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * As isInternetAvailable, and tells the user to check the connection when offline.
	 */
	public static boolean isInternetAvailableWithMsg(Context ctx) {
		boolean available = isInternetAvailable(ctx);
		if (!available) {
			Toast.makeText(ctx, ctx.getResources().getString(R.string.msgCheckNetworkConnection), Toast.LENGTH_LONG)
					.show();
		}
		return available;
	}

	/**
	 * Distance in metres between two URL-encoded addresses, located with the Geocoder.
	 *
	 * @throws IOException when an address cannot be located
	 */
	public static float getDistanceInfoFromGoogle(String originUrlEnc, String destinationUrlEnc) throws IOException {
		Geocoder geocoder = new Geocoder(RestoAppCache.getAppContext());
		Address origin = getAddressByName(geocoder, URLDecoder.decode(originUrlEnc, "UTF-8"));
		Address destination = getAddressByName(geocoder, URLDecoder.decode(destinationUrlEnc, "UTF-8"));
		return getDistance(origin.getLatitude(), origin.getLongitude(), destination.getLatitude(),
				destination.getLongitude());
	}

	@SuppressWarnings("deprecation")
	private static Address getAddressByName(Geocoder geocoder, String address) throws IOException {
		List<Address> addresses = geocoder.getFromLocationName(address, 1);
		if (addresses == null || addresses.isEmpty()) {
			throw new IOException("Address not found: " + address);
		}
		return addresses.get(0);
	}

	// ------------------------------------------------------------------ location

	/**
	 * Straight-line distance in metres.
	 */
	public static float getDistance(double lat1, double lng1, double lat2, double lng2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return results[0];
	}

	/**
	 * Address lines of the place at the given position joined with ", "; null when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static String getAddressByReverseGeocoding(Context ctx, double lat, double lng) throws IOException {
		List<Address> addresses = new Geocoder(ctx).getFromLocation(lat, lng, 1);
		if (addresses == null || addresses.isEmpty()) {
			return null;
		}
		return getAddressText(addresses.get(0));
	}

	/**
	 * {formatted address, latitude, longitude} of an address and zip code; the latitude and
	 * longitude are "" when it cannot be located.
	 */
	@SuppressWarnings("deprecation")
	public static String[] convertToLatLong(Context ctx, String address, String zip) {
		String[] result = { "", "", "" };
		String location = isBlank(zip) ? trim(address) : trim(address) + " " + zip.trim();
		try {
			List<Address> addresses = new Geocoder(ctx).getFromLocationName(location, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address found = addresses.get(0);
				result[0] = getAddressText(found);
				result[1] = String.valueOf(found.getLatitude());
				result[2] = String.valueOf(found.getLongitude());
			}
		} catch (IOException e) {
			AppLoggingUtility.logError(ctx, e, "Geocoding failed");
		}
		return result;
	}

	private static String getAddressText(Address address) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(address.getAddressLine(i));
		}
		return sb.toString();
	}

	public static boolean isGpsProviderEnabled(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkProviderEnabled(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	// ------------------------------------------------------------------ UI

	/**
	 * Hides the soft keyboard of the activity's focused view.
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideEditTextKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * True on large and extra-large screens.
	 */
	public static boolean isTablet(Context ctx) {
		return (ctx.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Posts a status-bar notification that opens pendingIntent.
	 *
	 * @param ongoing whether the user cannot dismiss it
	 * @param notificationId id of the notification; a later one with the same id replaces it
	 * @param autoCancel whether it goes away when tapped
	 * @param largeIcon large icon, or null for none
	 * @param title title, or null for the app's name
	 */
	@SuppressWarnings("deprecation")
	public static void generateNotification(Context ctx, PendingIntent pendingIntent, String message,
			boolean ongoing, int notificationId, boolean autoCancel, Bitmap largeIcon, String title) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		String appName = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, appName,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, NOTIFICATION_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(ctx);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(isBlank(title) ? appName : title)
				.setContentText(message)
				.setStyle(new Notification.BigTextStyle().bigText(message))
				.setContentIntent(pendingIntent)
				.setOngoing(ongoing)
				.setAutoCancel(autoCancel)
				.setWhen(System.currentTimeMillis());
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		nm.notify(notificationId, builder.build());
	}

	/**
	 * Bitmap of an image file, scaled down by a power of two to about 1024 pixels at most.
	 */
	public static Bitmap decodeFile(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= 1024 || bounds.outHeight / (scale * 2) >= 1024) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	// ------------------------------------------------------------------ files

	/**
	 * Root folder of the app on external storage.
	 */
	public static String getBaseFolderPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_FOLDER_NAME;
	}

	/**
	 * Folder of the configured facility, below the root folder.
	 */
	public static String getFacilityFolderPath(Context ctx) {
		return getBaseFolderPath() + File.separator + RestoAppCache.getAppConfig(ctx).getFaciltyId();
	}

	/**
	 * Folder of the files that came from the server; emptied after a restaurant sync.
	 */
	public static String getServerFolderPath(Context ctx) {
		return getFacilityFolderPath(ctx) + File.separator + "server";
	}

	/**
	 * Folder of the files the app makes itself.
	 */
	public static String getClientFolderPath(Context ctx) {
		return getFacilityFolderPath(ctx) + File.separator + "client";
	}

	public static String getServerFilePath(Context ctx, String fileName) {
		return getServerFolderPath(ctx) + File.separator + fileName;
	}

	public static String getClientFilePath(Context ctx, String fileName) {
		return getClientFolderPath(ctx) + File.separator + fileName;
	}

	/**
	 * Folder of the banner images; created when missing.
	 */
	public static String getBannerFolderPath(Context ctx) {
		File folder = new File(getClientFolderPath(ctx), "banner");
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/**
	 * Folder of the dashboard images from the server.
	 */
	public static String getServerDashFolderPath(Context ctx) {
		return getServerFolderPath(ctx) + File.separator + "dash";
	}

	/**
	 * Folder of the buffet images from the server.
	 */
	public static String getServerBuffetFolderPath(Context ctx) {
		return getServerFolderPath(ctx) + File.separator + "buffet";
	}

	public static File getBuffetImgFile(Context ctx, String fileName) {
		return new File(getServerBuffetFolderPath(ctx), fileName);
	}

	public static String getBuffetImgFilePath(Context ctx, String fileName) {
		return getBuffetImgFile(ctx, fileName).getAbsolutePath();
	}

	/**
	 * Copies the input to the output until its end; closes neither.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}
}

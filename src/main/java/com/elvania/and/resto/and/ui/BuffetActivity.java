/*
 * Shows a restaurant's buffet text and up to three buffet images, and opens any image full screen
 * in a popup when it is tapped. onCreate calls showInformation, which sets the layout, loads the
 * data for the restaurant id held in the app cache, fills the four text views and starts a
 * background task. Only after that does onCreate use the loaded data for the title and apply the
 * configured colors. The task reuses image files already on disk and downloads the missing ones,
 * then on the UI thread shows each image that exists, tagged with its file name. The activity's
 * onClick reads that tag to open the popup, and the whole image area is hidden when no image could
 * be shown.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.FileDownloadService;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.RestaurantData;
import com.imenu4u.us.sd.spiceclub.R;

import java.io.File;

public class BuffetActivity extends CommonActionBarActivity implements View.OnClickListener{

    /**
     * Assigned in showInformation, then read by onCreate and by the inner task on both its
     * background and UI threads.
     */
    RestaurantData restaurantData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the title call because it sets the content view and assigns
        // restaurantData; reading the field first would dereference null.
        showInformation();
        setCustomTitle4ActionBar(restaurantData.getBuffetBtnName());

        ((TextView)findViewById(R.id.txtViewBuffetHeading)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
        ((TextView)findViewById(R.id.txtViewBuffetLine1)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
        ((TextView)findViewById(R.id.txtViewBuffetLine2)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
        ((TextView)findViewById(R.id.txtViewBuffetLine3)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
        // The color lookups only find these views because showInformation has already inflated the
        // layout.
        findViewById(R.id.activityBuffetLinearLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BACKGROUND_COLOR"));

    }

    public void showInformation(){
        setContentView(R.layout.activity_buffet_layout);
        setUpToolbar();
        restaurantData = new RestaurantService(this).getRestaurantData(RestoAppCache.getAppState(this).getSelectedRestoId());
        ((TextView)findViewById(R.id.txtViewBuffetHeading)).setText(restaurantData.getBuffetBtnAlert());
        ((TextView)findViewById(R.id.txtViewBuffetLine1)).setText(restaurantData.getBuffetLine1());
        ((TextView)findViewById(R.id.txtViewBuffetLine2)).setText(restaurantData.getBuffetLine2());
        ((TextView)findViewById(R.id.txtViewBuffetLine3)).setText(restaurantData.getBuffetLine3());
        // The task runs asynchronously, so the images appear after onCreate has returned; true is
        // passed on to RestoCommonTask as showProgressBar.
        new DownloadBuffetImgAsynkTask(this, true).execute();
    }

    /**
     * The three File fields are written in doInBackground and read in onPostExecute; a field left
     * null means the slot had no image name or was never resolved.
     */
    public class DownloadBuffetImgAsynkTask extends RestoCommonTask {

        File image1 = null;
        File image2 = null;
        File image3 = null;

        public DownloadBuffetImgAsynkTask(Activity actContext, boolean showProgressBar) {
            super(actContext, showProgressBar);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground and creates the buffet folder, with any
            // missing parents, when it is not there yet.
            File buffetFolder = new File(AndroidAppUtil.getServerBuffetFolderPath(appContext));
            if(!buffetFolder.exists()){
                buffetFolder.mkdirs();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // One try covers all three slots, so an exception on image 1 skips images 2 and 3 and
            // leaves their fields null, and those slots are not shown.
            try {

                FileDownloadService fileDownloadService = new FileDownloadService(appContext);

                String baseUrl = null;
                String fileUrl = null;

                // A blank image name skips the slot entirely and image1 stays null.
                if(!AndroidAppUtil.isBlank(restaurantData.getBuffetImage1())){

                    baseUrl = new MiscService(BuffetActivity.this).getBaseUrl();
                    // With the name b1.jpg, the URL ends in
                    // FileRendererServlet?fileName=b1.jpg&imgLoc=buffet_images after the base URL.
                    fileUrl = baseUrl  + "FileRendererServlet?fileName=" +restaurantData.getBuffetImage1()
                            + "&imgLoc=buffet_images";

                    image1 = AndroidAppUtil.getBuffetImgFile(appContext, restaurantData.getBuffetImage1());
                    // A file already on disk is reused without any network call; otherwise the
                    // field takes whatever downloadFile returns, which onPostExecute checks for
                    // null and existence.
                    image1 = (!image1.exists()) ? fileDownloadService.downloadFile(image1, fileUrl): image1;
                }

                if(!AndroidAppUtil.isBlank(restaurantData.getBuffetImage2())){

                    baseUrl = new MiscService(BuffetActivity.this).getBaseUrl();
                    fileUrl = baseUrl  + "FileRendererServlet?fileName=" +restaurantData.getBuffetImage2()
                            + "&imgLoc=buffet_images";

                    image2 = AndroidAppUtil.getBuffetImgFile(appContext, restaurantData.getBuffetImage2());
                    image2 = (!image2.exists()) ? fileDownloadService.downloadFile(image2, fileUrl): image2;
                }

                if(!AndroidAppUtil.isBlank(restaurantData.getBuffetImage3())){

                    baseUrl = new MiscService(BuffetActivity.this).getBaseUrl();
                    fileUrl = baseUrl  + "FileRendererServlet?fileName=" +restaurantData.getBuffetImage3()
                            + "&imgLoc=buffet_images";

                    image3 = AndroidAppUtil.getBuffetImgFile(appContext, restaurantData.getBuffetImage3());
                    image3 = (!image3.exists()) ? fileDownloadService.downloadFile(image3, fileUrl): image3;
                }
            } catch (Exception e) {
                // The error is only printed; onPostExecute still runs and shows whichever images
                // were set before the failure.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            boolean isBuffetImgExists = false;

            // A slot is shown only when its file is non-null and present on disk. The tag stores
            // the image name, not the path, and onClick passes it to showPopupWindow, which
            // resolves the path again.
            if (image1 != null && image1.exists()) {
                isBuffetImgExists=true;
                ImageView imgViewBuffet1 = (ImageView) findViewById(R.id.imgViewBuffet1);
                imgViewBuffet1.setImageBitmap(AndroidAppUtil.decodeFile(image1));
                imgViewBuffet1.setVisibility(View.VISIBLE);
                imgViewBuffet1.setTag(restaurantData.getBuffetImage1());
                imgViewBuffet1.setOnClickListener(BuffetActivity.this);
            }
            if (image2 != null && image2.exists()) {
                isBuffetImgExists=true;
                ImageView imgViewBuffet2 = (ImageView) findViewById(R.id.imgViewBuffet2);
                imgViewBuffet2.setImageBitmap(AndroidAppUtil.decodeFile(image2));
                imgViewBuffet2.setVisibility(View.VISIBLE);
                imgViewBuffet2.setTag(restaurantData.getBuffetImage2());
                imgViewBuffet2.setOnClickListener(BuffetActivity.this);
            }
            if (image3 != null && image3.exists()) {
                isBuffetImgExists=true;
                ImageView imgViewBuffet3 = (ImageView) findViewById(R.id.imgViewBuffet3);
                imgViewBuffet3.setImageBitmap(AndroidAppUtil.decodeFile(image3));
                imgViewBuffet3.setVisibility(View.VISIBLE);
                imgViewBuffet3.setTag(restaurantData.getBuffetImage3());
                imgViewBuffet3.setOnClickListener(BuffetActivity.this);
            }
            // The whole image container is removed from layout when none of the three slots could
            // be shown.
            if(!isBuffetImgExists){
                findViewById(R.id.layoutBuffetImages).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a full-screen popup for one buffet image, decoding the file from its path on every
     * call; the quit button dismisses it.
     */
    public void showPopupWindow(String imgName){
        View layout = getLayoutInflater().inflate(R.layout.popup_image_viewer_layout, null);
        final PopupWindow popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // Decodes the full file with BitmapFactory rather than the AndroidAppUtil.decodeFile
        // helper used for the thumbnails.
        Bitmap img = BitmapFactory.decodeFile(AndroidAppUtil.getBuffetImgFilePath(getApplicationContext(), imgName));
        ImageView imageView = (ImageView) layout.findViewById(R.id.itemImageView);
        imageView.setImageBitmap(img);

        layout.findViewById(R.id.imgBtnQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

    }

    @Override
    public void onClick(View view) {
        // The tag was set in onPostExecute; String.valueOf turns a missing tag into the string
        // "null".
        showPopupWindow(String.valueOf(view.getTag()));
    }
}

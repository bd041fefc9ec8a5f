/*
 * Builds the banner list shown in the app and keeps stored banners in step with the server.
 * Notification banners are written locally by createNotifBanner. Server banners arrive through
 * getBannerList_Sync, which parses each '~'-delimited value with getBannerData, inserts or updates
 * it through the banner DB handler, and then broadcasts "RefreshBanner". getBannerList_app merges
 * an optional test-mode banner, order-status banners generated with getBanner, and stored banners;
 * the generated banners are never stored. All database access goes through the DatabaseManager
 * singleton for the inherited context.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.BannerDBHandler;
import com.elvania.and.resto.vo.BannerData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class BannerService extends CommonService {
    public BannerService(Context context) {
        super(context);
    }

    /**
     * Stores a locally created notification banner for restoId. The created time is the current
     * epoch milliseconds, read status starts as "N" and start date is 0, unlike synced banners,
     * which carry server dates.
     */
    public void createNotifBanner(int restoId, String heading, String desc, String type){
        BannerData bannerData = new BannerData();
        bannerData.setRestaurantId(restoId);
        bannerData.setNotificationType(type);
        bannerData.setBannerHeading(heading);
        bannerData.setBannerDesc(desc);
        bannerData.setCreatedTime(new Date().getTime());
        bannerData.setReadStatus("N");
        bannerData.setStartDate(0l);
        DatabaseManager.getInstance(context).getBannerDBHandler().createBannerRecord(bannerData);
    }

    /**
     * Delegates to the banner DB handler, passing lastTime through unchanged as an
     * epoch-millisecond cutoff; the counting rule lives in the handler.
     */
    public int getNewNotifCount(int restoId, long lastTime){
        return DatabaseManager.getInstance(context).getBannerDBHandler().getNewNotifCount(restoId, lastTime);
    }

    /**
     * Passes the status straight to the handler with no restaurant or banner id, so the handler
     * decides which rows change.
     */
    public void updateReadStatus(String readStatus){
        DatabaseManager.getInstance(context).getBannerDBHandler().updateReadStatus(readStatus);
    }

    /**
     * The result is ordered: the test-mode banner first when enabled, then one banner per order in
     * the order getOrderList4Banners returns them, then stored banners for restoId as the handler
     * selects them at currTime. Each call builds a fresh list, so the generated banners reflect
     * the current app state and order data.
     */
    public ArrayList<BannerData> getBannerList_app(int restoId, long currTime){
        ArrayList<BannerData> bannerList = new ArrayList<>();
        //Adding Test Mode Banner if enabled
        if ("Y".equals(RestoAppCache.getAppState(context).getTestMode())){
            BannerData testModeBanner = getBanner("Coming Soon !!!", "App is running in test mode and not ready to take real orders.",
                    "test", "TM", 0, 0);
            bannerList.add(0, testModeBanner);
        }
        if ("Y".equals(RestoAppCache.getAppState(context).getShowOrderBanner())) {
            ArrayList<OrderData> odList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4Banners(restoId);
            if (odList.size() > 0) {
                // The pattern gives a 12-hour time with an AM/PM marker, followed by the
                // abbreviated month and the day of month.
                SimpleDateFormat sf = new SimpleDateFormat("hh:mm a MMM dd");
                BannerData orderStatusBanner = null;
                for (OrderData od : odList) {
                    long expDelTime=0;
                    int delayTimeInMin = od.getDelayTimeInMin();
                    // A positive delay moves the expected time through getDelayedExpDelTime; a
                    // zero or negative delay keeps the stored expected delivery time.
                    if (delayTimeInMin > 0) {
                        expDelTime = AndroidAppUtil.getDelayedExpDelTime(od.getExpDelivery(), delayTimeInMin);
                    } else {
                        expDelTime = od.getExpDelivery();
                    }
                    //If order delivery time is already passed then it is getting delayed
                    String desc = "";
                    if (AndroidAppUtil.isBlank(AndroidAppUtil.getExpDeliveryTime(expDelTime))) {
                        desc = "Getting delayed. Sorry for inconvenience. Estimated time was " + sf.format(new Date(expDelTime));
                    } else {
                        // The time is still ahead. With a delay the message shows the moved time;
                        // otherwise it shows the original expected delivery, which here equals
                        // expDelTime.
                        if (delayTimeInMin > 0) {
                            desc = "Getting delayed. Now order will be ready by " + sf.format(new Date(expDelTime));
                        } else {
                            desc = " Order will be ready by " + sf.format(new Date(od.getExpDelivery()));
                        }
                    }
                    // The heading uses the display order id. The adjusted expDelTime, not the
                    // original expected delivery, and the order date are stored on the banner.
                    orderStatusBanner = getBanner("Order Id " + od.getDisplayOrderId(), desc, "", "OW", expDelTime, od.getOrderDate());
                    bannerList.add(orderStatusBanner);
                }
            }
        }
        ArrayList<BannerData> bdList = DatabaseManager.getInstance(context).getBannerDBHandler().getBannerList(restoId, currTime);
        bannerList.addAll(bdList);
        return bannerList;
    }

    /**
     * Builds an in-memory banner with fixed styling: text size 20, background color string
     * "FFFFFF", text color string "000000" and opacity 90. bannerType goes into the local banner
     * type field, which is separate from the server banner type set in getBannerData.
     */
    private BannerData getBanner(String heading, String bannerDesc, String bannerImg, String bannerType, long expDelTime, long orderTime){
        BannerData bd = new BannerData();
        bd.setBannerHeading(heading);
        bd.setBannerDesc(bannerDesc);
        bd.setTextSize(20);
        bd.setBannerBgColor("FFFFFF");
        bd.setBannerTxtColor("000000");
        bd.setBannerImg(bannerImg);
        bd.setOpacity(90f);
        bd.setLocalBannerType(bannerType);
        bd.setOrderDelTime(expDelTime);
        bd.setOrderTime(orderTime);
        return bd;
    }

    /**
     * Downloads banners for the selected restaurant and writes them locally. The
     * "hasChangesForBanner" flag is set inside the try and reset to false in finally, so it is
     * cleared on success and on ApplicationException alike. An empty table leaves stored banners
     * and image files untouched.
     */
    public boolean getBannerList_Sync() throws ApplicationException {
        boolean isErrorInProcessing = false;
        Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
        int restId = RestoAppCache.getAppState(context).getSelectedRestoId();
        requestData.put("restaurantId",  String.valueOf(restId));
        try{
            new SyncService(context).updateChangeFlag("hasChangesForBanner", true);
            ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1019", "s2083");
            TableVO table = responseVO.getTable();
            if(!table.isEmpty()){
                RowVO row = table.getRow(0);
                Iterator<String> it = row.keySet().iterator();
                String[] serverRes = null;
                BannerDBHandler dbHandler = DatabaseManager.getInstance(context).getBannerDBHandler();
                // Every file in the banner folder is removed before the rows are processed, once
                // per non-empty response.
                deleteBannersImages();
                while(it.hasNext()) {
                    String key =  it.next();
                    String val = row.get(key);
                    // The "status" entry is not banner data, so it is dropped from the row through
                    // the iterator while iteration is in progress.
                    if ("status".equals(key)) {
                        it.remove();
                    } else {
                        serverRes = val.split("~");
                        BannerData bannerData = getBannerData(serverRes, restId);
                        // Insert-or-update by banner id: existing records are updated, and new
                        // ones are inserted with read status "N". Existing records are not given a
                        // read status here.
                        boolean isExtRecordExists = dbHandler.isBannerExists(bannerData.getBannerId());
                        if (isExtRecordExists) {
                            dbHandler.updateBannerRecord(bannerData);
                        } else {
                            bannerData.setReadStatus("N");
                            dbHandler.createBannerRecord(bannerData);
                        }
                    }
                }
                // The broadcast is sent only after all rows are written, so receivers of
                // "RefreshBanner" see the complete set.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("RefreshBanner"));
            }
        }catch (ApplicationException ae) {
            throw ae;
        }finally{
            new SyncService(context).updateChangeFlag("hasChangesForBanner", false);
        }
        return isErrorInProcessing;
    }

    /**
     * Maps a '~'-split server value by position: 0 id, 1 start, 2 end, 3 created, 4 type, 5
     * heading, 6 description, 7 image, 8 background color, 9 text color, 10 last modified, 11 text
     * size, 12 font type, 13 opacity. For example, "7~100~200~..." gives banner id 7, start 100
     * and end 200. The restaurant id comes from the caller, and the notification type is fixed to
     * "NB".
     */
    public BannerData getBannerData(String[] serverRes, int restId) {
        BannerData bannerData = new BannerData();
        bannerData.setBannerId(AppUtil.getIntValAtIndex(serverRes, 0));
        bannerData.setStartDate(AppUtil.getLongValAtIndex(serverRes, 1));
        bannerData.setEndDate(AppUtil.getLongValAtIndex(serverRes, 2));
        bannerData.setCreatedTime(AppUtil.getLongValAtIndex(serverRes, 3));
        bannerData.setBannerType(AppUtil.getValAtIndex(serverRes, 4));
        bannerData.setBannerHeading(AppUtil.getValAtIndex(serverRes, 5));
        bannerData.setBannerDesc(AppUtil.getValAtIndex(serverRes, 6));
        bannerData.setBannerImg(AppUtil.getValAtIndex(serverRes, 7));
        bannerData.setBannerBgColor(AppUtil.getValAtIndex(serverRes, 8));
        bannerData.setBannerTxtColor(AppUtil.getValAtIndex(serverRes, 9));
        bannerData.setLastModifiedTime(AppUtil.getLongValAtIndex(serverRes, 10));
        bannerData.setTextSize(AppUtil.getIntValAtIndex(serverRes, 11));
        bannerData.setFontType(AppUtil.getValAtIndex(serverRes, 12));
        bannerData.setOpacity(AppUtil.getFloatValAtIndex(serverRes, 13));
        bannerData.setRestaurantId(restId);
        bannerData.setNotificationType("NB");
        return bannerData;
    }

    /**
     * Removes files directly inside the banner folder. listFiles returns null when the path is
     * missing or is not a directory, and then nothing is deleted.
     */
    private void deleteBannersImages(){
        File imagePath = new File(AndroidAppUtil.getBannerFolderPath(context));
        File[] files=imagePath.listFiles();
        if(files != null){
            for (File f : files) {
                f.delete();
            }
        }
    }
}

/*
 * Works out a color value for a customization key, either from a built-in default color resource
 * or from a custom map loaded through AppConfigMapService for the cached organization, facility
 * and selected restaurant. In master-app mode only the defaults are used. The loaded map sits in a
 * static field shared by every caller until resetAppConfigMap clears it, so the next lookup loads
 * it again from the cache state current at that time.
 */
package com.elvania.and.common.util;

import android.content.Context;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppConfigMapService;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.HashMap;

public class AppCustomizationUtil
{

   /**
    * Its values are returned as they are, unlike the defaults, which still go through
    * getResources().getColor.
    */
   private static HashMap<String, Integer> custMap;

   /**
    * Maps keys to color resource ids.
    */
   static HashMap<String, Integer> defaultCustMap = new HashMap<String, Integer>();

   static
   {
      defaultCustMap.put("APP_CUST_DRAWERCOLOR", R.color.defDashDrawerListBG);
      defaultCustMap.put("APP_CUST_DRAWERCOLOR_PRESSED", R.color.defDashDrawerListItemPressedColor);
      defaultCustMap.put("APP_CUST_DRAWERCOLOR", R.color.defDashDrawerListItemNormalColor);
      defaultCustMap.put("APP_CUST_THEME_COLOR", R.color.defAppThemeColor);
      defaultCustMap.put("APP_CUST_THEME_COLOR_ALT", R.color.defAppThemeAlterColor);
      defaultCustMap.put("APP_CUST_THEME_COLOR_CONTRAST", R.color.defAppThemeContrastColor);
      defaultCustMap.put("APP_CUST_FORM_COLOR", R.color.defAppFormBGColor);
      defaultCustMap.put("APP_CUST_BACKGROUND_COLOR", R.color.defAppBGColor);
      defaultCustMap.put("APP_CUST_HEADER_TEXT_COLOR", R.color.defAppHeaderTextColor);
      defaultCustMap.put("APP_CUST_BODY_TEXT_COLOR", R.color.defAppBodyTextColor);
      defaultCustMap.put("APP_CUST_HEADER_TEXT_COLOR_ALT", R.color.defAppHeaderAlterTextColor);
   }

   public static int getAppConfigMapValue(Context ctx, String key)
   {
      int color;
      if (AndroidAppUtil.isMasterApp())
      {
         // A key missing from the defaults makes get return null, and unboxing that null throws
         // NullPointerException.
         color = ctx.getResources().getColor(defaultCustMap.get(key));
      }
      else
      {
         if (custMap == null)
         {
            AppConfigMapService apSrv = new AppConfigMapService(ctx);
            // The load runs only while custMap is null, so a service that returns null is asked
            // again on every call.
            custMap = apSrv.getAppConfigMap(RestoAppCache.getAppConfig(ctx).getOrganizationId(), RestoAppCache.getAppConfig(ctx).getFaciltyId(), RestoAppCache.getAppState(ctx).getSelectedRestoId());
         }
         // A key the custom map lacks falls back to its default.
         if (custMap == null || custMap.get(key) == null)
         {
            color = ctx.getResources().getColor(defaultCustMap.get(key));
         }
         else
         {
            color = custMap.get(key);
         }
      }
      return color;
   }

   public static void resetAppConfigMap()
   {
      custMap = null;
   }

}

/*
 * Holds int code-type identifiers as compile-time constants, with no methods or state. The values
 * from -10000 down to -10048 form one contiguous block, each one below the one before it, while
 * the rest are non-negative and run from 0 to 128, so a sign check tells the two kinds apart.
 * Because these are static final ints with constant initialisers, the compiler copies their values
 * into every class that reads them, so changing a value only reaches callers once they are
 * recompiled.
 */
package com.elvania.common.codevalues.service;

public class CodeTypeConstants 
{
	/**
	 * COMPANY_CODES and MATERIAL_CODES both equal 0, so code matching on the value cannot tell
	 * them apart; 0 lies outside both the negative block and the 1 to 128 range.
	 */
	public final static int COMPANY_CODES=0;
	public final static int MATERIAL_CODES=0;
	
	//Internet
	public final static int TERM_CODES= (-10000);
	/**
	 * Each constant in this block is exactly one below the previous, starting from TERM_CODES at
	 * -10000, so line order here matches value order.
	 */
	public final static int ORGANIZATION_CODES= (-10001);
	public final static int FACILITY_CODES= (-10002);
	public final static int VEHICCLE_CODES= (-10003);
	
	//VDR
	public final static int DEVICES_CODES= (-10004);
	public final static int PERSON_CODES_ONFLD= (-10005);
	public final static int PERSON_CODES_ONFLD4Subscribers= (-10006);
	public final static int PERSON_CODES_SUBSC= (-10007);
	public final static int CARRIER_CODES= (-10008);
	public final static int CARRIER_CODES4Subscriber= (-10009);	
	public final static int DEVICEAUDIT_CODES= (-10010);
	public final static int VEHICLE_CODES4Subscriber= (-10011);	
	public final static int ROUTE_POINT_CODES= (-10012);
	public final static int DIVISIONS_4FACILITY= (-10013);
	public final static int TEACHERS_4FACILITY= (-10014);
	public final static int CARRIER_CODES_DETAILS= (-10015);
	public final static int ROUTE_CODES= (-10016);
	public final static int ROUTE_CODES4Subscriber= (-10017);
	public final static int PERSON_CODES_CAR4Activation= (-10018);
	public final static int PERSON_CODES_SUB4Activation= (-10019);
	public final static int PERSONEXT_CODES_4Person= (-10020);
	public final static int CUSTOMER_CODES= (-10021);
	public final static int POINT_CODES4Pickup= (-10022);
	public final static int POINT_CODES4Site= (-10023);
	public final static int POINT_CODES4Geofence= (-10024);
	public final static int DEVICES_CODES4Subscriber= (-10025);
	public final static int ROUTE_POINT_CODESWithOnlyPointInfo= (-10026);
	public final static int BOOKED_EMPLOYEES= (-10027);
	/**
	 * CARRIER_CODES_DETAILS_WO_LOGIN at -10028 is followed by BATCHTAG_CODES at -10029, so the
	 * sequence runs on across the group headings without a gap.
	 */
	public final static int CARRIER_CODES_DETAILS_WO_LOGIN= (-10028);


	//Users
	public final static int BATCHTAG_CODES= (-10029);
	public final static int CARRIER_USER_CODES= (-10030);
	public final static int BATCHTAG_CODES_REGULAR= (-10031);
	public final static int VISITNG_PERSON_CODES= (-10032);

	/**
	 * At -10033 this sits between the user and order groups and is distinct from MATERIAL_CODES,
	 * which is 0.
	 */
	public final static int MATERIAL_CODES_4Order= (-10033);
	
	//Order
	public final static int RESTAURANT_CODES= (-10034);
	public final static int CATEGORY_CODES4Restaurant= (-10035);
	public final static int MENUITEMS_CODES4Restaurant= (-10036);
	
	//Coupon
	public final static int COUPON_CODES= (-10037);
	public final static int CATERING_CATEGORY_CODES4Restaurant= (-10038);
	public final static int FUNDRAISER_CODES= (-10039);
	public final static int RESTAURANT_CODES_All= (-10040);
	
	//Calendar
	public final static int CALENDAR_OPEN_TIME_CODES= (-10041);
	
	//Station
	public final static int STATION_CODES= (-10042);

	//Device Delivery
	public final static int DELIVERY_VEHICLES= (-10043);
	/**
	 * The block continues through -10048; EMAIL_CONFIG_LIST holds the lowest value in use, so a
	 * new constant of this kind would take -10049 to avoid a clash.
	 */
	public final static int DELIVERY_VEHICLE_CODES= (-10044);
	public final static int DELIVERY_RESTAURANT_CODES= (-10045);
	public final static int PAYMENT_KEY_REF_CODES= (-10046);
	public final static int MARKETING_ORG_LIST= (-10047);
	public final static int EMAIL_CONFIG_LIST= (-10048);
	
	//Platform Constants (only codetype number(in new CodeTypeId)
	public final static int INVOICE_STATUS=114;
	/**
	 * Unlike the negative block, the positive numbers are neither in order nor contiguous, for
	 * example INVOICE_STATUS is 114 while OVERALL_SATISFACTION_CODES below is 20, so check the
	 * whole class before reusing a number.
	 */
	public final static int INVOICE_DISPLAY_MODE=117;
	public final static int INVOICE_DELCHARGES_FLAG=118;
	public final static int OVERALL_SATISFACTION_CODES=20;
	public final static int VEGNONVEG_TYPE=61;
	public final static int ORDER_TYPE=60;
	public final static int ORDER_MENU_TYPE=58;
	public final static int COMMENT_USER_TYPE=57;
	public final static int FUND_RAISER_STATUS=59;
	public final static int ORDER_STATUS=53;
	public final static int ORDER_DETAIL_STATUS=96;
	public final static int DISCOUNT_AMT_NO_TYPE=54;
	public final static int USAGE_TYPE=55;
	public final static int CURRENCY_TYPE=56;
	public final static int DELIVERY_TYPE=62;
	public final static int LOYALITY_POINTS_TYPE=63;
	public final static int CATERING_SUPPORT=64;
	public final static int RECEIPT_FONT_SIZE =67;
	public final static int PAYMENT_CONFIG= 68;
	public final static int PAYMENT_STATUS=70;
	public final static int PAYMENT_PROCESSORS=71;
	public final static int PAYMENT_STATUS_TYPE=72;	
	public final static int PRINT_COLOR=77;
	public final static int PAYMENT_MODE=78;
	public final static int CARD_TYPE=82;
	public final static int DEFAULT_VEG_NONVEG=83;
	public final static int VEG_NONVEG_INDICATOR=84;
	public final static int DEMAND_TYPE=85;
	public final static int PAYMENT_TYPE=86;
	public final static int CONFIG_PURPOSE=87;
	public final static int CONFIG_VISIBILITY=88;
	public final static int REQUEST_SOURCE=89;
	public final static int MODIFIABLE_OPTION_TYPE=90;
	public final static int MONTH_RANGE=92;
	public final static int MASTER_DATA_PROPOGATION=106;
	public final static int IMENU4UDELCHARGESUNIT=108;
	public final static int PURPOSE_CODE=109;
	public final static int GIFTCARD_TYPE =110;
	public final static int GIFTCARD_STATUS =111;
	public final static int DEL_PAYMENT_STATUS =112;
	public final static int DEL_ORDER_STATUS =113;
	/**
	 * CREDIT_TYPE is 95 and CREDIT_TYPES is 126; the names differ by one letter but hold distinct
	 * values.
	 */
	public final static int CREDIT_TYPE =95;
	public final static int CREDIT_TYPES =126;
	public final static int SETTLEMENT_MODE =116;
	public final static int ORDER_SOURCE =115;
		
	
	//Other
	public final static int AUDIT_TYPE=11;
	/**
	 * These values, 11, 41, 40 and 17, lie within the span used by the groups around them, so a
	 * constant's group cannot be inferred from its number.
	 */
	public final static int TICKET_STATUS=41;
	public final static int TICKET_TYPE=40;
	public final static int ORGANIZATION_TYPE=17;
	
		
	//Other -> Advertisement
	public final static int BANNER_TYPE=97;
	public final static int DEVICE_TYPE=100;
	public final static int DISPLAY_TYPE=101;
	public final static int WAITERAPP_PRINT_OPTIONS=102;
	public final static int FB_STATUS =99;
	
	//Internal Codes
	public final static int ENABLE_DISABLE= 3;
	/**
	 * YES_NO, TRUE_FALSE and ENABLE_DISABLE take the three smallest positive numbers, 1 to 3.
	 */
	public final static int TRUE_FALSE =2;
	public final static int YES_NO = 1;
	public final static int STATE =8;
	public final static int PERSON_TYPE =9;
	public final static int OBJECT_TYPE =10;
	public final static int USER_TYPE4FA =22;
	public final static int USER_TYPE =4;
	public final static int HOURS =14;
	public final static int MINS =15;
	public final static int MONTHS =5;
	public final static int YEARS =6;
	public final static int HOURS_INT =26;
	public final static int MINS_INT =27;
	public final static int EVENT_TYPE =28;
	public final static int DATA_TYPES =18;
	public final static int USER_AUDIT_SOURCE =32;
	public final static int ACTIVATION_OBJECT_TYPE =36;
	public final static int TIME_INTERVAL =37;
	public final static int DATE_TIME_FORMAT =45;
	public final static int ACTIVATION_PERIOD =35;
	public final static int COUPON_TYPE =76;
	public final static int SECURITY_TYPE =75;
	public final static int COUPON_USAGE_TYPE =79;
	public final static int JOB_STATUS =80;
	public final static int PURPOSE_TOKEN =81;
	public final static int DATA_PUBLISHER =105;
	public final static int BANNER_FONT_TYPE =103;
	public final static int BANNER_FREQUENCY =107;
	public final static int BROWSER_TYPE =104;
	public final static int FB_TYPE =98;

	
	// For Option
	public final static int PREDEFINED_NOTES =123;
	public final static int DEMAND_SOURCE =124;
	public final static int ADHOC_PAYMENT_TYPE =125;
	/**
	 * NOTO_OPTIONS at 122 comes after 123 to 125, another place where line order does not follow
	 * value order.
	 */
	public final static int NOTO_OPTIONS =122;

	
	public final static int DEFAULT_TIP =121;
	public final static int SUBSCRIPTION_TYPE =119;
	public final static int SUBSCRIPTION_FLAG =120;
	public final static int GENDER =52;
	
	public final static int TIME_ZONES = 73;
	public final static int WIFI_MODE = 74;

	/**
	 * NUMBER_TYPE at 128 is the largest value here; each positive number in the class appears
	 * once, so no two positive constants share a value.
	 */
	public final static int NUMBER_TYPE = 128;
	public final static int REFERRAL_BENEFITS = 93;
	public final static int REFERRAL_BENEFITS_TYPE = 94;
	public final static int INTERNAL_ORDER_STATUS = 127;
	
	/**
	 * DELIVERY_DIST_UNIT at 91 closes the class; like every constant here it is static final and
	 * cannot be reassigned at run time.
	 */
	public final static int DELIVERY_DIST_UNIT = 91;
}

/*
 * Holds the short string codes, plus two int codes, that the program stores and compares for
 * statuses, types, sources and options, grouped by a shared name prefix. Every member is a public
 * static final compile-time constant, so the Java compiler copies each value into the classes that
 * use it, and a changed value reaches those classes only when they are recompiled. Values repeat
 * across groups, such as "N", "C" or "OP", so a code only has meaning together with the field it
 * is read from. The class has no methods and holds no state beyond these constants.
 */
package com.elvania.common.codevalues.service;

/**
 * The class is public and has the default public constructor, so nothing stops instances being
 * made, though every member is static and is reached through the class name.
 */
public class CodeValueConstants {
	/**
	 * Single-letter flag pair; compare String codes with equals, since a code read from storage or
	 * a request is a different object from this literal, and == would then be false even when the
	 * text matches.
	 */
	public static final String YesNo_Yes = "Y";
	public static final String YesNo_No = "N";
	
	/**
	 * Codes for the sign of a number; "N" here is the same text as YesNo_No, so a flag value and a
	 * sign value cannot be told apart by their text alone.
	 */
	public static final String NUMBER_TYPE_Postive = "P";
	public static final String NUMBER_TYPE_Negative = "N";
	public static final String NUMBER_TYPE_Zero = "Z";
	
	/**
	 * Where a request came from; the letters H, I, A and W are reused by the CONFIG_PURPOSE group
	 * further down, which adds "E" for common, so a value from one group compares equal to the
	 * matching one in the other.
	 */
	public static final String REQUEST_SOURCE_WebApp = "H";
	public static final String REQUEST_SOURCE_AndroidApp = "A";
	public static final String REQUEST_SOURCE_iOSApp = "I";
	public static final String REQUEST_SOURCE_DesktopApp = "D";
	public static final String REQUEST_SOURCE_Web = "W";
	
	/**
	 * Table change codes carry exactly the same three letters as the CHANGE_TYPE group, so either
	 * set of constants matches the same stored value.
	 */
	public static final String RESTAURANTTABLE_Create = "C";
	public static final String RESTAURANTTABLE_Update = "U";
	public static final String RESTAURANTTABLE_Delete = "D";
	
	public static final String CHANGE_TYPE_Create = "C";
	public static final String CHANGE_TYPE_Update = "U";
	public static final String CHANGE_TYPE_Delete = "D";
	
	/**
	 * Menu types and category types share "C" and "N", so a menu's type and its category's type
	 * compare equal when both are catering or both are normal.
	 */
	public static final String MENU_TYPE_Catering = "C";
	public static final String MENU_TYPE_Normal = "N"; 
	
	public static final String CATEGORY_TYPE_Catering = "C";
	public static final String CATEGORY_TYPE_Normal = "N";
	
	/**
	 * Day abbreviations are not all the same length: Thursday has four letters while the others
	 * have three, so code that cuts or pads day names to a fixed width would not match these
	 * values.
	 */
	public static final String RESTAURANT_OPEN_DAY_MONDAY = "Mon";
	public static final String RESTAURANT_OPEN_DAY_TUESDAY = "Tue";
	public static final String RESTAURANT_OPEN_DAY_WEDNESDAY = "Wed";
	public static final String RESTAURANT_OPEN_DAY_THURSDAY = "Thur";
	public static final String RESTAURANT_OPEN_DAY_FRIDAY = "Fri";
	public static final String RESTAURANT_OPEN_DAY_SATURDAY = "Sat";
	public static final String RESTAURANT_OPEN_DAY_SUNDAY = "Sun";
	
	/**
	 * Calendar entry kinds; "CD" here is the same text as PAYMENT_REQUEST_ChargeDemand.
	 */
	public static final String RESTAURANT_CAL_OpenTimeSchedule = "OP";	
	public static final String RESTAURANT_CAL_HolidaySchedule = "HL";
	public static final String RESTAURANT_CAL_ClosedDay = "CD";
	
	public static final String RESTAURANT_Open = "O";
	
	public static final String RESTAURANT_TABLE_IconicView = "I";
	public static final String RESTAURANT_TABLE_ListView = "L";

	public static final String ORGANIZATION_TYPE_GenericRestaurant = "GRESTO";
	
	//Display setup for Specific device or web or application
	public static final String SPECIFIC_RESTAURANT = "SR";
	/**
	 * The DISPLAY_SETUP_FOR group further down uses separate four-letter codes, so those values
	 * never compare equal to these two.
	 */
	public static final String SPECIFIC_DEVICE = "SD";
	
	/**
	 * Plain display word rather than a short code.
	 */
	public static final String DEFAULT_PriceLabel = "Price";
	/**
	 * The veg and non-veg letters here equal MENUITEM_TYPE_Veg and MENUITEM_TYPE_Nonveg below, so
	 * either pair matches the same value.
	 */
	public static final String DEFAULT_VEG_NONVEG_Veg = "V";
	public static final String DEFAULT_VEG_NONVEG_NonVeg = "N";
	
	public static final String ORDER_TIME_ASAP = "A";
	public static final String ORDER_TIME_FOR_FUTURE = "F";
	
	//Special order type values
	public static final String	MENUITEM_TYPE_Veg = "V";
	public static final String	MENUITEM_TYPE_Nonveg = "N";
	
	//Gift Card Status Operations
	public static final String GIFTCARD_STATUS_CREATED = "CR";
	/**
	 * Gift card states are two-letter codes that do not follow the initials of their names, so
	 * comparisons should go through these constants rather than a typed literal.
	 */
	public static final String GIFTCARD_STATUS_ACTIVE = "AC";
	public static final String GIFTCARD_STATUS_INACTIVE_OR_DEACTIVATED = "IA";
	public static final String GIFTCARD_STATUS_ALLOCATED_OR_USED = "CA";
	
	/**
	 * Two-letter scope code; "AR" appears nowhere else in the class.
	 */
	public static final String ALL_RESTAURANT = "AR";

	//Indicates the current status of an entity and whether the entry is active or not.
	public static final String STATUS_ENABLE = "E";
	/**
	 * "D" is the same letter used by many other groups, such as ORDER_DELAYED and
	 * DELIVERY_TYPE_Dinning, so the field being read decides its meaning.
	 */
	public static final String STATUS_DISABLE = "D";	
	public static final String STATUS_DELETED = "P"; //P==Purged
	
	public static final String GENDER_MALE = "M";
	public static final String GENDER_FEMALE = "F";
	
	/**
	 * User types are two or three letters; "GUS" and "SUB" are also the person types just below,
	 * "SUB" is also the license and object type for subscribers, and "OM" is also a comment user
	 * type and an object type, so these values line up across those fields.
	 */
	public static final String USERTYPE_FacilityAdmin = "FA";
	public static final String USERTYPE_OrganizationAdmin = "OA";
	public static final String USERTYPE_PortalAdmin = "PA";
	public static final String USERTYPE_RestaurantManager = "RM";
	public static final String USERTYPE_GuestUser = "GUS";
	public static final String USERTYPE_Waiter = "WT"; 
	public static final String USERTYPE_Subscriber = "SUB";
	public static final String USERTYPE_OrderManager = "OM";
	public static final String USERTYPE_SpecialOrderMonitoring = "SOM";
	
	public static final String PERSON_TYPE_GuestUser = "GUS";
	public static final String PERSON_TYPE_Subscriber = "SUB";
	
	/**
	 * Three-letter codes, with no overlap with the two-letter PAYMENT_MODE codes below.
	 */
	public static final String PAYMENT_CONFIG_AtTimeOfOrder = "ATO";
	public static final String PAYMENT_CONFIG_AfterDelivered = "COD";
	public static final String PAYMENT_CONFIG_Both = "BOT";
	
	//Purpsose Key of the payment
	public static final String PAYMENT_KEY_AdhocPayment = "AP";
	/**
	 * Sits beside the payment purpose key but uses the same "CD" text as RESTAURANT_CAL_ClosedDay.
	 */
	public static final String PAYMENT_REQUEST_ChargeDemand = "CD";
	
	/**
	 * Processor identifiers are upper-case words or abbreviations; equals is case-sensitive, so a
	 * lower-case value would not match.
	 */
	public static final String PAYMENT_PROCESSOR_AuthorizeNet = "AUTHN";
	public static final String PAYMENT_PROCESSOR_PayPal = "PAYPAL";
	public static final String PAYMENT_PROCESSOR_Stripe = "STRIPE";
	public static final String PAYMENT_PROCESSOR_Paytm = "PAYTM";
	
	/**
	 * The PAYMENT_MODE prefix holds two sets: these two codes and the cash, cheque and online
	 * codes further down, which share no values with each other.
	 */
	public static final String PAYMENT_MODE_ProductionMode = "PM";
	public static final String PAYMENT_MODE_TestMode = "TM";
	
	public static final String PAYMENT_SOURCE_BYRESTAURANT = "R";
	public static final String PAYMENT_SOURCE_BYCREDITCARD = "C";
	
	/**
	 * Payment progress flags; "N" and "E" match other one-letter flags such as YesNo_No and
	 * ERROR_Message.
	 */
	public static final String PMT_STATUS_Done = "D";
	public static final String PMT_STATUS_InProgress = "I";
	public static final String PMT_STATUS_NotApplicable = "N";
	public static final String PMT_STATUS_Error = "E";
	
	public static final String PAYMENT_STATUS_TYPE_Payment = "P";
	public static final String PAYMENT_STATUS_TYPE_Refund = "R";
	
	/**
	 * Order-level statuses mix two- and three-letter codes; "NP" and "OP" are the same text as the
	 * detail statuses for not placed and placed below, so an order and its lines can carry equal
	 * values for those states.
	 */
	public static final String ORDER_STATUS_PROGRESS = "OPR";
	public static final String ORDER_STATUS_Cancel = "OCL";
	public static final String ORDER_STATUS_Not_Placed = "NP";
	public static final String ORDER_STATUS_orderInProgress = "OIP";
	public static final String ORDER_STATUS_OrderPlaced = "OP";
	public static final String ORDER_STATUS_NewOrderNotificationSeen = "NOS";
	public static final String ORDER_STATUS_OrderReady = "ORD";
	public static final String ORDER_STATUS_Dispatch = "OD";
	public static final String ORDER_STATUS_PickedUpForDelivery = "PFD";
	

	
	/**
	 * Detail statuses use "OC" for cancelled while the order-level cancel is "OCL", so the two
	 * cancel values never compare equal.
	 */
	public static final String ORDER_DETAIL_STATUS_Not_Placed = "NP";
	public static final String ORDER_DETAIL_STATUS_Placed = "OP";
	public static final String ORDER_DETAIL_STATUS_Cancelled = "OC";
	public static final String ORDER_DETAIL_STATUS_InPreparation = "IP";
	public static final String ORDER_DETAIL_STATUS_Prepared = "PR";
	public static final String ORDER_DETAIL_STATUS_Served = "OS";
	
	//Used for whether order is genereated from waiter app or from mobile
	public static final String ORDER_FROM_Waiter = "WO";
	public static final String ORDER_FROM_Customer = "CO";
	public static final String ORDER_FROM_Both = "BO";
	
	//USed to determine whether order is dealyed or not
	public static final String ORDER_DELAYED = "D";
	
	/**
	 * Automatic versus manual by one letter; the manual "M" is the same as
	 * PAYMENT_SETTLEMENT_MODE_Manual.
	 */
	public static final String MASTER_DATA_PROPOGATION_Automatic = "A";
	public static final String MASTER_DATA_PROPOGATION_Manual = "M";
	
	//Payment Setteleement Mode
	public static final String PAYMENT_SETTLEMENT_MODE_Immediate = "I";
	public static final String PAYMENT_SETTLEMENT_MODE_Manual = "M";
	
	//Delivery Type of the Order
	public static final String DELIVERY_TYPE_Dinning = "D";
	public static final String DELIVERY_TYPE_Takeaway = "T";
	public static final String DELIVERY_TYPE_HomeDelivery = "H";
	
	//Used to identify whether delivery comapny will 
	//deliver the order or restaurant will deliver the order
	public static final String TRACKORDER_BY_DeliveryCompany = "D";
	public static final String TRACKORDER_BY_Restaurant = "R";
	public static final String TRACKORDER_BY_DeiveryVehicle = "V";
	public static final String TRACKORDER_BY_Customer = "C";
	
	/**
	 * Available is "A" and not available is "NA"; the negative code is not "N" as in the yes/no
	 * pair.
	 */
	public static final String DELIVERY_AVAILABLE = "A";
	public static final String DELIVERY_NOT_AVAILABLE = "NA";
	
	public static final String DELIVERY_ADDRESS_FOUND = "D";
	
	public static final String DELIVERY_ADDRESS_MODE_Dashboard = "D";
	public static final String DELIVERY_ADDRESS_MODE_Order = "O";
	
	/**
	 * This purpose token is a lower-case word, while the job purpose tokens after it are single
	 * upper-case letters.
	 */
	public static final String PURPOSE_TOKEN_Miscellaneous = "misc";
	public static final String JOB_PURPOSE_TOKEN_Receipt = "R";
	public static final String JOB_PURPOSE_TOKEN_SMS = "S";	
	public static final String JOB_PURPOSE_TOKEN_Email = "E";
	public static final String JOB_PURPOSE_TOKEN_Fax = "F";
	public static final String JOB_PURPOSE_TOKEN_Print = "P";
	
	public static final String SORT_ByDistance = "D";
	public static final String SORT_ByLastVisited = "V";

	
	public static final String ARCHIVE_LEVEL_Customer = "C";
	public static final String ARCHIVE_LEVEL_Restaurant = "R";
	
	public static final String INTERNAL_ORDER_STATUS_OrderReceived = "R";
	public static final String INTERNAL_ORDER_STATUS_SupportAcknoledged = "S";
	
	/**
	 * Subscription flags are "N" for none, "S" or "E" for one channel and "B" for both; the
	 * letters S and E equal NOTIFICATION_TYPE_SMS and NOTIFICATION_TYPE_Email.
	 */
	public static final String SUBSCRIPTION_FLAG_Unsubscribed = "N";
	public static final String SUBSCRIPTION_FLAG_SmsOnly = "S";
	public static final String SUBSCRIPTION_FLAG_EmailOnly = "E";
	public static final String SUBSCRIPTION_FLAG_Both = "B";
	
	/**
	 * Currency codes are full upper-case words rather than short codes.
	 */
	public static final String CURRENCY_TYPE_DOLLAR = "DOLLAR";
	public static final String CURRENCY_TYPE_EUROS= "EUROS";
	public static final String CURRENCY_TYPE_RUPEES = "RUPEES";
	
	public static final String SUBSCRIPTION_TYPE_GuestUser = "G";
	public static final String SUBSCRIPTION_TYPE_RestaurantOwner = "O";
	public static final String SUBSCRIPTION_TYPE_Customer = "C";
	public static final String SUBSCRIPTION_TYPE_Misc = "M";

	//Invoice Issued to restaurant to iMenu4U
	public static final String INVOICE_TYPE_IssuedToRestuarant = "I2R";
	public static final String INVOICE_TYPE_RestaurantToImenu = "R2I";
	//Invoice Status 
	public static final String INVOICE_STATUS_Generated = "G"; 
	/**
	 * Invoice status letters; "D" here is the same text as INVOICE_DISPLAY_MODE_Detailed just
	 * below.
	 */
	public static final String INVOICE_STATUS_ReviewedAndApproved = "A";
	public static final String INVOICE_STATUS_Settled = "S";
	public static final String INVOICE_STATUS_Invalid = "I";
	public static final String INVOICE_STATUS_Duplicate = "D";
	
	public static final String INVOICE_DISPLAY_MODE_Summary = "S";
	public static final String INVOICE_DISPLAY_MODE_SummaryWithTotalDue = "T";
	public static final String INVOICE_DISPLAY_MODE_Detailed = "D";
	
	/**
	 * Tip choices are cash, a fixed amount, or "P" followed by digits; in each percentage code the
	 * digits after the P equal the number at the end of its constant name, for example "P15" for
	 * APPLIED_TIP_IN_Per_15.
	 */
	public static final String APPLIED_TIP_IN_Cash = "C";
	public static final String APPLIED_TIP_Amount = "AM";
	public static final String APPLIED_TIP_IN_Per_5 = "P5";
	public static final String APPLIED_TIP_IN_Per_10 = "P10";
	public static final String APPLIED_TIP_IN_Per_15 = "P15";
	public static final String APPLIED_TIP_IN_Per_20 = "P20";
	
	
	/**
	 * Catering support codes reuse "ON" and "BT" from the coupon types, and "ON" also equals
	 * PAYMENT_MODE_Online.
	 */
	public static final String CATERING_SUPPORT_No = "NO";
	public static final String CATERING_SUPPORT_OnlineOnly = "ON";
	public static final String CATERING_SUPPORT_OfflineOnly = "OF";
	public static final String CATERING_SUPPORT_Both = "BT";
	
	public static final String WAITERAPP_PRINT_OPTION_LocalOnly = "L";
	public static final String WAITERAPP_PRINT_OPTION_CloudOnly = "C";
	public static final String WAITERAPP_PRINT_OPTION_Both = "B";
	
	/**
	 * Mixed-case unit codes, "Ml" and "Km"; since String.equals is case-sensitive, "KM" or "ml"
	 * would not match.
	 */
	public static final String DISTANCE_InMiles = "Ml";
	public static final String DISTANCE_InKilometers = "Km";
	
	public static final String SUBSCRIPTION_USER_Normal = "R";
	public static final String SUBSCRIPTION_USER_Common = "C";
	
	public static final String VEG_NONVEG_INDICATOR_Symbol = "S";
	public static final String VEG_NONVEG_INDICATOR_Text = "T";
	
	//Error message values
	public static final String ERROR_Message = "E";
	
	//Social Chanel Source
	public static final String SOCIAL_SOURCE_Facebook = "FB";
	public static final String SOCIAL_SOURCE_GooglePlus = "GP";
	
	public static final String BANNER_TYPE_Image = "I";
	public static final String BANNER_TYPE_Text = "T";
	
	/**
	 * Font codes are three upper-case letters each, one per font.
	 */
	public static final String BANNER_FONT_TYPE_Arial = "ARL";
	public static final String BANNER_FONT_TYPE_BaskerVille = "BKV";
	public static final String BANNER_FONT_TYPE_TimesNewRoman = "TNR";
	public static final String BANNER_FONT_TYPE_MonoSpace = "MNS";
	public static final String BANNER_FONT_TYPE_CourierNew = "CRN";
	public static final String BANNER_FONT_TYPE_Serif = "SRF";
	public static final String BANNER_FONT_TYPE_SansSerif = "SSF";
	public static final String BANNER_FONT_TYPE_Helvetica = "HVT";
	
	/**
	 * Visibility for everyone is "A", not "E", while "P" marks the portal-admin-only setting.
	 */
	public static final String CONFIG_VISIBILITY_PortalAdmin = "P";
	public static final String CONFIG_VISIBILITY_Everyone = "A";
	
	/**
	 * Four-letter display scope codes, each starting with "DS".
	 */
	public static final String DISPLAY_SETUP_FOR_ALL_BUSINESSES = "DSAB";
	public static final String DISPLAY_SETUP_FOR_ALL_RESTAURANTS = "DSAR";
	public static final String DISPLAY_SETUP_FOR_RESTAURANT_SPECIFIC = "DSRS";
	public static final String DISPLAY_SETUP_FOR_DEVICE_SPECIFIC = "DSDS";
	
	/**
	 * Message markers include their angle brackets, so replacing one in a message text must match
	 * the whole bracketed marker.
	 */
	public static final String REFFER_FRIEND_MSG_AppName = "<APP_NAME>";
	public static final String REFFER_FRIEND_MSG_ReferralCode = "<REFERRAL_CODE>";
	public static final String REFFER_FRIEND_MSG_ReferrelBenefit = "<REFERRAL_BENEFIT>";
	public static final String REFFER_FRIEND_MSG_ReferrelEndDate = "<REFERRAL_ENDDATE>";
	public static final String REFFER_FRIEND_MSG_FriendBenefit = "<FRIEND_BENEFIT>";	
	public static final String REFFER_FRIEND_MSG_FriendBenefitEvent = "<REFERRAL_BENEFIT_EVENT>";
	public static final String REFFER_FRIEND_MSG_IosUrl = "<IOS_URL>";
	public static final String REFFER_FRIEND_MSG_AndroidUrl = "<ANDROID_URL>";
	/**
	 * Adhoc demand sources are single letters, G, M and R.
	 */
	public static final String ADHOC_DEMAND_SOURCE_GiftCard = "G";
	public static final String ADHOC_DEMAND_SOURCE_Misc = "M";
	public static final String ADHOC_DEMAND_SOURCE_Restaurant = "R";
	
	public static final String CONFIG_PURPOSE_WebApp = "H";
	public static final String CONFIG_PURPOSE_Common = "E";
	public static final String CONFIG_PURPOSE_iOSApp = "I";
	public static final String CONFIG_PURPOSE_AndroidApp = "A";
	public static final String CONFIG_PURPOSE_Web = "W";
	
	public static final String DATA_PUBLISHER_iMenu4u= "I";
	public static final String DATA_PUBLISHER_Restaurant = "R";
	public static final String APPQUE_TYPE_Facility = "F";
	public static final String APPQUE_TYPE_SubPerson = "S";
	
	/**
	 * Two-letter tracker purpose codes, separate from the one-letter delivery type codes above.
	 */
	public static final String MISCTRACKER_PURPOSECODE_DineInInterest = "DE";
	public static final String MISCTRACKER_PURPOSECODE_DeliveryInterest = "DI";
	public static final String MISCTRACKER_PURPOSECODE_CarryoutInterest = "CI";
	public static final String MISCTRACKER_PURPOSECODE_AddressNotFound = "DN";
	
	public static final String MISCTRACKER_PURPOSECODE_MenusNotFoundError  = "MN";
	public static final String MISCTRACKER_PURPOSECODE_ClosingDealMenuAdded  = "CM";
	
	public static final String PRINT_COLOR_TYPE_Color = "CL";
	public static final String PRINT_COLOR_TYPE_Black_White = "BK";
	
	/**
	 * Fundraiser states; "P" for pending is also STATUS_DELETED and COUPON_DISC_TYPE_Percentage.
	 */
	public static final String FUNDRAISER_STATUS_Approved ="A";
	public static final String FUNDRAISER_STATUS_Rejected ="R";
	public static final String FUNDRAISER_STATUS_Pending ="P";
	
	/**
	 * Source of a user action, three upper-case letters each.
	 */
	public static final String USER_AUDIT_FromApp ="APP";
	public static final String USER_AUDIT_FromWeb ="WEB";
	public static final String USER_AUDIT_MobileWeb ="MEB";
	
	public static final String REFERRAL_BENIFIT_OnRegistration ="REG";
	public static final String REFERRAL_BENIFIT_OnFirstOrder ="OFO";
	public static final String REFERRAL_BENIFIT_OnShareReferralMsg ="SRM";
	
	/**
	 * Benefit kinds are one letter each, while the referral credit types further down use two
	 * letters.
	 */
	public static final String REFERRAL_BENIFIT_TYPE_CreditNote ="C";
	public static final String REFERRAL_BENIFIT_TYPE_LoyaltyPoints ="L";
	public static final String REFERRAL_BENIFIT_TYPE_DiscountCoupon ="D";
	
	public static final String LOYALTY_POINT_Earned = "E";
	public static final String LOYALTY_POINT_Redeemed = "R";
	
	public static final String LICENSE_Facility = "FAC";
	public static final String LICENSE_Subcriber =  "SUB";
	
	public static final String CHARGEDEMAND_TYPE_OneTime = "OT";
	public static final String CHARGEDEMAND_TYPE_Recurring = "SB";
	public static final String CHARGEDEMAND_TYPE_Miscellaneous = "MS";
	
	public static final String LINE_ITEM_TYPE_SPECIAL_MENU = "S";
	public static final String LINE_ITEM_TYPE_SPECIAL_COUPON = "C";
	
	public static final String INVOICE_DELCHARGES_FLAG_DoNotDeduct = "N";
	public static final String INVOICE_DELCHARGES_FLAG_AllOrders = "A";
	public static final String INVOICE_DELCHARGES_FLAG_PrePaidOrders = "P";
	  
	public static final String JOB_STATUS_InProgress = "I";
	public static final String JOB_STATUS_Failed = "F";
	public static final String JOB_STATUS_Success = "S";
	
	public static final String NOTIFICATION_TYPE_Email = "E";
	public static final String NOTIFICATION_TYPE_SMS = "S";
	public static final String NOTIFICATION_TYPE_Notification = "N";
	
	/**
	 * Coupon discount "P" and "A" equal AMOUNT_TYPE_Percentage and AMOUNT_TYPE_Absolute, so a
	 * check written against one pair also matches the other.
	 */
	public static final String COUPON_DISC_TYPE_Percentage = "P";
	public static final String COUPON_DISC_TYPE_Amount = "A";
	
	/**
	 * Coupon types are two letters; "RC" and "RF" are also the referral credit types, and "BT" and
	 * "ON" are also catering support codes.
	 */
	public static final String COUPON_TYPE_PrintMediaUse = "OF";
	public static final String COUPON_TYPE_OnlineUse = "ON";
	public static final String COUPON_TYPE_Both = "BT";
	public static final String COUPON_TYPE_RegistrationType = "RG";
	public static final String COUPON_TYPE_SocialMediaShare = "SS";
	public static final String COUPON_TYPE_SocialMediaLike = "SM";
	public static final String COUPON_TYPE_AppOnlyCustomer = "AO";
	public static final String COUPON_TYPE_FreeDeliveryCustomer = "FD";
	public static final String COUPON_TYPE_ReferralCustomer = "RC";
	public static final String COUPON_TYPE_ReferralCustomerFriend = "RF";
	
	public static final String COUPON_USAGE_TYPE_All = "A";
	public static final String COUPON_USAGE_TYPE_AllCustomers = "C";
	public static final String COUPON_USAGE_TYPE_AllGuestUser = "G";
	public static final String COUPON_USAGE_TYPE_PerUser = "P";
	
	public static final String CREDIT_TYPE_MISC = "MI";
	public static final String CREDIT_TYPE_GiftCardMaster = "GM";
	public static final String CREDIT_TYPE_GiftCardRestaurant = "GR";
	public static final String CREDIT_TYPE_ReferralCustomer = "RC";
	public static final String CREDIT_TYPE_ReferralCustFriend = "RF";
	
	public static final String AMOUNT_TYPE_Percentage = "P";
	public static final String AMOUNT_TYPE_Absolute = "A";	
	
	public static final String FEEDBACK_TYPE_Application = "A";
	public static final String FEEDBACK_TYPE_Restaurant = "R";
	
	public static final String FEEDBACK_STATUS_Open = "O";
	public static final String FEEDBACK_STATUS_InProgress = "I";
	public static final String FEEDBACK_STATUS_Closed = "C";
	
	/**
	 * Event types are four upper-case letters each.
	 */
	public static final String EVENT_TYPE_Misc_notices = "NOTC";
	public static final String EVENT_TYPE_Meeting = "MEET";
	public static final String EVENT_TYPE_Event = "EVNT";
	
	/**
	 * Browser codes are two letters each; "OP" equals ORDER_STATUS_OrderPlaced and "SM" equals
	 * COUPON_TYPE_SocialMediaLike, so they only mean a browser where a browser type is expected.
	 */
	public static final String BROWSER_TYPE_Chrome = "CH"; 
	public static final String BROWSER_TYPE_InternetExplorer = "IE";
	public static final String BROWSER_TYPE_Firefox = "FX";
	public static final String BROWSER_TYPE_Opera = "OP";
	public static final String BROWSER_TYPE_Safari = "SF";
	public static final String BROWSER_TYPE_AmazonSilk = "AS";
	public static final String BROWSER_TYPE_Android = "AN";
	public static final String BROWSER_TYPE_SeaMonkey = "SM";
	public static final String BROWSER_TYPE_WebOS = "WO";
	public static final String BROWSER_TYPE_Tizen = "TZ";
	public static final String BROWSER_TYPE_Bada = "BD";
	public static final String BROWSER_TYPE_WindowsPhone = "WP";
	public static final String BROWSER_TYPE_Webkit= "WK";
	public static final String BROWSER_TYPE_PhantomJS = "PJ";
	public static final String BROWSER_TYPE_YandexBrowser = "YB";
	public static final String BROWSER_TYPE_MicrosoftEdge = "ME";
	public static final String BROWSER_TYPE_BlackBerry = "BB";
	
	/**
	 * Card types are lower-case words rather than short codes; equals compares text exactly, so
	 * match them through these constants.
	 */
	public static final String CARD_TYPE_MasterCard = "mastercard";
	public static final String CARD_TYPE_Visa = "visa";
	public static final String CARD_TYPE_Discover = "discover";
	public static final String CARD_TYPE_AmericanExpress = "amex";
	public static final String CARD_TYPE_DinersClub = "dclub";
	public static final String CARD_TYPE_Jcb = "jcb";
	public static final String CARD_TYPE_Unknown = "unkown";
	
	/**
	 * Inline edit field codes, two characters each; the three price codes differ only in their
	 * digit.
	 */
	public static final String INLINE_UPDATE_RECEIPT_TEXT = "RT";
	public static final String INLINE_UPDATE_MINUTES = "MT";
	public static final String INLINE_UPDATE_MAX_QUANTITY = "MX";
	public static final String INLINE_UPDATE_Station = "ST";
	public static final String INLINE_UPDATE_SINGLE_SELECT = "SL";
	public static final String INLINE_UPDATE_VNIndicator = "IN";
	public static final String INLINE_UPDATE_Days = "DS";
	public static final String INLINE_UPDATE_Price1 = "P1";
	public static final String INLINE_UPDATE_Price2 = "P2";
	public static final String INLINE_UPDATE_Price3 = "P3";
	public static final String INLINE_UPDATE_MenuLongDesc = "LD";
	public static final String INLINE_UPDATE_ShortDesc = "SD";
	
	public static final String INLINE_SERVE_ONLY_IN_DineIn = "OD";
	public static final String INLINE_MINIMUM_ORDER_Quantity = "MQ";
	
	public static final String PAYMENT_MODE_Cash = "CS";
	public static final String PAYMENT_MODE_Cheque = "CH";
	public static final String PAYMENT_MODE_Online = "ON";	
	
	/**
	 * A single minus sign held as text rather than as a number.
	 */
	public static final String DISCOUNT_SYMBOL = "-";
	
	/**
	 * Comment author types share "OM" and "RM" with USERTYPE_OrderManager and
	 * USERTYPE_RestaurantManager, while "CS" here is also PAYMENT_MODE_Cash.
	 */
	public static final String COMMENT_USERTYPE_OrderManager = "OM";
	public static final String COMMENT_USERTYPE_RestaurantManager = "RM";
	public static final String COMMENT_USERTYPE_BusinessOwner = "BO";
	public static final String COMMENT_USERTYPE_Customer = "CS";
	
	/**
	 * Object kinds use two or three letters; "FAC", "SUB" and "OM" equal codes in the license and
	 * user type groups.
	 */
	public static final String OBJECT_TYPE_Organization = "ORG";
	public static final String OBJECT_TYPE_Restaurant = "RST";
	public static final String OBJECT_TYPE_MenuItem = "MIT";
	public static final String OBJECT_TYPE_MenuCategory = "MCT";
	public static final String OBJECT_TYPE_Person = "PER";
	public static final String OBJECT_TYPE_OrderManager = "OM";
	public static final String OBJECT_TYPE_Order = "ORD";
	public static final String OBJECT_TYPE_Facility = "FAC";
	public static final String OBJECT_TYPE_Invoice = "IIG";
	public static final String OBJECT_TYPE_Subscriber = "SUB";
	public static final String OBJECT_TYPE_Banner = "BNR";
	public static final String OBJECT_TYPE_RestArea = "RA";
	public static final String OBJECT_TYPE_Tab = "TB";
	public static final String OBJECT_TYPE_Phone = "PH";
	public static final String OBJECT_TYPE_TV = "TV";
	
	//Screen Color Type Details 
	public static final int 	COLOR_TICKET_TYPE_Monochrome = 1;
	/**
	 * These are the only int members; standard color is 0, which is also the default value of an
	 * int field, so an int field that is never set reads as standard color rather than monochrome.
	 */
	public static final int  	COLOR_TICKET_TYPE_StandardColor = 0;
	
}

/*
 * Manages the line items of an order kept in the local database. It adds menu items to the
 * in-progress order, creating that order on first use, and folds repeats into an existing line
 * when the chosen options match. It also edits or removes lines and rebuilds lines from a server
 * response. Option rows are stored separately and keyed by the detail row's id, so they are
 * deleted before their detail row and inserted only after the detail row exists. After changing
 * detail rows, the add, edit and delete paths ask OrderService to recalculate the order totals.
 * The closed-deal helpers reuse these paths and then revalidate the order's delivery address and
 * coupon.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailOptionDBHandler;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state beyond the context handed to CommonService; each call fetches its handler from
 * DatabaseManager again.
 */
public class OrderDetailService extends CommonService {

	public OrderDetailService(Context applicationContext) {
		super(applicationContext);
	}
	
	public ArrayList<OrderDetailData> getOrderDetailListMap(int appOrderId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListMap(appOrderId);
	}

	public OrderDetailData getOrderDetailData_app(int appOrderDetailId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailData(appOrderDetailId);
	}

	/**
	 * Only the first entry of listQtys and listPrices is read. A positive quantity rewrites the
	 * line, its note and its options. Zero or less removes the line instead.
	 */
	public void updateOrderDetailRecord(OrderDetailData orderDetailData, ArrayList<Integer> listQtys, ArrayList<Float> listPrices, 
			HashMap<Integer, ArrayList<OrderDetailOptionData>> menuOptionsDetailsMap, String note, boolean isClosingOrderDeal){

		int qty = listQtys.get(0);
		float price = listPrices.get(0);

		if(qty > 0 ) {
			orderDetailData.setMenuQuantity(qty);
			orderDetailData.setPrice(price);
			orderDetailData.setOrderNotes(note);
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetail(orderDetailData, price);
			int orderDetailId = orderDetailData.getAppOrderDetailId();
			// Both branches end with the map's options stored on this line. The update path
			// deletes the old option rows first; the create path with false only inserts.
			boolean isOrderDetailOptionsAvailable = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler().isOrderDetailOptionsAvailable(orderDetailId);
			if(isOrderDetailOptionsAvailable) {
				updateOrderDetailOptions(menuOptionsDetailsMap, orderDetailId);
			} else {
				createOrderDetailOption(menuOptionsDetailsMap, orderDetailId, isOrderDetailOptionsAvailable);
			}
			// Totals are recalculated only after the row and its options are saved.
			new OrderService(context).recalculateOrderTotals(orderDetailData.getOrderId(), null, isClosingOrderDeal);
		} else {
			// Removing the last remaining line deletes the whole order through OrderService rather
			// than leaving an order with no lines.
			if(getOrderDetailCount(orderDetailData.getOrderId()) == 1) {
				new OrderService(context).deleteOrderData(0, orderDetailData.getOrderId());
			} else {
				deleteOrderDetailData(orderDetailData.getAppOrderDetailId(), orderDetailData.getOrderId(), isClosingOrderDeal);
			}
		}
	}
	
	/**
	 * The lists are parallel and indexed by position, and listPrices.size() drives the loop. The
	 * quantity, note, label and option lists must therefore have at least that many entries.
	 * Returns the id of the last newly inserted detail row, or 0 when every entry was merged into
	 * an existing line or had zero quantity.
	 */
	public int createOrderDetailRecord(MenuItemData menuItemData, 
			ArrayList<Integer> listQtys, ArrayList<Float> listPrices, ArrayList<String> listPriceLabels, 
			String orderType, ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>> listMenuOptionsDetailsMap, 
			ArrayList<String> listOrderNotes, String closedDealMenu, boolean isClosingOrderDeal){
		

		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();

		int currentOIPAppOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		OrderData orderData = null;
		
		// With no order in progress (id <= 0), a new "OIP" order is inserted with zero amounts and
		// the saved preferences. Its id is then made current through AppService, so later calls
		// add to the same order.
		if(currentOIPAppOrderId <= 0){
			orderData = new OrderData();
			orderData.setOrderId(0);
			orderData.setAsapFlag(new OrderService(context).getOrderASAPFlag());
			orderData.setOrderStatus("OIP");
			orderData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
			orderData.setTotalAmount(0);
			orderData.setTipAmount(0);
			orderData.setDiscountAmt(0);
			orderData.setOrderType(orderType);
			orderData.setFrCode("");
			orderData.setFrComment("");
			orderData.setFrTitle("");
			orderData.setDeliveryType(RestoAppCache.getAppState(context).getSelectedDeliveryOption());
			orderData.setDeliveryCharges(0);
			orderData.setExpDelivery(new OrderService(context).getOrderExpTimePref());
			orderData.setOrderDate(new OrderService(context).getOrderDatePref());
			orderData.setComments("");
			orderData.setCustomerId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
			orderData.setCreatedTime(new Date().getTime());
			currentOIPAppOrderId = DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderData);
			new AppService(context).changeCurrentOIPId(currentOIPAppOrderId);
		}
		
		int orderDetailId=0;
		
		int priceCount = listPrices.size();
		 
		for(int i=0; i<priceCount;i++){
			OrderDetailData orderDetail = null;

			int qty = listQtys.get(i);
			String orderNote = listOrderNotes.get(i);

			// Only a quantity of exactly zero is skipped.
			if(qty != 0){
				ArrayList<OrderDetailData> existingODList = orderDetailDBHandler.getOrderDetailList(currentOIPAppOrderId, menuItemData.getMenuId(), listPriceLabels.get(i));
				boolean isRecordExists = false;

				ArrayList<OrderDetailOptionData> temp = null;
				int lastOptionId;
				int counter = 0;
				int optionSize = 0;

				// optionSize counts selected options across all option groups; for example, group
				// 3 -> [A, B] and group 5 -> [C] give 3.
				HashMap<Integer, ArrayList<OrderDetailOptionData>> tempOptionMap = listMenuOptionsDetailsMap.get(i);
				if(tempOptionMap != null) {
					for(Integer optionKey : tempOptionMap.keySet()){
						optionSize = optionSize + tempOptionMap.get(optionKey).size();
					}
				}

				if(existingODList != null && existingODList.size() > 0){

					// With options selected, an existing line is reused only if it has the same
					// number of option rows and every row matches, case-insensitively, a selected
					// option name in the group with the same menu option id. counter counts those
					// matches.
					if(tempOptionMap != null && tempOptionMap.size() > 0 && optionSize > 0){
						for(OrderDetailData odata : existingODList){
							isRecordExists = false;
							//Get options for each order detail
							ArrayList<OrderDetailOptionData> odOptionList = new OrderDetailOptionService(context).getOrderDetailOptionList(odata.getAppOrderDetailId());
							if(odOptionList != null && optionSize == odOptionList.size() ){
								lastOptionId = 0;
								for(OrderDetailOptionData optionDetail : odOptionList){
									// The group list is fetched only when the menu option id
									// differs from the previous row, so consecutive rows of one
									// group share the lookup.
									if(lastOptionId != optionDetail.getMenuOptionId()){
										temp = tempOptionMap.get(optionDetail.getMenuOptionId());
									}
									if(temp != null){
										for(OrderDetailOptionData option : temp){
											if(option.getMenuOption().equalsIgnoreCase(optionDetail.getMenuOption())){
												counter = counter + 1; 
											}
										}
									}
									lastOptionId = optionDetail.getMenuOptionId();
								}
								//Record already exists
								if(counter == odOptionList.size()){
									odata.setMenuQuantity(odata.getMenuQuantity()+qty);
									odata.setOrderNotes(!AndroidAppUtil.isBlank(odata.getOrderNotes())?odata.getOrderNotes()+" "+orderNote:orderNote);
									orderDetailDBHandler.updateOrderDetail(odata, 0);
									isRecordExists = true;
									break;
								} else {
									counter = 0;
								}
							}
						}
					} else {
						// With no options selected, the quantity merges only into a line that has
						// no option rows at all, so a plain item never joins a customized line.
						OrderDetailOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
						for(OrderDetailData odata : existingODList){
							if(!dbHandler.isOrderDetailOptionsAvailable(odata.getAppOrderDetailId())){
								odata.setMenuQuantity(odata.getMenuQuantity()+qty);
								odata.setOrderNotes(!AndroidAppUtil.isBlank(odata.getOrderNotes())?odata.getOrderNotes()+" "+orderNote:orderNote);
								orderDetailDBHandler.updateOrderDetail(odata, 0);
								isRecordExists = true;
								break;
							}
						}
					}
				}

				// The new row carries the closedDealMenu flag. Its options are inserted afterwards
				// because they need the id returned by the insert.
				if(!isRecordExists){
					float price = listPrices.get(i);

					orderDetail = new OrderDetailData();
					orderDetail.setMenuId(menuItemData.getMenuId());
					orderDetail.setMenuQuantity(qty);
					orderDetail.setOrderId(currentOIPAppOrderId);
					orderDetail.setPrice(price);
					orderDetail.setPriceLabel(listPriceLabels.get(i));
					orderDetail.setLoyaltiAmtApplied(0);
					orderDetail.setOrderNotes(orderNote);
					orderDetail.setClosedDealMenu(closedDealMenu);
					
					orderDetailId = orderDetailDBHandler.createOrderDetailRecord(orderDetail);
					
					if(tempOptionMap != null){
						createOrderDetailOption(tempOptionMap, orderDetailId, false);
					}
				}
			}
		}
		
		// Recalculated once, after all entries are processed, using the order type passed in.
		new OrderService(context).recalculateOrderTotals(currentOIPAppOrderId, orderType, isClosingOrderDeal);
		
		return orderDetailId;
	}
	
	/**
	 * When isOrderDetailOptionExist is true, the line's current options are deleted first. Each
	 * option object in the map gets its detail id set before insertion, so the caller's objects
	 * are modified. A null map inserts nothing.
	 */
	private void createOrderDetailOption(HashMap<Integer, ArrayList<OrderDetailOptionData>> menuOptionsDetailsMap, int orderDetailId, boolean isOrderDetailOptionExist){
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		if(isOrderDetailOptionExist){
			orderDetailOptionDBHandler.deleteOrderDetailOptionData(orderDetailId, 0);
		}
		if(menuOptionsDetailsMap!=null){
			Set<Integer> keys = menuOptionsDetailsMap.keySet();
			Iterator<Integer> itr = keys.iterator();
			Integer key;
			ArrayList<OrderDetailOptionData> detailOptionList; 
			while(itr.hasNext()){
				key = itr.next();
				detailOptionList = menuOptionsDetailsMap.get(key); 						
				for(OrderDetailOptionData orderDetailOptionData : detailOptionList){
					orderDetailOptionData.setOrderDetailId( orderDetailId);
					orderDetailOptionDBHandler.createOrderDetailOptionRecord(orderDetailOptionData);
				}
			}
		}
		
	}

	/**
	 * Always deletes the line's option rows before reinserting from the map, so a null map leaves
	 * the line with no options.
	 */
	private void updateOrderDetailOptions(HashMap<Integer, ArrayList<OrderDetailOptionData>> menuOptionsDetailsMap, int orderDetailId){
		ArrayList<OrderDetailOptionData> detailOptionList = new ArrayList<OrderDetailOptionData>();

		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
		orderDetailOptionDBHandler.deleteOrderDetailOptionData(orderDetailId, 0);
		if(menuOptionsDetailsMap!=null){
			Set<Integer> keys = menuOptionsDetailsMap.keySet();
			Iterator<Integer> itr = keys.iterator();
			Integer key;
			while(itr.hasNext()){
				key = itr.next();
				detailOptionList = menuOptionsDetailsMap.get(key);
				for(OrderDetailOptionData orderDetailOptionData : detailOptionList){
					orderDetailOptionData.setOrderDetailId( orderDetailId);
					orderDetailOptionDBHandler.createOrderDetailOptionRecord(orderDetailOptionData);
				}
			}
		}
	}
	
	/**
	 * Option rows go first so none remain pointing at a deleted detail row. Returns whatever value
	 * the totals recalculation gives.
	 */
	public float deleteOrderDetailData(int appOrderdetailId, int orderId, boolean isClosingOrderDeal){
		DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler().deleteOrderDetailOptionData(appOrderdetailId, 0);
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteOrderDetailData(appOrderdetailId);
		return new OrderService(context).recalculateOrderTotals(orderId, null, isClosingOrderDeal);
	}
	
	public boolean isOrderDetailsAvailable(int appOrderId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().isOrderDetailAvailable(appOrderId);
	}
	
	public int getMenuCountInOrder(int appOrderId){
		int menuCount = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getMenuCount(appOrderId);
		return menuCount;
	}
	
	public int getOrderDetailCount(int appOrderId){
		int recordCount = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailCount(appOrderId);
		return recordCount;
	}	
	
	/**
	 * Fetches one order's lines from the server and inserts them locally under appOrderId. The
	 * first response row holds fields that are '~'-separated lists aligned by position. Returns
	 * true whenever menuIds has at least one entry, even if every entry is then skipped.
	 */
	public boolean getOrderDetailList_sync(int orderId, int appOrderId) throws ApplicationException{
		
		boolean result = false;
		
        Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
        requestData.put("orderId", String.valueOf(orderId));

        ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1022", "s2022");
        RowVO rowVO = null;
        
        if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
        	rowVO = responseVO.getTable().get(0);
        }
		
		if(rowVO!=null){
			// A blank menuIds leaves strMenuIds null, so length is 0 and nothing is inserted.
			String menuIds = rowVO.get("menuIds");
			String[] strMenuIds = null;
			if(!AndroidAppUtil.isBlank(menuIds)){
				 strMenuIds = menuIds.split("~");
			}

			// These fields are split without the blank check used for menuIds and orderNotes, so
			// the code expects them in every response row.
			String[] strMenuQtys = rowVO.get("menuQtys").split("~");
			String[] strMenuPrices = rowVO.get("prices").split("~");
			String[] strPriceLabels = rowVO.get("priceLabels").split("~");
			String[] strOrderDetailOptions = rowVO.get("menuOptions").split("~");

			String[] strOrderNotes = null;
			// A blank orderNotes field leaves every line's note as "".
			if(!AndroidAppUtil.isBlank(rowVO.get("orderNotes"))){
				strOrderNotes = rowVO.get("orderNotes").split("~");
			}
			
			OrderDetailData orderDetailData = null;
			String[] menuOptions = null;
			String[] optionDetail = null;
			OrderDetailOptionData optionData=null;
			int orderDetailId; 
			String priceLable = "";
			String orderNote = "";
			
			OrderDetailDBHandler dbHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
			OrderDetailOptionDBHandler optionDBHandler = DatabaseManager.getInstance(context).getOrderDetailOptionDBHandler();
			
			int length = strMenuIds != null ? strMenuIds.length : 0;
			for (int i = 0; i < length; i++) {
					result = true;
					
					int menuId = AppUtil.parseInt(strMenuIds[i]);
					float menuQuantity = AppUtil.parseFloat(strMenuQtys[i]);
					float menuPrice = AppUtil.parseFloat(strMenuPrices[i]);
					
					priceLable = "";
					if(strPriceLabels!=null){
						priceLable = strPriceLabels[i];
					}
					
					orderNote = "";
					if(strOrderNotes!=null){
						orderNote = AndroidAppUtil.getValueAtIndex(strOrderNotes, i);
					}

					// Entries with a non-positive id, quantity or price are skipped and get no
					// option rows.
					if (menuId > 0 && menuQuantity > 0 && menuPrice > 0) {
						
						orderDetailData = new OrderDetailData();
						orderDetailData.setOrderId(appOrderId);
						orderDetailData.setMenuId(menuId);
						orderDetailData.setMenuQuantity(menuQuantity);
						orderDetailData.setPrice(menuPrice);
						orderDetailData.setPriceLabel(priceLable);
						orderDetailData.setOrderNotes(orderNote);

						orderDetailId = dbHandler.createOrderDetailRecord(orderDetailData);
						
						// An option entry holds options separated by '#', each split by '_' into
						// id, name and price. For example, "12_Large_1.5#14_Cheese_0.75" yields
						// option 12 "Large" at 1.5 and option 14 "Cheese" at 0.75. A literal
						// "null" entry means the line has no options.
						if (orderDetailId > 0 && strOrderDetailOptions != null && strOrderDetailOptions.length > 0 && !strOrderDetailOptions[i].equalsIgnoreCase("null")) {
							menuOptions = strOrderDetailOptions[i].split("#");

							int optionCount = menuOptions.length;
							for(int j=0;j<optionCount;j++){
								
								optionDetail = menuOptions[j].split("_");
								optionData = new OrderDetailOptionData();
								optionData.setMenuOptionId(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(optionDetail, 0)));
								optionData.setMenuOption(AndroidAppUtil.getValueAtIndex(optionDetail, 1));
								optionData.setPrice(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(optionDetail, 2)));
								optionData.setOrderDetailId(orderDetailId);
								optionDBHandler.createOrderDetailOptionRecord(optionData);
							}
						}
					}
			}
		}
		
		return result;
	}
	
	/**
	 * Wraps one quantity into single-entry lists using getPrice1(), an empty label and note, and
	 * no options. If the menu item carries a stored detail id whose row still exists, that row is
	 * updated, and a quantity of 0 or less removes it. Otherwise a closed-deal line flagged "Y" is
	 * created. Returns the stored id or the id from createOrderDetailRecord, which is 0 after a
	 * merge.
	 */
	public int updateOrder4CloseOrderDeals(MenuItemData menuItemData, String orderType, int qty){
		
		ArrayList<Integer> listQtys = new ArrayList<Integer>(); 
		ArrayList<Float> listPrices = new ArrayList<Float>(); 
		ArrayList<String> listPriceLabels = new ArrayList<String>();
		ArrayList<String> listOrderNotes = new ArrayList<String>();
		ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>> listOptions = new ArrayList<HashMap<Integer,ArrayList<OrderDetailOptionData>>>(); 
		
		listQtys.add(qty);
		listPrices.add(menuItemData.getPrice1());
		listOrderNotes.add("");
		listOptions.add(null);
		listPriceLabels.add("");
		
		int orderDetailId = menuItemData.getAppOrderDetailId(); 
		OrderDetailData orderDetailData = null;
		
		if(menuItemData.getAppOrderDetailId() > 0){
			orderDetailData = getOrderDetailData_app(menuItemData.getAppOrderDetailId());	
		}
		if(orderDetailData != null){
			updateOrderDetailRecord(orderDetailData, listQtys, listPrices, null, "", true);
		} else {
			orderDetailId = createOrderDetailRecord(menuItemData, listQtys, listPrices, listPriceLabels, orderType, 
					listOptions, listOrderNotes, "Y", true);
		}
		
		return orderDetailId;
	}

	/**
	 * Rechecks an order after a closed deal, writing to both the database and the in-memory
	 * orderData. Validation messages are kept on orderData.
	 */
	public void validateOrderAfterClosedDeal(OrderData orderData){
		
		// For delivery type "H", a valid address keeps its delivery charges. An invalid one clears
		// the charges and the address id.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())) {
			DelAddressData addressData = new DelAddressService(context).getAddressData(orderData.getDeliveryAddressId());
			if(addressData != null) {
				String errorMsg = new DelAddressService(context).validateDelAddress(addressData, true);
				orderData.setClosedDeal_DelAddressValMsg(errorMsg);
				if(AndroidAppUtil.isBlank(errorMsg)) {
					new OrderService(context).updateDeliveryCharges(orderData.getAppOrderId(), orderData.getDeliveryAddressId(), addressData.getDelCharges());
					orderData.setDeliveryCharges(addressData.getDelCharges());
				} else {
					new OrderService(context).updateDeliveryCharges(orderData.getAppOrderId(), 0, 0);
					orderData.setDeliveryCharges(0);
					orderData.setDeliveryAddressId(0);
				}
			}
		}
		CouponService service = new CouponService(context);
		CouponData couponData = service.getAppliedCoupon(orderData.getAppliedCouponId());
		if(couponData != null) {
			String validationMsg = service.validateCoupon(couponData, orderData);
			orderData.setClosedDeal_CouponValMsg(validationMsg);
			// A null message means the coupon is still valid and its discount is reapplied. Any
			// message removes the coupon and zeroes the discount.
			if(validationMsg != null) {
				service.applyCoupon(null, orderData);
				orderData.setAppliedCouponId(0);
				orderData.setDiscountAmt(0);
			} else {
				float discAmt = service.applyCoupon(couponData, orderData);
				orderData.setAppliedCouponId(couponData.getCouponId());
				orderData.setDiscountAmt(discAmt);
			}
		}
	}
	
	/**
	 * A line is deleted when the menu item lookup at the current time returns null. Each deletion
	 * recalculates totals. Returns true if at least one line was removed.
	 */
	public boolean checkExpiredMenusAndDeleteIt(int appOrderId){
		ArrayList<OrderDetailData> orderDetailList = getOrderDetailListMap(appOrderId);
		long currentTime = new Date().getTime();
		boolean expiredMenusRemoved = false;
		MenuItemDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
		for(OrderDetailData orderDetailData : orderDetailList) {
			MenuItemData menuItemData = dbHandler.getMenuItem(orderDetailData.getMenuId(), null, currentTime);
			if(menuItemData == null) {
				deleteOrderDetailData(orderDetailData.getAppOrderDetailId(), appOrderId, false);
				expiredMenusRemoved = true;
			}
		}
		return expiredMenusRemoved;
	}
}

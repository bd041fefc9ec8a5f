/*
 * Shows a restaurant menu as an expandable list grouped by category, filtered by a category type
 * and an optional search prefix. When the fragment's activity is created, it renders straight from
 * stored menu data if both items and categories exist. Otherwise DownloadMenuDataTask syncs
 * categories, items and options in the background, and renders once that succeeds.
 * setMenuListAdapter is the shared path that rebuilds or refocuses the list; category selection,
 * search typing, search collapse and "RefreshList" broadcasts all go through it. The first visible
 * position and the expanded groups are saved through MenuItemService on a child tap and restored
 * in onResume, and onPause clears the saved position unless that tap set navigating2Add2Order.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemOptionService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MenuListFragment extends Fragment implements AndroidAppConstants, RestoCustomListener, DeliveryTypeListener {

    MenuHomeNavigationListener callback;
    ExpandableListView listViewMenuItems;
    PopupWindow infoPopupWindow;
    /**
     * Values above 0 mean one category to expand and scroll to; the default -11, or anything 0 or
     * below, shows all groups with none focused.
     */
    int categoryId = -11;
    /**
     * A blank "categoryType" argument falls back to this same "N" in onActivityCreated.
     */
    String categoryType = "N";
    View rootView;
    /**
     * Set on a child tap and read in onPause to keep the saved scroll state; reset at the end of
     * every pause.
     */
    boolean navigating2Add2Order = false;
    boolean isVisibleOnce = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the saved position to -1 means a new instance starts at the top unless onResume
        // gets a position from its arguments or a later tap saves one.
        new MenuItemService(getActivity()).changeMenuFirstVisiblePosition(-1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        if(getArguments()!= null){
            Bundle bundle = getArguments();
            categoryId = bundle.getInt("categoryId");
            categoryType = bundle.getString("categoryType");
            categoryType = AndroidAppUtil.isBlank(categoryType)?"N":categoryType;
        }
        // Both checks use the restaurant id selected in RestoAppCache, and the list renders
        // without downloading only when both are true.
        boolean isMenuItemAvailable = new MenuItemService(getActivity()).isMenuListAvailable(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        boolean isMenuCategoriesAvailable = new MenuCategoryService(getActivity()).isMenuCategoriesAvailable(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

        // rootView is assigned in onCreateView, which runs before onActivityCreated, so the lookup
        // is valid here.
        listViewMenuItems = (ExpandableListView)rootView.findViewById(R.id.listViewMenuItem);
        // A single popup is handed to every adapter that setMenuListAdapter builds, and onPause
        // dismisses it.
        infoPopupWindow = new PopupWindow(getActivity());

        if(isMenuItemAvailable && isMenuCategoriesAvailable){
            renderLayout();
        }else{
            new DownloadMenuDataTask(getActivity()).execute();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_menu_layout, container, false);
        return rootView;
    }

    /**
     * Passes null category data when the id is 0 or below, which forces a full rebuild with no
     * group focused.
     */
    public void onCategorySelected(int categoryId, String categoryType){
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        setMenuListAdapter((categoryId>0)?new MenuCategoryService(getActivity()).getMenuCategoryData_app(categoryId):null, null);
    }

    /**
     * Needs listViewMenuItems already assigned: it sets the adapter first, then the tap handler
     * and a one-shot layout listener.
     */
    private void renderLayout(){
        setMenuListAdapter((categoryId>0)?new MenuCategoryService(getActivity()).getMenuCategoryData_app(categoryId):null, null);
        listViewMenuItems.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
                // A non-zero order expiry preference lets the tap open add-to-order; zero shows
                // the order-type dialog instead and saves nothing.
                if(new OrderService(getActivity()).getOrderExpTimePref() != 0){
                    MenuItemData currentSelectedMenuItem = (MenuItemData) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    navigating2Add2Order = true;

                    // Expanded groups are kept as string indices, e.g. groups 0 and 3 open gives
                    // {"0","3"}, which onResume matches with String.valueOf(i).
                    Set<String> setExpandedPosition = new HashSet<String>();
                    int len = listViewMenuItems.getExpandableListAdapter().getGroupCount();
                    for(int i=0; i<len; i++){
                        if(listViewMenuItems.isGroupExpanded(i)){
                            setExpandedPosition.add(String.valueOf(i));
                       }
                    }
                    MenuItemService menuItemService = new MenuItemService(getActivity());
                    // Saved before navigating so the following onPause, seeing
                    // navigating2Add2Order true, does not clear the position.
                    menuItemService.changeMenuFirstVisiblePosition(listViewMenuItems.getFirstVisiblePosition());
                    menuItemService.saveExpandedGroupPosition(setExpandedPosition);
                    menuItemService.navigateToAdd2Order(currentSelectedMenuItem.getMenuId(), categoryId, categoryType, 0, false);
                }else{
                    new OrderTypeDeliveryDialog(MenuListFragment.this).showDialog(getActivity());
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        ViewTreeObserver observer = rootView.findViewById(R.id.listViewMenuItem).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if(getActivity() != null){
                    // The flag is cleared right after the dialog is shown, so the dialog appears
                    // only while the stored flag is still true.
                    if(new OrderService(getActivity()).getOnlyFirstTime()){
                        new OrderTypeDeliveryDialog(MenuListFragment.this).showDialog(getActivity());
                        new OrderService(getActivity()).setOnlyFirstTime(false);
                    }
                    // Removal happens only while attached; if getActivity() is null the listener
                    // stays and runs again on the next layout pass.
                    rootView.findViewById(R.id.listViewMenuItem).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                 }

            }
        });
    }

    /**
     * Rebuilds the adapter when no category data is given or no adapter exists yet; otherwise it
     * keeps the current adapter and only refocuses. startWith is the search text, and blank means
     * no filter.
     */
    public void setMenuListAdapter(MenuCategoryData menuCategoryData, String startWith){
        MenuItemExpandBaseAdapter adapter = (MenuItemExpandBaseAdapter)listViewMenuItems.getExpandableListAdapter();
        if(menuCategoryData == null || adapter == null){
            // The map is keyed by category id, and each value holds that category's items.
            HashMap<Integer,ArrayList<MenuItemData>> menuItemMap = new MenuItemService(getActivity()).getMenuItemList_app(0, RestoAppCache.getAppState(getActivity()).getSelectedRestoId(), categoryType, startWith);

            // Joins the map keys with commas, e.g. keys 4, 7, 9 give "4,7,9" in HashMap iteration
            // order, to fetch only the categories that have items.
            String categoryIds = "";
            for (Map.Entry<Integer, ArrayList<MenuItemData>> entry : menuItemMap.entrySet()) {
                if(AndroidAppUtil.isBlank(categoryIds)){
                    categoryIds = ""+String.valueOf(entry.getKey());
                }else{
                    categoryIds = categoryIds+","+String.valueOf(entry.getKey());
                }
            }

            ArrayList<MenuCategoryData> menuCategoryListByName = new MenuCategoryService(getActivity()).getMenuCategoryList(categoryType, categoryIds);
            adapter = new MenuItemExpandBaseAdapter(menuItemMap, menuCategoryListByName, getActivity(), menuCategoryData, infoPopupWindow);
            listViewMenuItems.setAdapter(adapter);

            // While searching every group is expanded so all matches show; otherwise only group 0
            // is expanded.
            boolean searching = false;
            if(!AndroidAppUtil.isBlank(startWith)){
                searching = true;
            }
            int len = (menuCategoryListByName!=null)?menuCategoryListByName.size():0;
            for(int i=0;i<len; i++){
                if(searching || i==0){
                    listViewMenuItems.expandGroup(i);
                }else{
                    listViewMenuItems.collapseGroup(i);
                }
            }

            // A null or empty item map hides the list and shows the txtItemNA message instead.
            if(menuItemMap!= null && menuItemMap.size()>0){
                listViewMenuItems.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.txtItemNA).setVisibility(View.GONE);
            }else{
                listViewMenuItems.setVisibility(View.GONE);
                rootView.findViewById(R.id.txtItemNA).setVisibility(View.VISIBLE);
            }
        }

        // On the reuse path adapter is the one already on the list; getGroupPosition maps the
        // category id to its group index, which is expanded and selected to scroll it into view.
        if(categoryId>0 && menuCategoryData != null){
            int groupPosition = adapter.getGroupPosition(categoryId);
            listViewMenuItems.expandGroup(groupPosition);
            listViewMenuItems.setSelectedGroup(groupPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so refresh broadcasts act only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("RefreshList"));

        // A position passed in the arguments wins over the saved one, and is reset to -1 so it is
        // applied only once.
        int lastPos = getArguments().getInt("menuListScrollPos", -1);
        if(lastPos < 0)
            lastPos = new MenuItemService(getActivity()).getMenuFirstVisiblePosition();

        if(lastPos >= 0){
            getArguments().putInt("menuListScrollPos", -1);
            final Set<String> setExpandedPositions = new MenuItemService(getActivity()).getExpandedGroupPositionSet();
            final int lastSelecledGroupPos = lastPos;

            // restore expanded groups and scroll position once the list is laid out
            listViewMenuItems.post(new Runnable() {
                @Override
                public void run() {
                    // With no stored set, groups keep the expansion that setMenuListAdapter gave
                    // them.
                    if(setExpandedPositions != null){
                        int len = listViewMenuItems.getExpandableListAdapter().getGroupCount();
                            for(int i=0; i<len; i++){
                                if(setExpandedPositions.contains(String.valueOf(i))){
                                    listViewMenuItems.expandGroup(i);
                                }else{
                                    listViewMenuItems.collapseGroup(i);
                                }
                            }
                        }
                    // The value comes from getFirstVisiblePosition, so it is a flat list position
                    // placed at the top with offset 0.
                    listViewMenuItems.setSelectionFromTop(lastSelecledGroupPos, 0);
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Dismissed here so the popup does not stay on screen while the fragment is paused.
        infoPopupWindow.dismiss();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

        // The saved position survives a pause only when the pause comes from navigating to
        // add-to-order.
        if(!navigating2Add2Order)
            new MenuItemService(getActivity()).changeMenuFirstVisiblePosition(-1);

        navigating2Add2Order = false;
        super.onPause();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "MIT" object type, compared without case, triggers a refresh; non-null
            // category data keeps the adapter and refocuses, and null data rebuilds the list.
            String objectType = intent.getStringExtra("objectType");
            if("MIT".equalsIgnoreCase(objectType)){
                MenuCategoryData menuCategoryData = new MenuCategoryService(getActivity()).getMenuCategoryData_app(categoryId);
                setMenuListAdapter(menuCategoryData, null);
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item comes from a menu inflated elsewhere; this only shows it and wires its
        // listeners.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search menu items");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String arg0) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String arg0) {
                // Each change under 60 characters rebuilds the list filtered by the text, with
                // null category data forcing the rebuild; longer text leaves the list unchanged.
                if(arg0.length() <60)
                    setMenuListAdapter(null, arg0);
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view rebuilds the unfiltered list.
                setMenuListAdapter(null, null);
                return true; // Return true to collapse action view
            }
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;  // Return true to expand action view
            }
        });
    }

    /**
     * The listener callbacks here are empty; of the interface methods in this class, only
     * onDeliveryTypeChaged acts.
     */
    @Override
    public void onItemSelected(int position, int action, int categoryId) { }

    @Override
    public void onDialogButtonClicked(boolean isOk) { }

    @Override
    public void onDateTimeSelected(long dateTime) { }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {}

    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentError) { }

    @Override
    public void onPaymentCompleted(boolean success, String paymentError) { }

    @Override
    public void onDeliveryTypeChaged(String deliveryType) {
        // Only the "H" type, compared without case, opens the delivery charges dialog; other types
        // do nothing.
        if("H".equalsIgnoreCase(deliveryType)){
            new DelAddressService(getActivity()).showDelChargesInfoDialogFragment(getActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement MenuHomeNavigationListener the exception is ignored
        // and callback stays unset; the download task uses callback to reload the category list.
        try {
            callback = (MenuHomeNavigationListener) activity;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Hides the list behind a progress bar, syncs the menu data off the UI thread, then renders on
     * success or shows an error view with a retry button.
     */
    public class DownloadMenuDataTask extends RestoCommonTask {

        boolean success = false;
        String errorMsg;
        /**
         * This initializer runs when the task is constructed, so rootView must already be
         * inflated.
         */
        ProgressBar menuListProgressBar =  (ProgressBar)rootView.findViewById(R.id.menuListProgressBar);
        public DownloadMenuDataTask(Activity actContext) {
            super(actContext, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            menuListProgressBar.setVisibility(View.VISIBLE);
            listViewMenuItems.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Categories ("Y"), items and options sync in that order; the first
                // ApplicationException skips the rest and keeps its message for the error text.
                new MenuCategoryService(appContext).getMenuCategoryList_sync("Y");
                new MenuItemService(appContext).getMenuItemList_sync(0);
                new MenuItemOptionService(appContext).getMenuItemOptionList_sync(0);
                success = true;
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fragment was detached during the download, the result is dropped and nothing
            // is touched.
            if(getActivity() != null){
                menuListProgressBar.setVisibility(View.GONE);
                if(success){
                    callback.onReloadCategoryList();
                    rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                    renderLayout();
                }else{
                    listViewMenuItems.setVisibility(View.GONE);
                    rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    // Clicking first clears this listener so repeated taps cannot start a second
                    // task, then retries with the current activity.
                    rootView.findViewById(R.id.imgViewReferesh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                            view.setOnClickListener(null);
                            new DownloadMenuDataTask(getActivity()).execute(new Void[0]);
                        }
                    });
                    ((TextView)rootView.findViewById(R.id.txtError)).setText(!AndroidAppUtil.isBlank(errorMsg)?errorMsg : "Error occured while downloading menus.Please try again.");
                }
            }
        }
    }
}

/*
 * Adapter for a RecyclerView that lists deal menu items, mixed with category header rows, for an
 * order that already exists, and lets the user add, remove and change the quantity of each deal.
 * Each row's MenuItemData is changed in place (selected quantity and order detail id) and each
 * change is saved through OrderDetailService in the same click. lastSelectedPos remembers the
 * chosen single-select deal, so that adding another one deletes the earlier one. When a change
 * would delete the order's only detail, a dialog asks whether to delete the whole order and return
 * to the menu home screen instead.
 */
package com.elvania.and.resto.and.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

/**
 * Each row is either a header or a deal item, chosen from the row's isClosedDealPopupHeader flag,
 * and each kind has its own layout and holder.
 */
public class ClosedOrderDealRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_Header = 0;
    private static final int VIEW_TYPE_Item = 1;

    Context context = null;
    ArrayList<MenuItemData> list;
    String currencyType;
    Typeface typeface;
    OrderData orderData;
    protected ImageLoader imageLoader;
    /**
     * Row count is fixed once in the constructor from the list size, and a null list gives zero
     * rows.
     */
    int totalDeals;
    /**
     * Position of the single-select deal now on the order, or -1 when none is; binding a saved row
     * and clicking add both set it.
     */
    int lastSelectedPos = -1;

    public ClosedOrderDealRecyclerAdapter(ArrayList<MenuItemData> list, Context context, Typeface typeface
            , OrderData orderData) {
        this.context = context;
        this.list = list;
        this.currencyType = RestoAppCache.getAppState(context).getCurrency();
        this.typeface = typeface;
        this.orderData = orderData;
        imageLoader = ImageLoader.getInstance();
        // The shared loader is set up with default settings before any row binding asks it to
        // display an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        totalDeals = (list != null) ? list.size() : 0;
    }

    @Override
    public int getItemCount() {
        return totalDeals;
    }

    @Override
    public int getItemViewType(int position) {

        // A list with a header at position 0 and deals after it yields view type 0 for that row
        // and 1 for the others.
        return (list.get(position).isClosedDealPopupHeader()) ? VIEW_TYPE_Header : VIEW_TYPE_Item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_Header) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_closeorderdeal_header, parent, false);
            holder = new ClosedOrderDealRecyclerAdapter.HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_closeorderdeal, parent, false);
            holder = new ClosedOrderDealRecyclerAdapter.ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Each button is tagged with its row position so that the one shared listener below can
        // find the row's MenuItemData.
        if (getItemViewType(position) == VIEW_TYPE_Item) {

            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.btnMinus.setTag(Integer.valueOf(position));
            viewHolder.btnPlus.setTag(Integer.valueOf(position));
            viewHolder.btnRemoveItem.setTag(Integer.valueOf(position));
            viewHolder.btnAddItem.setTag(Integer.valueOf(position));

            MenuItemData menuItemData = list.get(position);
            viewHolder.txtViewDealMenuDesc.setText(menuItemData.getShortDesc());
            viewHolder.txtViewDealMenuLongDesc.setText(menuItemData.getLongDesc());
            viewHolder.txtViewDealBasePrice.setText(AppUtil.formatWithCurrency(menuItemData.getPrice1(), currencyType));
            viewHolder.txtViewDealMenuLongDesc.setTypeface(typeface);
            viewHolder.txtViewDealMenuDesc.setTypeface(typeface, Typeface.BOLD);
            viewHolder.txtViewQtyCounter.setTypeface(typeface);
            viewHolder.txtViewTotalDealPrice.setTypeface(typeface);
            viewHolder.txtViewDealBasePrice.setTypeface(typeface);
            viewHolder.btnAddItem.setTypeface(typeface, Typeface.BOLD);
            // Holders are reused across rows, so the added or not-added look must be set again on
            // every bind from the row's saved state.
            setSelectedRow(viewHolder, menuItemData, position);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read from the tag at click time, not from the bind argument
                    // captured by this listener.
                    int pos = (Integer) view.getTag();
                    MenuItemData menuItemData = list.get(pos);
                    // The order is marked as changed before the switch runs, even when updateOrder
                    // or removeItem later stops at the last-item dialog.
                    orderData.setOrderUpdatedInClosedDeal(true);
                    switch (view.getId()) {
                        case R.id.btnPlus:
                            updateOrder(viewHolder, menuItemData, true);
                            break;
                        case R.id.btnMinus:
                            updateOrder(viewHolder, menuItemData, false);
                            break;
                        case R.id.btnAddItem:
                            // Adding shows the selected look and then raises the quantity, so 0
                            // becomes 1 and updateOrder saves a new detail and keeps its returned
                            // id.
                            toggleView(viewHolder, true);
                            updateOrder(viewHolder, menuItemData, true);
                            //single select, remove last selected record and deselect
                            if (menuItemData.isSingleSelectDeal() && lastSelectedPos != -1) {
                                MenuItemData lastSelectedMenu = list.get(lastSelectedPos);
                                lastSelectedMenu.setQtySelected(0);
                                new OrderDetailService(context).deleteOrderDetailData(lastSelectedMenu.getAppOrderDetailId(), orderData.getAppOrderId(), true);
                                lastSelectedMenu.setAppOrderDetailId(0);
                                // The earlier selected row's holder is not at hand here, so the
                                // whole list is redrawn to show that row as not added.
                                notifyDataSetChanged();
                            }
                            // Only a single-select deal becomes the new remembered position; a
                            // multi-select add keeps the old one.
                            lastSelectedPos = (menuItemData.isSingleSelectDeal()) ? pos : lastSelectedPos;
                            break;
                        case R.id.btnRemoveItem:
                            removeItem(viewHolder, menuItemData);
                            break;
                    }
                }
            };

            viewHolder.btnAddItem.setOnClickListener(onClickListener);
            viewHolder.btnRemoveItem.setOnClickListener(onClickListener);
            viewHolder.btnMinus.setOnClickListener(onClickListener);
            viewHolder.btnPlus.setOnClickListener(onClickListener);

            // The image is fetched from the service base URL through the file renderer with the
            // item's image file name as the query value.
            String readImageUrl = new MiscService(context).getBaseUrl() + "FileRendererServlet?fileName=" + menuItemData.getImageFile();
            imageLoader.displayImage(readImageUrl, viewHolder.imgViewDealMenu);
        }

        if (getItemViewType(position) == VIEW_TYPE_Header) {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            MenuItemData menuItemData = list.get(position);
            // A header row only shows the category's long description.
            viewHolder.txtViewHeader.setText(menuItemData.getCategoryLongDesc());
        }
    }

    /**
     * A detail id above zero means the deal is already saved on the order, so its stored quantity
     * and line total are shown, e.g. quantity 3 at price 4.50 gives 13.50 with the currency.
     */
    private void setSelectedRow(ItemViewHolder viewHolder, MenuItemData menuItemData, int pos) {

        if (menuItemData.getAppOrderDetailId() > 0) {
            int qty = menuItemData.getQtySelected();
            menuItemData.setQtySelected(qty);
            viewHolder.txtViewQtyCounter.setText(String.valueOf(qty));
            viewHolder.txtViewTotalDealPrice.setText(AppUtil.formatWithCurrency(qty * menuItemData.getPrice1(), currencyType));
            toggleView(viewHolder, true);
            // Restores the remembered position while binding, so a saved single-select deal can
            // still be cleared when another is added.
            lastSelectedPos = (!menuItemData.isSingleSelectDeal()) ? lastSelectedPos : pos;
        } else {
            toggleView(viewHolder, false);
        }
    }

    /**
     * Works out the new quantity as one more or one less than the current one and then either
     * saves it or deletes the detail.
     */
    private void updateOrder(ItemViewHolder viewHolder, MenuItemData menuItemData, boolean increaseQty) {

        int qty = (increaseQty) ? (menuItemData.getQtySelected() + 1) : (menuItemData.getQtySelected() - 1);

        // Dropping to zero when the order has exactly one detail would leave it empty, so the
        // dialog is shown and nothing is changed, not even the counter.
        if (qty == 0) {
            int totalItem = new OrderDetailService(context).getOrderDetailCount(orderData.getAppOrderId());
            if (totalItem == 1) {
                alertDialogBox();
                return;
            }
        }

        menuItemData.setQtySelected(qty);
        viewHolder.txtViewQtyCounter.setText(String.valueOf(qty));
        viewHolder.txtViewTotalDealPrice.setText(AppUtil.formatWithCurrency(qty * menuItemData.getPrice1(), currencyType));
        // A quantity of zero or less deletes the saved detail, resets the id to 0 so binding shows
        // the row as not added, and forgets a single-select position.
        if (qty <= 0) {
            new OrderDetailService(context).deleteOrderDetailData(menuItemData.getAppOrderDetailId(), orderData.getAppOrderId(), true);
            menuItemData.setAppOrderDetailId(0);
            toggleView(viewHolder, false);
            lastSelectedPos = (menuItemData.isSingleSelectDeal()) ? -1 : lastSelectedPos;
        } else {
            // A positive quantity goes to the service with the order type, and its returned detail
            // id is kept so that later binds and deletes use it.
            int orderDetailId = new OrderDetailService(context).updateOrder4CloseOrderDeals(menuItemData, orderData.getOrderType(), qty);
            menuItemData.setAppOrderDetailId(orderDetailId);
        }
    }

    /**
     * Removes the deal whatever its quantity, with the same guard: if the order has exactly one
     * detail, only the dialog is shown.
     */
    private void removeItem(ItemViewHolder viewHolder, MenuItemData menuItemData) {

        int totalItem = new OrderDetailService(context).getOrderDetailCount(orderData.getAppOrderId());
        if (totalItem == 1) {
            alertDialogBox();
            return;
        }

        menuItemData.setQtySelected(0);
        new OrderDetailService(context).deleteOrderDetailData(menuItemData.getAppOrderDetailId(), orderData.getAppOrderId(), true);
        menuItemData.setAppOrderDetailId(0);
        toggleView(viewHolder, false);
        // Removing a single-select deal clears the remembered position, so the next add has
        // nothing earlier to delete.
        lastSelectedPos = (menuItemData.isSingleSelectDeal()) ? -1 : lastSelectedPos;
    }

    /**
     * Switches a row between added (remove button, added mark, quantity controls, selected
     * background) and not added (add button only, plain background).
     */
    private void toggleView(ItemViewHolder viewHolder, boolean isItemAdded) {

        if (isItemAdded) {
            viewHolder.btnAddItem.setVisibility(View.GONE);
            viewHolder.btnRemoveItem.setVisibility(View.VISIBLE);
            viewHolder.imgDealAdded.setVisibility(View.VISIBLE);
            viewHolder.layoutQty.setVisibility(View.VISIBLE);
            viewHolder.rootView.setBackgroundResource(R.drawable.closedeal_selected_rowbg);
        } else {
            viewHolder.btnAddItem.setVisibility(View.VISIBLE);
            viewHolder.btnRemoveItem.setVisibility(View.GONE);
            viewHolder.imgDealAdded.setVisibility(View.GONE);
            viewHolder.layoutQty.setVisibility(View.GONE);
            viewHolder.rootView.setBackgroundResource(R.drawable.closedeal_unselect_rowbg);
        }
    }

    /**
     * The dialog cannot be dismissed without choosing; Yes deletes the whole order and goes to the
     * menu home screen, No only closes it and leaves every row as it was.
     */
    public void alertDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to delete this item? This will clear order.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        OrderService orderService = new OrderService(context);
                        // Detail id 0 is passed with the order id, so the delete covers the order
                        // itself rather than one detail.
                        orderService.deleteOrderData(0, orderData.getAppOrderId());
                        orderService.navigate2MenuHomeActivity();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        // The title is the selected restaurant's name, or the app name when that name is blank.
        String title = RestoAppCache.getAppState(context).getSelectedRestoName();
        if (AndroidAppUtil.isBlank(title)) {
            title = context.getResources().getString(R.string.app_name);
        }
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Holds the views of one deal row; the constructor finds each by id once so binding does not
     * look them up again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtViewDealMenuDesc;
        TextView txtViewDealMenuLongDesc;
        TextView txtViewTotalDealPrice;
        TextView txtViewDealBasePrice;
        TextView txtViewQtyCounter;

        Button btnAddItem;
        View btnRemoveItem;
        View layoutQty;
        View imgDealAdded;
        View btnMinus;
        View btnPlus;
        ImageView imgViewDealMenu;
        View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtViewDealMenuDesc = (TextView) itemView.findViewById(R.id.txtViewDealMenuDesc);
            txtViewDealMenuLongDesc = (TextView) itemView.findViewById(R.id.txtViewDealMenuLongDesc);
            txtViewTotalDealPrice = (TextView) itemView.findViewById(R.id.txtViewTotalDealPrice);
            txtViewDealBasePrice = (TextView) itemView.findViewById(R.id.txtViewDealBasePrice);
            txtViewQtyCounter = (TextView) itemView.findViewById(R.id.txtViewQtyCounter);
            btnAddItem = (Button) itemView.findViewById(R.id.btnAddItem);
            btnRemoveItem = itemView.findViewById(R.id.btnRemoveItem);
            layoutQty = itemView.findViewById(R.id.layoutQty);
            imgDealAdded = itemView.findViewById(R.id.imgDealAdded);
            btnMinus = itemView.findViewById(R.id.btnMinus);
            btnPlus = itemView.findViewById(R.id.btnPlus);
            imgViewDealMenu = (ImageView) itemView.findViewById(R.id.imgViewDealMenu);
            // The row's root view is kept so toggleView can change the whole row's background.
            rootView = itemView;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtViewHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The header layout's root view is the TextView itself, so it is cast directly with no
            // lookup by id.
            txtViewHeader = (TextView) itemView;
        }
    }
}

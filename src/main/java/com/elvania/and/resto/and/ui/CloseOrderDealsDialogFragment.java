/*
 * Shows a one-time popup that lists deal menu items for the order in progress, so the user can add
 * to the order before continuing. onActivityCreated decides whether to show it at all. If so, it
 * loads the order and the deal list, fills the RecyclerView and marks the popup as shown in
 * AppService; otherwise it dismisses at once. Every exit reports to the host activity through
 * CloseOrderDealDialogClosed, passing whether the order changed. DividerItemDecoration draws a
 * thin line under each row.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class CloseOrderDealsDialogFragment extends DialogFragment {

    View rootView;
    /**
     * Deal items returned by MenuItemService for the current order; the dialog stays open only
     * when this list is non-empty.
     */
    ArrayList<MenuItemData> menuList;
    RecyclerView listView;
    /**
     * In-progress order, also passed to the adapter; its isOrderUpdatedInClosedDeal flag is what
     * the dialog reports when it closes.
     */
    OrderData orderData;
    CloseOrderDealDialogClosed callback;

    public CloseOrderDealsDialogFragment() {
        //Default constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.popup_closeorderdeals,null);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Stretches the dialog to nearly full screen width, 50 pixels short; a 1080 px wide screen
        // gives 1030 px.
        rootView.setMinimumWidth(displaymetrics.widthPixels - 50);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Cancelling with back or an outside touch reports the same flag as the Continue button,
        // but without the toast.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCloseOrderDealDialogClosed(orderData.isOrderUpdatedInClosedDeal());
            }
        });

        // Shown only when the app state flag is "Y" (case-insensitive) and AppService reports that
        // the popup has not been shown yet.
        if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getShowClosingDealPopup()) &&
                !(new AppService(getActivity())).isClosingDealPopupShown()) {
            orderData = (new OrderService(getActivity())).getOrderData(RestoAppCache.getAppState(getActivity()).
                    getCurrentAppOrderIdInProgess(), null, -1, false, 0);
            menuList = new MenuItemService(getActivity()).getMenuList4ClosedDeals(orderData);
            if (menuList != null && menuList.size() > 0) {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "ptsans.ttf");
                rootView.findViewById(R.id.btnContinue4ClosedDeal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, shows a toast only if the order changed, then tells the
                        // host whether to refresh.
                        dismiss();
                        if (orderData.isOrderUpdatedInClosedDeal()) {
                            Toast.makeText(getActivity(), "Order updated.", Toast.LENGTH_SHORT).show();
                        }
                        callback.onCloseOrderDealDialogClosed(orderData.isOrderUpdatedInClosedDeal());
                    }
                });

                listView = (RecyclerView) rootView.findViewById(R.id.listviewCloseOrderDeals);
                // Light gray separators 2 dp thick between rows.
                final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), Color.LTGRAY, 2);
                listView.addItemDecoration(dividerItemDecoration);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                listView.setAdapter(new ClosedOrderDealRecyclerAdapter(menuList, getActivity(), typeface, orderData));
                // Lets the list size itself to its content inside the dialog.
                layoutManager.setAutoMeasureEnabled(true);
                listView.setLayoutManager(layoutManager);
                // Set only after the list is filled, so on a later open the check above skips the
                // popup.
                new AppService(getActivity()).setClosingDealPopupShown(true);
            } else {
                // Nothing to offer: close at once and tell the host no refresh is needed.
                dismiss();
                callback.onCloseOrderDealDialogClosed(false);
            }
        } else {
            dismiss();
            callback.onCloseOrderDealDialogClosed(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; the request has to come before the dialog's content is set, which
        // is why it is made here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface leaves callback unset rather than
            // failing the attach.
            callback = (CloseOrderDealDialogClosed) activity;
        } catch (Exception ex) {
            //Ignore the error.
        }
    }

    /**
     * Contract for the host activity; the boolean says whether the order changed in the popup and
     * its details should be reloaded.
     */
    public interface CloseOrderDealDialogClosed {
        public void onCloseOrderDealDialogClosed(boolean refreshOrderDetails);
    }

    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private final Paint mPaint;

        /**
         * @param color the color of the divider
         * @param heightDp the thickness of the divider in DP
         */
        public DividerItemDecoration(Context context, @ColorInt int color, float heightDp) {
            mPaint = new Paint();
            mPaint.setColor(color);

            // Converts dp to pixels for the screen density; 2 dp at density 2.0 gives 4 px, used
            // both as the stroke width and as the gap under each row.
            float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                    context.getResources().getDisplayMetrics());
            mPaint.setStrokeWidth(thickness);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewAdapterPosition();
            // Every valid adapter position is below the item count, and so is NO_POSITION (-1).
            // Every row, the last included, therefore gets a bottom gap equal to the stroke width.
            if (position < state.getItemCount()) {
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
            } else {
                outRect.setEmpty();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Half the stroke width, so a line centered at bottom plus this offset fills exactly
            // the gap reserved in getItemOffsets; a 4 px stroke is centered at bottom + 2 and
            // spans bottom to bottom + 4.
            int dividerOffset = (int) (mPaint.getStrokeWidth() / 2);

            // Only attached children are visited, so lines are drawn for the rows currently laid
            // out.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = params.getViewAdapterPosition();

                if (position < state.getItemCount()) {
                    // Drawing each line with height offset.
                    c.drawLine(view.getLeft(), view.getBottom() + dividerOffset, view.getRight(), view.getBottom() + dividerOffset, mPaint);
                }
            }
        }
    }
}

/*
 * Shows a dialog describing the delivery-charge rules for the selected restaurant.
 * onActivityCreated loads an ordered key list from DelAddressConfigService and hands it to the
 * inner RecyclerView adapter, which separately loads a map from each key to its config entries.
 * Keys "DD" and "ZC" render as section headers for distance and zip code, and every other key
 * renders as an item row built from its config entries. A message below the list says that
 * rule-based charges apply when the key list is non-empty, otherwise shows the flat charge from
 * app state, otherwise says no charges apply. The currency is read in onCreate and used by both
 * the fragment and the adapter, so it is set before any binding.
 */
package com.elvania.and.resto.and.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressConfigService;
import com.elvania.and.resto.vo.DeliveryAddressConfigData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class DelChargeInfoDialogFragment extends DialogFragment {

    View rootView;
    RecyclerView recylerviewDelCharges;
    /**
     * Currency prefix read once in onCreate and shared with the inner adapter for every amount
     * shown.
     */
    String currency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currency = RestoAppCache.getAppState(getActivity()).getCurrency();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deliverychargesinfo, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Theme and header text colors from the app config map are applied to the header bar,
        // title and OK button.
        int  themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
        int  headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
        rootView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);

        recylerviewDelCharges=(RecyclerView)rootView.findViewById(R.id.recylerviewDelCharges);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recylerviewDelCharges.setLayoutManager(manager);
        DelAddressConfigService delChargesService = new DelAddressConfigService(getActivity());
        // Key order sets row order; the adapter expects every non-header key to exist in its
        // separately loaded map with at least one entry.
        ArrayList<String> keyList = delChargesService.getDelAddressConfigKeyList(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        DelCharges4ZipCodeRecyclerAdapter adapter = new DelCharges4ZipCodeRecyclerAdapter(getActivity(), keyList);
        recylerviewDelCharges.setAdapter(adapter);

        TextView txtViewHeaderTitle=(TextView)rootView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setTextColor(headerTxtColor);
        txtViewHeaderTitle.setText(getString(R.string.lblDelChargesInfo));

        // One listener is shared so that both the OK button and the close button dismiss the
        // dialog.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        };

        Button btnOkDelChargeInfo=(Button)rootView.findViewById(R.id.btnOkDelChargeInfo);
        btnOkDelChargeInfo.setTextColor(headerTxtColor);
        btnOkDelChargeInfo.setBackgroundColor(themeColor);
        btnOkDelChargeInfo.setOnClickListener(clickListener);
        View btnQuitPopup=rootView.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setVisibility(View.VISIBLE);
        btnQuitPopup.setOnClickListener(clickListener);

        TextView txtMsg=(TextView)rootView.findViewById(R.id.txtViewMsg);
        String msg;
        // Message priority: keyed rules first, then a positive flat charge such as currency "$"
        // with 3 giving "$" plus the formatted 3 and " delivery charges will be applicable.", and
        // otherwise the no-charge text.
        if(keyList!=null && keyList.size()>0) {
            msg = getString(R.string.msgDelChargeApplicable);
        } else if(RestoAppCache.getAppState(getActivity()).getDeliveryCharges()>0){
            msg = currency + AppUtil.formatNumber(RestoAppCache.getAppState(getActivity()).getDeliveryCharges()) + " delivery charges will be applicable.";
        } else {
            msg = "Delivery charges are not applicable.";
        }
        txtMsg.setText(msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The platform title bar is removed because the layout draws its own header.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /*Recycler Adapter*/
    public class DelCharges4ZipCodeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type constants; totalItems is fixed from the key list size at construction, and a
         * null list gives an empty adapter.
         */
        int VIEWTYPE_Header = 0, VIEWTYPE_Item = 1, totalItems;
        Context context;
        ArrayList<String> listKeys;
        HashMap<String, ArrayList<DeliveryAddressConfigData>> hashMap;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtviewLblDelChargeBy,txtviewDelChargeBy, txtviewDelCharges, txtviewLblDelCharges, txtviewLblDelMinAmt, txtviewDelMinAmt;
            TableLayout tblayoutDelChargesByTotal;
            public ViewHolder(View itemView) {
                super(itemView);
                txtviewLblDelChargeBy=(TextView)itemView.findViewById(R.id.txtviewLblDelChargeBy);
                txtviewDelChargeBy=(TextView)itemView.findViewById(R.id.txtviewDelChargeBy);
                txtviewDelCharges=(TextView)itemView.findViewById(R.id.txtviewDelCharges);
                txtviewLblDelCharges=(TextView)itemView.findViewById(R.id.txtviewLblDelCharges);
                txtviewLblDelMinAmt=(TextView)itemView.findViewById(R.id.txtviewLblDelMinAmt);
                txtviewDelMinAmt=(TextView)itemView.findViewById(R.id.txtviewDelMinAmt);
                tblayoutDelChargesByTotal=(TableLayout)itemView.findViewById(R.id.tblayoutDelChargesByTotal);
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView txtHeader;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                txtHeader=(TextView)itemView.findViewById(R.id.txtHeader);
            }
        }

        /**
         * The config map is loaded once here, so the adapter does not reflect later changes to the
         * configuration.
         */
        public DelCharges4ZipCodeRecyclerAdapter(Context context, ArrayList<String> listKeys) {
            this.context = context;
            DelAddressConfigService delChargesService = new DelAddressConfigService(context);
            hashMap = delChargesService.getDelAddressConfigMap(RestoAppCache.getAppState(context).getSelectedRestoId());
            this.listKeys = listKeys;
            totalItems = (listKeys != null) ? listKeys.size() : 0 ;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Any view type other than item gets the header layout.
            if(viewType == VIEWTYPE_Item) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_delcharges_info, parent, false);
                viewHolder = new ViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_del_charge, parent, false);
                viewHolder = new HeaderViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(holder instanceof ViewHolder) {
                ViewHolder orderDetailHolder = (ViewHolder) holder;
                ArrayList<DeliveryAddressConfigData> configDataList = hashMap.get(listKeys.get(holder.getAdapterPosition()));
                // The first entry decides whether the row is labelled by zip code or by distance.
                DeliveryAddressConfigData config = configDataList.get(0);

                if(config.isZipCode()){
                    orderDetailHolder.txtviewLblDelChargeBy.setText("ZipCode: ");
                    orderDetailHolder.txtviewDelChargeBy.setText(config.getZipCode());
                } else {
                    // Distance is divided by 1000 for "Km" and by 1609.344 otherwise; 5000 becomes
                    // 5 Km, or about 3.11 mi before formatting.
                    double distaceUnit = "Km".equals(RestoAppCache.getAppState(context).getDeliveryDistUnit()) ? 1000 : 1609.344; //1mile = 1609.344 Meter
                    String unit = "Km".equals(RestoAppCache.getAppState(context).getDeliveryDistUnit()) ? "Km" : "mi";
                    orderDetailHolder.txtviewLblDelChargeBy.setText("Distance: ");
                    orderDetailHolder.txtviewDelChargeBy.setText(AppUtil.formatNumber(config.getDistance()/distaceUnit) +  " " + unit);
                }

                // A single entry shows one charge and an optional minimum order; several entries
                // are shown as a table of order-total bands instead.
                if(configDataList.size()==1) {
                    orderDetailHolder.txtviewDelCharges.setVisibility(View.VISIBLE);
                    orderDetailHolder.txtviewLblDelCharges.setVisibility(View.VISIBLE);
                    // Charge of 0 or less shows "FREE DELIVERY"; type "P" (case-sensitive here)
                    // shows the raw float with "%", such as "5.0%"; any other type shows the
                    // currency plus the formatted amount.
                    orderDetailHolder.txtviewDelCharges.setText(config.getCharges() <= 0 ? "FREE DELIVERY" : "P".equals(config.getChargesType()) ? config.getCharges() + "%" : currency + AppUtil.formatNumber(config.getCharges()));
                    orderDetailHolder.tblayoutDelChargesByTotal.setVisibility(View.GONE);

                    if(config.getMinOrderTotal()>0) {
                        orderDetailHolder.txtviewDelMinAmt.setVisibility(View.VISIBLE);
                        orderDetailHolder.txtviewLblDelMinAmt.setVisibility(View.VISIBLE);
                        orderDetailHolder.txtviewDelMinAmt.setText(currency + AppUtil.formatNumber(config.getMinOrderTotal()));
                    } else {
                        orderDetailHolder.txtviewLblDelMinAmt.setVisibility(View.GONE);
                        orderDetailHolder.txtviewDelMinAmt.setVisibility(View.GONE);
                    }
                    // The table is emptied because a recycled holder may still contain rows from a
                    // multi-entry binding.
                    orderDetailHolder.tblayoutDelChargesByTotal.removeAllViews();
                } else {

                    orderDetailHolder.txtviewLblDelMinAmt.setVisibility(View.GONE);
                    orderDetailHolder.txtviewDelMinAmt.setVisibility(View.GONE);
                    orderDetailHolder.txtviewDelCharges.setVisibility(View.GONE);
                    orderDetailHolder.txtviewLblDelCharges.setVisibility(View.GONE);
                    orderDetailHolder.tblayoutDelChargesByTotal.setVisibility(View.VISIBLE);

                    orderDetailHolder.tblayoutDelChargesByTotal.removeAllViews();
                    // A grey bold header row goes first, with the currency in the order-total
                    // column title.
                    orderDetailHolder.tblayoutDelChargesByTotal.addView(getRow(true, "Order Total(" + currency + ")","Charges"));

                    for(ListIterator<DeliveryAddressConfigData> iterator = configDataList.listIterator(); iterator.hasNext();) {
                        DeliveryAddressConfigData configs = iterator.next();
                        // A max order total of exactly 10000 is shown as open-ended: min 50 gives
                        // "Above 50"; otherwise a band reads like "20 - 50"; the charge text
                        // follows the single-entry rules, but "P" is matched ignoring case.
                        orderDetailHolder.tblayoutDelChargesByTotal.addView(getRow(false
                                , configs.getMaxOrderTotal() == 10000 ? "Above " + AppUtil.formatNumber(configs.getMinOrderTotal()) : AppUtil.formatNumber(configs.getMinOrderTotal()) + " - " + AppUtil.formatNumber(configs.getMaxOrderTotal())
                                , configs.getCharges() <= 0 ? "FREE DELIVERY"  : "P".equalsIgnoreCase(configs.getChargesType()) ? configs.getCharges() + "%" : currency + AppUtil.formatNumber(configs.getCharges())));
                    }
                }

            } else {
                HeaderViewHolder header=(HeaderViewHolder)holder;
                // "DD" (ignoring case) labels the distance section, and any other header key
                // labels the zip-code section.
                if("DD".equalsIgnoreCase(listKeys.get(holder.getAdapterPosition()))){
                    header.txtHeader.setText("Delivery Charges by Distance");
                } else {
                    header.txtHeader.setText("Delivery Charges by Zip Code");
                }
            }
        }

        @Override
        public int getItemCount() {
            return totalItems;
        }

        @Override
        public int getItemViewType(int position) {
            // Header detection ignores case, matching the header text choice in onBindViewHolder.
            if("DD".equalsIgnoreCase(listKeys.get(position)) || "ZC".equalsIgnoreCase(listKeys.get(position)))
                return VIEWTYPE_Header;
            else
                return VIEWTYPE_Item;
        }

        private TableRow getRow(boolean isHeader, String column1, String column2) {
            // Rows are inflated with the hosting activity's inflater and no parent, so binding
            // needs the fragment to be attached.
            TableRow row = (TableRow) DelChargeInfoDialogFragment.this.getActivity().getLayoutInflater().inflate(R.layout.row_delcharges, null);
            TextView txtColumn1 = (TextView) row.findViewById(R.id.txtViewColumn1);
            TextView txtColumn2 = (TextView) row.findViewById(R.id.txtViewColumn2);
            txtColumn1.setText(column1);
            txtColumn2.setText(column2);
            if(isHeader){
                txtColumn1.setTextColor(Color.GRAY);
                txtColumn2.setTextColor(Color.GRAY);
                txtColumn1.setTypeface(null, Typeface.BOLD);
                txtColumn2.setTypeface(null, Typeface.BOLD);
            }
            return row;
        }
    }
}

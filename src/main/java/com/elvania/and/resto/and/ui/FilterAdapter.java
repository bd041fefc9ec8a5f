/*
 * Backs a filter list with two rows, order type and cuisine, built from the entries in filters,
 * which also serve as the view types. The constructor loads the stored selections from AppService
 * into two sets. The checkbox listeners add to and remove from these sets in place, and callers
 * read the result through the getters.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvania.and.resto.service.AppService;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.HashSet;
import java.util.Set;

public class FilterAdapter extends BaseAdapter {

    private static final int FILTER_TYPE_Cuisines = 1;
    private static final int FILTER_TYPE_OrderType = 0;

    private LayoutInflater inflater = null;
    private AppCompatActivity activity = null;
    /**
     * Each entry is both the row's item and its view type: position 0 is the order-type row and
     * position 1 the cuisine row.
     */
    private int[] filters = {0,1};

    private Set<String> setCuisionsFilters;
    private Set<String> setOrderTypeFilters;
    /**
     * Returned by getSelectedSortOption; nothing in this class assigns it after initialisation.
     */
    private String currentSelectedSortOption = "";

    public FilterAdapter(AppCompatActivity context) {
        this.activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AppService appService = new AppService(context);
        setOrderTypeFilters = appService.getOrderTypeFilter();
        setCuisionsFilters = appService.getCuisionFilter();

        // Null sets become empty ones so the listeners and contains checks below never meet null.
        setOrderTypeFilters = (setOrderTypeFilters != null ? setOrderTypeFilters : new HashSet<String>());
        setCuisionsFilters = (setCuisionsFilters != null ? setCuisionsFilters : new HashSet<String>());
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public Object getItem(int position) {
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Two view types, and the values returned by getItemViewType (0 and 1) stay below this count,
     * as BaseAdapter requires.
     */
    @Override
    public int getViewTypeCount() {
        return filters.length;
    }

    @Override
    public int getItemViewType(int position) {
        return filters[position];
    }

    public Set<String> getOrderTypeFilterSet() {
        return setOrderTypeFilters;
    }

    public Set<String> getCuisionFilterSet() {
        return setCuisionsFilters;
    }

    public String getSelectedSortOption() {
        return currentSelectedSortOption;
    }

    /**
     * convertView is ignored and a new row is inflated on every call, so its checkboxes and
     * listeners are bound only to the current sets.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        int viewType = getItemViewType(position);

        if (viewType == FILTER_TYPE_OrderType) {
            view = inflater.inflate(R.layout.listview_filter_ordertype, parent, false);
            TextView txtFilterHeaderTitle = (TextView) view.findViewById(R.id.txtFilterHeaderTitle);
            txtFilterHeaderTitle.setText(activity.getResources().getString(R.string.lblOrderType));

            // Keeps the order-type set in step with the boxes by adding or removing the checkbox's
            // tag string.
            CompoundButton.OnCheckedChangeListener orderTypeChkListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        setOrderTypeFilters.add((String) buttonView.getTag());
                    else
                        setOrderTypeFilters.remove(buttonView.getTag().toString());
                }
            };

            CheckBox chkboxDineIn = ((CheckBox) view.findViewById(R.id.checkBoxDineIn));
            CheckBox chkboxCarryOut = ((CheckBox) view.findViewById(R.id.checkBoxCarryOut));
            CheckBox chkboxDelivery = ((CheckBox) view.findViewById(R.id.checkBoxDelivery));
            // The tag strings are the values kept in the order-type set and compared in the
            // contains checks below.
            chkboxDineIn.setTag("D");
            chkboxCarryOut.setTag("T");
            chkboxDelivery.setTag("H");

            // States are set before the listeners are attached, so restoring the stored selection
            // does not fire the listener back into the set.
            chkboxDineIn.setChecked(setOrderTypeFilters.contains("D"));
            chkboxCarryOut.setChecked(setOrderTypeFilters.contains("T"));
            chkboxDelivery.setChecked(setOrderTypeFilters.contains("H"));

            chkboxDineIn.setOnCheckedChangeListener(orderTypeChkListener);
            chkboxCarryOut.setOnCheckedChangeListener(orderTypeChkListener);
            chkboxDelivery.setOnCheckedChangeListener(orderTypeChkListener);

        } else if (viewType == FILTER_TYPE_Cuisines) {
            view = inflater.inflate(R.layout.listview_filter_cuisines, parent, false);
            final RadioButton radioBtnAllCuisions = (RadioButton) view.findViewById(R.id.radioBtnAllCuisions);
            // The all-cuisines radio starts checked exactly when no cuisine is selected.
            radioBtnAllCuisions.setChecked(setCuisionsFilters.size() <= 0);
            radioBtnAllCuisions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking the radio unchecks every CheckBox that is a direct child of the
                    // radio's parent. Each uncheck fires cuisionListener, which removes the label,
                    // and the last removal re-checks the radio.
                    if (((RadioButton) v).isChecked()) {
                        ViewGroup parentView = (ViewGroup) v.getParent();
                        for (int i = 0, len = parentView.getChildCount(); i < len; i++) {
                            View child = parentView.getChildAt(i);
                            if (child instanceof CheckBox)
                                ((CheckBox) child).setChecked(false);
                        }
                    }
                }
            });

            TextView txtFilterHeaderTitle = (TextView) view.findViewById(R.id.txtFilterHeaderTitle);
            txtFilterHeaderTitle.setText(activity.getResources().getString(R.string.lblCuisine));

            CompoundButton.OnCheckedChangeListener cuisionListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Picking a cuisine unchecks the radio and adds the checkbox text to the set.
                    // Removing the last one re-checks the radio, so all cuisines counts as the
                    // empty set.
                    if (isChecked) {
                        radioBtnAllCuisions.setChecked(false);
                        setCuisionsFilters.add(buttonView.getText().toString());
                    } else {
                        setCuisionsFilters.remove(buttonView.getText().toString());
                        if (setCuisionsFilters.size() <= 0)
                            radioBtnAllCuisions.setChecked(true);
                    }
                }
            };
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout layoutCuisions = (LinearLayout) view.findViewById(R.id.layoutCuisions);

            // One checkbox is created per configured cuisine, and its text is the value stored in
            // the filter set. Its checked state is set before the listener is attached, so
            // restoring a selection does not change the set.
            Set<String> setCuisions = new AppService(activity).getConfiguredCuisionFilters();
            CheckBox checkBox;
            for (String lbl : setCuisions) {
                checkBox = new CheckBox(activity);
                checkBox.setChecked(setCuisionsFilters.contains(lbl));
                checkBox.setLayoutParams(layoutParams);
                checkBox.setText(lbl);
                // setTextAlignment exists only from API 17, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    checkBox.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                // Padding values are raw pixels, not density-scaled units.
                checkBox.setPadding(5, 0, 0, 0);
                checkBox.setOnCheckedChangeListener(cuisionListener);
                layoutCuisions.addView(checkBox);
            }
        }
        return view;
    }
}

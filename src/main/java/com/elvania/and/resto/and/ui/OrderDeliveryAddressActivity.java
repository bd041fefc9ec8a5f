/*
 * Shows delivery-address screens in a panel over a transparent window. After 300 ms the fragment
 * container slides up to 60% of the screen height, anchored at the bottom, and a tap on the outer
 * layout hides the panel and finishes the activity. It hosts DeliveryAddressListFragment and
 * NewDeliveryAddressFragment and switches between them through their callbacks and through a
 * map-pick result with request code 155. The selected address id and delivery charges from the
 * intent are forwarded to the list fragment.
 */
package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.google.android.gms.maps.model.LatLng;
import com.imenu4u.us.sd.spiceclub.R;

public class OrderDeliveryAddressActivity extends CommonActionBarActivity implements
        RestoCustomListener,NewDeliveryAddressFragment.OnNewAddressCreated,DeliveryAddressListFragment.DeliveryAddressActionListener{

    /**
     * Coordinates returned with a map-pick result.
     */
    LatLng latlng;
    RelativeLayout relativeLayout,relativeLayoutFragment;
    Animation animationShow;
    protected int currentDialogAction = 0;
    OrderData orderData;
    /**
     * When true, the toolbar home button cancels with RESULT_CANCELED instead of using the base
     * handling.
     */
    boolean isOrderProcessFlow = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_deliveryaddress);

        setUpToolbar();

        // A transparent window lets the previous screen show around the panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The slide-up animation is loaded here and played by the delayed runnable below.
        animationShow = AnimationUtils.loadAnimation(this,
                R.anim.slide_up_fragment);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        // A tap outside the panel hides it at once and finishes the activity after 400 ms.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutFragment.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        animationShow = AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.slide_out_fragment);
                        animationShow.setDuration(400);
                        relativeLayoutFragment.setAnimation(animationShow);
                        relativeLayoutFragment.setVisibility(View.VISIBLE);
                        finish();
                    }
                }, 400);
            }
        });


        relativeLayoutFragment = (RelativeLayout) findViewById(R.id.fragmentContainer);
        // Returning false consumes no touches, so the container's normal touch handling continues.
        relativeLayoutFragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return false;
            }
        });

        // The panel starts invisible so it can animate in once it is shown.
        relativeLayoutFragment.setVisibility(View.INVISIBLE);

        // The 300 ms delay sets the panel's animation, size and position together when it becomes
        // visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                animationShow.setDuration(600);
                relativeLayoutFragment.setAnimation(animationShow);
                relativeLayoutFragment.setVisibility(View.VISIBLE);

                // Full width, height 60% of the screen
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                // Width fills the parent and height is 60% of the screen; for example, a 1920 px
                // tall display gives 1152 px.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        (int)(displaymetrics.heightPixels * 0.6));
                // Anchor the container to the bottom of its parent
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayoutFragment.setLayoutParams(param);
            }

        }, 300);




        // Defaults when extras are missing: not in the order flow, selected address -1 and charges
        // 0.0.
        isOrderProcessFlow = getIntent().getBooleanExtra("isOrderProcessFlow",false);

        int selectedDelId = getIntent().getIntExtra("deliveryAddressId", -1);
        float delCharges = getIntent().getFloatExtra("delCharges", 0.0f);
        getSupportActionBar().hide();
        // The list fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so no duplicate is added.
        if (savedInstanceState == null)
            loadDelListFragment(false,selectedDelId,delCharges);

    }



    /**
     * replaceExisting false adds the fragment, which is used for the first load; true replaces
     * whatever the container holds.
     */
    public void loadDelListFragment(boolean replaceExisting,int selectedDelAddressId,float delCharges){
        getSupportActionBar().setTitle(getResources().getText(R.string.lblDelAddress));
        DeliveryAddressListFragment deliveryAddressListFragment = new DeliveryAddressListFragment();
        Bundle args = new Bundle();
        args.putInt("deliveryAddressId", selectedDelAddressId);
        args.putFloat("delCharges",delCharges);
        deliveryAddressListFragment.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(!replaceExisting){
            ft.add(R.id.fragmentContainer, deliveryAddressListFragment).commit();
        }else{
            ft.replace(R.id.fragmentContainer, deliveryAddressListFragment).commit();
        }
    }

    /**
     * A null bundle is allowed; deliveryAddressId is written into the bundle, overwriting any
     * existing value, and 0 is passed for addresses picked from the map.
     */
    public void loadNewDelAddressFragment(boolean replaceExisting,Bundle data,int deliveryAddressId){
        NewDeliveryAddressFragment newDeliveryAddressFrg = new NewDeliveryAddressFragment();
        if(data == null){
            data = new Bundle();
        }
        data.putInt("deliveryAddressId", deliveryAddressId);
        newDeliveryAddressFrg.setArguments(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(!replaceExisting){
            ft.add(R.id.fragmentContainer, newDeliveryAddressFrg).commit();
        }else{
            ft.replace(R.id.fragmentContainer, newDeliveryAddressFrg).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful map pick (request 155) copies the address parts into a bundle flagged
        // pickFromMap and replaces the current fragment with the new-address form. data is read
        // without a null check on this path.
        if(requestCode == 155  && resultCode == RESULT_OK){

            String addressState = data.getStringExtra("addressState");
            String addressPin = data.getStringExtra("addressPin");
            String addressCity = data.getStringExtra("addressCity");
            String addressLine = data.getStringExtra("addressLine");
            latlng = data.getParcelableExtra("latlng");

            Bundle bundle = new Bundle();
            bundle.putString("addressState",addressState);
            bundle.putString("addressPin",addressPin);
            bundle.putString("addressCity",addressCity);
            bundle.putString("addressLine",addressLine);
            bundle.putBoolean("pickFromMap",true);



            loadNewDelAddressFragment(true, bundle,0);

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Both the home and review-order items are hidden on this screen.
        MenuItem itemHome = menu.findItem(R.id.action_home);
        itemHome.setVisible(false);

        MenuItem itemDone = menu.findItem(R.id.action_review_order);
        itemDone.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onItemSelected(int optionSelection, int selectedPosition,
                               int listActionType) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {
    }

    @Override
    public void onPaymentTokenCreated(String token, String error) {
    }

    @Override
    public void onPaymentCompleted(boolean status, String message) {
    }


    @Override
    public void onDialogButtonClicked(boolean isPositiveButton) {

    }


    @Override
    public void onDateTimeSelected(long time) {

    }

    @Override
    public void addNewAddress(int delAddress) {
        // Called from the list fragment to open the address form for the given id.
        loadNewDelAddressFragment(true, null,delAddress);
    }

    @Override
    public void onNewAddressCreated(int deliveryAddressId,float delCharges) {
        // After an address is saved, the list is shown again with that address selected and its
        // charges.
        loadDelListFragment(true,deliveryAddressId,delCharges);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status;
        // Only the home button in the order flow returns RESULT_CANCELED; every other item goes to
        // the base class.
        if(isOrderProcessFlow && item.getItemId() ==  android.R.id.home ){
            setResult(RESULT_CANCELED);
            finish();
            status = true;
        }else
            status = super.onOptionsItemSelected( item);

        return status;
    }
}

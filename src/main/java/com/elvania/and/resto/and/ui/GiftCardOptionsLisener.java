package com.elvania.and.resto.and.ui;

import com.elvania.and.resto.vo.GiftCardRechargeOptionData;

public interface GiftCardOptionsLisener {

    /**
     * Used to show the available credit in the Activity.
     */
    public void onShowAvailableCredit(float availableCredit);

    /**
     * Called when a recharge option is chosen.
     */
    void onRechargeOptionSelected(GiftCardRechargeOptionData data);

    /**
     * To navigate from GiftcardDetailActivity to next fragment to enter card details
     */
    void onProceed2Payment(GiftCardRechargeOptionData selectedDeal, String gcCode, float rechargeAmount);
}

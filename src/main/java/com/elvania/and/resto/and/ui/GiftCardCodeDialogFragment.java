/*
 * Shows a dialog that collects a gift card code, typed or scanned, and hands the space-stripped
 * code to the hosting activity. onAttach keeps the activity as a GiftcardCodeReceiver in callback.
 * Proceed checks the field, dismisses the dialog and passes the code on. Scan starts the scanner
 * from the fragment itself with request code 556, so the result comes back to this fragment's
 * onActivityResult and fills editTxtGCCode.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

public class GiftCardCodeDialogFragment extends DialogFragment implements RestoCustomListener {

    View parentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.popup_gccode, null);

        //Set Listener
        parentView.findViewById(R.id.btnScanQRCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentGiftCard = new Intent(getActivity(), QRCodeScannerActivity.class);
                intentGiftCard.setAction("getcode");
                // Starting from the fragment rather than the activity routes the result to
                // onActivityResult below.
                startActivityForResult(intentGiftCard, 556);
            }
        });

        parentView.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // editTxtGCCode is assigned near the end of onCreateView, before the view is
                // returned, so it is set before any click can happen.
                String gcCode = editTxtGCCode.getText().toString();
                if (AndroidAppUtil.isBlank(gcCode)) {
                    TextView txtViewAlertMsg = (TextView)parentView.findViewById(R.id.txtViewError);
                    txtViewAlertMsg.setVisibility(View.VISIBLE);
                    txtViewAlertMsg.setText("Please enter your Gift Card Number or Scan Gift Card.");
                }else {
                    //Call Parent Activity Interface
                    dismiss();
                    // Spaces are removed after the blank check, so "12 34" is passed on as "1234".
                    gcCode = gcCode.replaceAll(" ", "");
                    // callback is null if the hosting activity does not implement
                    // GiftcardCodeReceiver.
                    callback.onGiftcardCodeRead(gcCode);
                }
            }
        });

        parentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        editTxtGCCode = (EditText)parentView.findViewById(R.id.editTxtGCCode);

        return parentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither an outside touch nor the back key closes the dialog; only Cancel or a valid
        // Proceed does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The title feature has to be requested before the dialog content is set, which is why it
        // happens here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onItemSelected(int position, int action, int Id) {

    }

    @Override
    public void onDialogButtonClicked(boolean isOk) {}

    @Override
    public void onPaymentCompleted(boolean isSuccess, String paymentStatus) {}

    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentError) {}

    @Override
    public void onDateTimeSelected(long milis) {}

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {}


    //Interfaces to invoke parent activity method
    GiftcardCodeReceiver callback;

    public interface GiftcardCodeReceiver {
        public void onGiftcardCodeRead(String gcCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the cast exception is swallowed
            // and callback stays null.
            callback = (GiftcardCodeReceiver) activity;
        } catch (Exception e) {
            //do nothing
        }
    }

    //Activity Listener
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 556 fills the field; the user still has to press Proceed.
        if (requestCode == 556 && Activity.RESULT_OK == resultCode) {
            editTxtGCCode.setText(data.getStringExtra("gcCode"));
        }
    }

    //UI components
    EditText editTxtGCCode;
}

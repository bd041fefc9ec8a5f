/*
 * Shows a feedback form and, in the same screen, a list of earlier feedback for the selected
 * restaurant, switching between them by toggling the visibility of the form's scroll view and the
 * list view. When the user is logged in (status 1), stored person details fill in the name, email
 * and phone, and the fields for known values are hidden. Submitting validates the input, builds a
 * FeedbackData and sends it through SubmitFeedbackTask; on success the dialog's button leads to
 * the menu home screen. Opening the history for a logged-in user first runs SyncFeedbackTask,
 * whose completion calls showFeedback again to draw the list.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.FeedbackService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.FeedbackData;
import com.elvania.and.resto.vo.PersonData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class FeedbackActivity extends CommonActionBarActivity
        implements RestoCustomListener {

    /**
     * Marks the success dialog: set on a successful submit and checked in onDialogButtonClicked so
     * only that dialog's button navigates away.
     */
    private static final int DIALOG_ACTION_FBSubmitted = 1;
    /**
     * History menu item captured in onPrepareOptionsMenu; it is hidden while the list is shown and
     * shown again with the form, and null-checked because the menu may not be prepared yet.
     */
    MenuItem menuEarlierFb;
    /**
     * Set only for logged-in users; stays null otherwise, so submit then reads every value from
     * the edit texts.
     */
    PersonData personData;
    /**
     * True means the history can be shown without syncing first; it is set true after one
     * SyncFeedbackTask run, whether or not the sync succeeded.
     */
    boolean isFeedbackSync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);

        setUpToolbar();
        setCustomTitle4ActionBar(getString(R.string.lblFeedback));

        // Users who are not logged in (any status other than 1) start as already synced, so the
        // history shows only locally stored feedback without a server call.
        isFeedbackSync = AndroidAppUtil.getUserLogInStatus(getApplicationContext()) != 1;

        findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BACKGROUND_COLOR"));
        int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");

        Button btnSubmitFeedback = (Button) findViewById(R.id.btnSubmitFeedback);
        btnSubmitFeedback.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));
        btnSubmitFeedback.setTextColor(headerTxtColor);

        // For a logged-in user, each contact field stays visible only when the stored value is
        // blank, so the user is asked just for what is missing.
        if (AndroidAppUtil.getUserLogInStatus(getApplicationContext()) == 1) {
            personData = new PersonService(getApplicationContext()).getPersonDetail();

            EditText editTxtPersonName = (EditText) this.findViewById(R.id.editTxtPersonName);
            EditText editTxtPersonEmail = (EditText) this.findViewById(R.id.editTxtPersonEmail);
            EditText editTxtPersonContactNo = (EditText) this.findViewById(R.id.editTxtPersonContactNo);
            editTxtPersonName.setVisibility(AndroidAppUtil.isBlank(personData.getCustomerName()) ? View.VISIBLE : View.GONE);
            editTxtPersonEmail.setVisibility(AndroidAppUtil.isBlank(personData.getEmailId()) ? View.VISIBLE : View.GONE);
            editTxtPersonContactNo.setVisibility(AndroidAppUtil.isBlank(personData.getPhoneNumber()) ? View.VISIBLE : View.GONE);
        }

        // Opened from the feedback-reply notification: the notification is dismissed and the
        // screen jumps straight to the history list, which may first trigger a sync.
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(NOTIFICATION_ID_FeedbackReply);

            showFeedback(this.findViewById(R.id.scrollViewFbForm), false, false);
        }


    }

    /**
     * Clears only EditTexts that are direct children of layoutFbForm; edit texts nested deeper and
     * the rating bar keep their values.
     */
    private void clearEditTxts() {
        LinearLayout layoutFbForm = (LinearLayout) this.findViewById(R.id.layoutFbForm);
        for (int i = 0, len = layoutFbForm.getChildCount(); i < len; i++) {
            View v = layoutFbForm.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).setText("");
            }
        }
    }

    /**
     * Home and the history item both toggle between form and list; the result stays true unless
     * the superclass handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        View formScrollableView = this.findViewById(R.id.scrollViewFbForm);
        switch (item.getItemId()) {
            case android.R.id.home:
                // While the list is showing, home returns to the form instead of leaving the
                // screen; only with the form visible does it fall through to the default handling.
                if (formScrollableView.getVisibility() != View.VISIBLE)
                    showFeedback(formScrollableView, formScrollableView.getVisibility() != View.VISIBLE, true);
                else
                    result = super.onOptionsItemSelected(item);
                break;
            case R.id.action_FeedbackHistory:
                EditText editTxtFeedback = (EditText) this.findViewById(R.id.editTxtFeedback);
                AndroidAppUtil.hideEditTextKeyboard(this, editTxtFeedback);

                // Toggle: with the form visible the second argument is false and the list opens;
                // with the list visible it is true and the form comes back.
                View scrollViewFbForm = this.findViewById(R.id.scrollViewFbForm);
                showFeedback(scrollViewFbForm, scrollViewFbForm.getVisibility() != View.VISIBLE, false);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Three cases: isFeedbackForm true shows the form; false with isOnBackPressed false shows the
     * history; false with isOnBackPressed true changes nothing, which onBackPressed relies on to
     * let the activity close.
     */
    private void showFeedback(View scrollViewFbForm, boolean isFeedbackForm, boolean isOnBackPressed) {
        if (isFeedbackForm) {
            setCustomTitle4ActionBar(getString(R.string.lblFeedback));

            this.findViewById(R.id.listviewRecentFeedbacks).setVisibility(View.GONE);
            scrollViewFbForm.setVisibility(View.VISIBLE);
            this.findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
            menuEarlierFb = menuEarlierFb != null ? menuEarlierFb.setVisible(true) : null;
        } else if (!isOnBackPressed) {
            // Sync first and return; SyncFeedbackTask.onPostExecute sets the flag and calls back
            // here, so the list is built from synced data.
            if (!isFeedbackSync) {
                SyncFeedbackTask syncFeedbackTask = new SyncFeedbackTask(this, true);
                syncFeedbackTask.execute();
                return;
            }
            menuEarlierFb = menuEarlierFb != null ? menuEarlierFb.setVisible(false) : null;

            setCustomTitle4ActionBar(getString(R.string.lblOldFeedbacks));
            FeedbackService feedbackService = new FeedbackService(this);
            // Feedback is read through FeedbackService for the currently selected restaurant id.
            ArrayList<FeedbackData> recentFeedbackList = feedbackService.getFeedbackList_app(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());

            // Only an empty list shows the no-data layout; a null list takes the else branch,
            // where the adapter counts zero rows.
            if (recentFeedbackList != null && recentFeedbackList.size() <= 0) {
                this.findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
                this.findViewById(R.id.listviewRecentFeedbacks).setVisibility(View.GONE);
            } else {
                this.findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
                ListView listviewRecentFeedbacks = (ListView) this.findViewById(R.id.listviewRecentFeedbacks);
                FeedbackBaseAdapter feedbackAdapter = new FeedbackBaseAdapter(recentFeedbackList, this, this);
                listviewRecentFeedbacks.setAdapter(feedbackAdapter);

                listviewRecentFeedbacks.setVisibility(View.VISIBLE);
            }
            scrollViewFbForm.setVisibility(View.GONE);
        }
    }

    /**
     * With the list visible, isFeedbackForm is true, so back returns to the form and is consumed;
     * with the form visible, showFeedback does nothing and super closes the activity.
     */
    @Override
    public void onBackPressed() {
        View formScrollableView = this.findViewById(R.id.scrollViewFbForm);
        boolean isFeedbackForm = formScrollableView.getVisibility() != View.VISIBLE;
        showFeedback(formScrollableView, isFeedbackForm, true);
        if (!isFeedbackForm)
            super.onBackPressed();
    }

    /**
     * Each contact value comes from personData when it holds a non-blank value, else from its edit
     * text. Name, email and feedback are required and checked in that order; the first blank one
     * shows a dialog and stops. The phone is optional but validated when given.
     */
    public void onClickSubmitFeedbackButton(View view) {

        String fullName = null, emailId = null, contactNo = null;
        if (personData != null && !AndroidAppUtil.isBlank(personData.getCustomerName())) {
            fullName = personData.getCustomerName();
        } else {
            fullName = ((EditText) this.findViewById(R.id.editTxtPersonName)).getText().toString();
        }
        if (personData != null && !AndroidAppUtil.isBlank(personData.getEmailId())) {
            emailId = personData.getEmailId();
        } else {
            emailId = ((EditText) this.findViewById(R.id.editTxtPersonEmail)).getText().toString();
        }
        if (personData != null && !AndroidAppUtil.isBlank(personData.getPhoneNumber())) {
            contactNo = personData.getPhoneNumber();
        } else {
            contactNo = ((EditText) this.findViewById(R.id.editTxtPersonContactNo)).getText().toString();
        }

        String feedbackText = ((EditText) this.findViewById(R.id.editTxtFeedback)).getText().toString();

        if (AndroidAppUtil.isBlank(fullName)) {
            new CommonAlertDialog(FeedbackActivity.this).showDialog(FeedbackActivity.this, "Please enter your name.", getResources().getString(R.string.lblOk), null);
            return;
        } else if (AndroidAppUtil.isBlank(emailId)) {
            new CommonAlertDialog(FeedbackActivity.this).showDialog(FeedbackActivity.this, "Please enter your email Id.", getResources().getString(R.string.lblOk), null);
            return;
        } else if (AndroidAppUtil.isBlank(feedbackText)) {
            new CommonAlertDialog(FeedbackActivity.this).showDialog(FeedbackActivity.this, "Please enter your feedback.", getResources().getString(R.string.lblOk), null);
            return;
        }

        String errorMsg = null;
        // validatePhoneNumber returns an error message, and only a non-blank message stops the
        // submit.
        if (!AndroidAppUtil.isBlank(contactNo)) {
            errorMsg = AndroidAppUtil.validatePhoneNumber(contactNo);
        }

        if (!AndroidAppUtil.isBlank(errorMsg)) {
            new CommonAlertDialog(FeedbackActivity.this).showDialog(FeedbackActivity.this, errorMsg, getResources().getString(R.string.lblOk), null);
            return;
        }
        AndroidAppUtil.hideEditTextKeyboard(this, (EditText) this.findViewById(R.id.editTxtFeedback));

        FeedbackData feedbackData = new FeedbackData();
        feedbackData.setFullName(fullName);
        feedbackData.setEmailId(emailId);
        feedbackData.setContactNo(AndroidAppUtil.normalizePhoneNumber(contactNo));
        feedbackData.setFeedback(feedbackText);
        // The float rating is truncated to a whole number, e.g. 3.5 stars becomes "3".
        feedbackData.setRating(String.valueOf((int) ((RatingBar) this.findViewById(R.id.ratingBar)).getRating()));
        feedbackData.setPersonId(RestoAppCache.getAppConfig(getApplicationContext()).getCurrentLoginPersonId());
        feedbackData.setRestaurantId(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
        feedbackData.setFbType("A");

        SubmitFeedbackTask submitFeedbackTask = new SubmitFeedbackTask(this, true, feedbackData);
        submitFeedbackTask.execute();
    }

    /**
     * Runs FeedbackService.sync_feedbacks off the UI thread; the activity's appContext and
     * optional progress bar come from RestoCommonTask.
     */
    class SyncFeedbackTask extends RestoCommonTask {
        boolean result = false;
        String error = null;

        public SyncFeedbackTask(Activity actContext, boolean showProgressBar) {
            super(actContext, showProgressBar);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = new FeedbackService(appContext).sync_feedbacks();
            } catch (ApplicationException ae) {
                error = ae.getMessage();
                ae.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Marked synced whatever the sync outcome, so showFeedback does not start another sync
            // and draws the list from what is stored.
            isFeedbackSync = true;
            showFeedback(findViewById(R.id.scrollViewFbForm), false, false);
        }
    }

    /**
     * Sends one FeedbackData through FeedbackService.submitFeedback_sync off the UI thread and
     * reports the outcome in a dialog.
     */
    class SubmitFeedbackTask extends RestoCommonTask {
        FeedbackData feedbackData = null;
        boolean result = false;
        String error = null;

        public SubmitFeedbackTask(Activity actContext, boolean showProgressBar, FeedbackData fbData) {
            super(actContext, showProgressBar);
            feedbackData = fbData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = new FeedbackService(appContext).submitFeedback_sync(feedbackData);
            } catch (ApplicationException ae) {
                error = ae.getMessage();
                ae.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // On success the dialog action is set so its button navigates home, and the form
            // fields are cleared. On failure the action is reset to 0 so the button only
            // dismisses, and the service's message is shown, or a generic one when it is blank.
            if (result) {
                currentDialogAction = DIALOG_ACTION_FBSubmitted;
                new CommonAlertDialog(FeedbackActivity.this, true).showDialog(actContext, "Thank you for your feedback.\niMenu4u team will try best to make you happy.", getResources().getString(R.string.lblOk), null);
                clearEditTxts();
            } else {
                currentDialogAction = 0;
                new CommonAlertDialog(FeedbackActivity.this).showDialog(actContext, AndroidAppUtil.isBlank(error) ? "Error occured while sending feedback.Try Again." : error, getResources().getString(R.string.lblOk), null);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The home action is hidden on this screen, and the history item's reference is kept for
        // the show and hide calls in showFeedback.
        menu.findItem(R.id.action_home).setVisible(false);
        menuEarlierFb = menu.findItem(R.id.action_FeedbackHistory).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * This and the other empty callbacks below are required by RestoCustomListener; this screen
     * has no picker, delivery or payment flow to react to.
     */
    @Override
    public void onItemSelected(int callbackAction, int result, int position) {

    }

    @Override
    public void onDialogButtonClicked(boolean shouldCallNow) {
        // Navigates only for the submit-success dialog, and resets the action first so a later
        // dialog cannot repeat the navigation.
        if (shouldCallNow && currentDialogAction == DIALOG_ACTION_FBSubmitted) {
            currentDialogAction = 0;
            OrderService orderService = new OrderService(FeedbackActivity.this);
            orderService.navigate2MenuHomeActivity();
        }
    }

    @Override
    public void onDateTimeSelected(long deliveryDateTimeInMillis) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedDeliveryAddress) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String error) {

    }

    @Override
    public void onPaymentCompleted(boolean paymentCompleted, String errorMsg) {

    }
}

package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.elvania.and.resto.common.util.RestoAppCache;

/**
 * Android Pay step of PaymentFragment (request 1014): returns the payment token as the extra
 * "token". Outside the production mode ("PM") the token is "-1" (test environment). Android Pay
 * is an outside service; the Wallet stand-in gives no token, so the payment is cancelled.
 */
public class PaymentByAndroidPayActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!"PM".equals(RestoAppCache.getAppState(getApplicationContext()).getAndroidPayMode())) {
			Intent result = new Intent();
			result.putExtra("token", "-1");
			setResult(RESULT_OK, result);
		} else {
			Toast.makeText(this, "Android Pay is not available. Please choose another payment option.", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}

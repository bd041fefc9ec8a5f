/*
 * The activity's only state is the request code, and it lives only for one camera round trip.
 * onCreate starts the camera app on first creation. The camera's reply reaches onActivityResult,
 * which hands the returned bitmap to decodeQRCode and then sets the result and finishes.
 * decodeQRCode turns the pixels into a ZXing luminance source, binarizes them and runs the QR
 * reader, returning null when no code is read.
 */
package com.elvania.and.resto.and.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a gift card QR code (action "getcode"): takes a picture with the camera app, decodes the
 * QR code in it and returns its text as the extra "gcCode"; RESULT_CANCELED when nothing is read.
 */
public class QRCodeScannerActivity extends AppCompatActivity {

	/**
	 * Ties the camera launch in onCreate to its reply in onActivityResult; replies with any other
	 * code are ignored.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the activity was recreated, for example by rotation, while the
		// camera is already open; launching again would start a second capture.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No camera available to scan the QR code", Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMAGE_CAPTURE) {
			return;
		}
		// Without EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap in the "data"
		// extra. A cancelled capture or a missing extras bundle ends as RESULT_CANCELED.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			String gcCode = decodeQRCode((Bitmap) data.getExtras().get("data"));
			// Decoded text that is blank is handled the same as no code found.
			if (!AndroidAppUtil.isBlank(gcCode)) {
				Intent result = new Intent();
				result.putExtra("gcCode", gcCode);
				setResult(RESULT_OK, result);
			} else {
				Toast.makeText(this, "No QR code found. Please try again", Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		// Reached on every path past the request-code check, so the caller always gets a result.
		finish();
	}

	private String decodeQRCode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row; a 160x120 thumbnail gives 19200 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes ZXing search more thoroughly at the cost of speed, which helps on a
		// low-resolution thumbnail.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}

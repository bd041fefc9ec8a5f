/*
 * Draws loyalty progress as rows of star views in a TableLayout: minRedeemPoint stars in all, the
 * first availablePoint of them lit, with STAR_PER_ROW stars to a row.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.imenu4u.us.sd.spiceclub.R;

public class CustomTableLayout extends TableLayout {
	
	/**
	 * Public and not final, so changing it alters the row width for every instance.
	 */
	public static int STAR_PER_ROW = 5;

	public CustomTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public void showLoyaltyPointStar(int minRedeemPoint, int availablePoint) {
		View star = null;
		TableRow row = null;
		int rowSize = 0;
		// For minRedeemPoint 7 and availablePoint 3 at five per row, row one has three on and two
		// off, and row two has two off; existing rows are kept, so a second call appends.
		for (int i = 1; i <= minRedeemPoint; i++) {
			if(rowSize==0){
				row = new TableRow(getContext());
			}
			if(availablePoint > 0 && i<=availablePoint){
				star = new View(getContext());
				star.setBackgroundResource(R.drawable.staron);
				row.addView(star);
			}else{
				star = new View(getContext());
				star.setBackgroundResource(R.drawable.staroff);
				row.addView(star);
			}
			rowSize++;
			if(rowSize == STAR_PER_ROW){
				this.addView(row);
				row = null;
				rowSize = 0;
			}
		}
		// Adds the last, partly filled row; with minRedeemPoint zero or less nothing is added.
		if(row != null && row.getChildCount() > 0){
			this.addView(row);
		}
	}

}

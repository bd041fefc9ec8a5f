/*
 * Callback for a tap on a piece of text, receiving that text.
 */
package com.elvania.and.resto.and.ui;

public interface SpannableListener {
	
	public void onTextClickListener(String text);

}

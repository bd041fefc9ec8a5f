/*
 * Callback for reporting a continue click along with its Action.
 */
package com.elvania.and.resto.and.ui;

public interface OnClickOfContinueListener {
    public void onClickOfContinue(Action clickAction);
}

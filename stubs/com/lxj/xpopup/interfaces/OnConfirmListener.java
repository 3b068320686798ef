/*
 * Stand-in for the XPopup library's confirm listener.
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {

    void onConfirm();
}

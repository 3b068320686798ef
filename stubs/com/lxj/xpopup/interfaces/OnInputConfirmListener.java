/*
 * Stand-in for the XPopup library's input-confirm listener: hands over the text entered.
 */
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}

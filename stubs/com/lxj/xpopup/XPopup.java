/*
 * Stand-in for the XPopup library (not served by Maven Central): the builder of the popups the
 * app opens, each shown in a plain dialog.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** A title (may be null), a text, and cancel/confirm buttons. */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            return new ConfirmPopupView(context, title, content, listener);
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return new LoadingPopupView(context, title);
        }

        /** A title (may be null) over the items; a tap closes it and reports the item. */
        public BasePopupView asCenterList(CharSequence title, String[] items, OnSelectListener listener) {
            return new CenterListPopupView(context, title, items, listener);
        }
    }
}

/*
 * Stand-in for the XPopup library (not served by Maven Central): the builder of the popups the
 * app opens, each shown in a plain dialog.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {
    private static int primaryColor;

    /** The colour of the popups' confirm buttons (0: the platform's). */
    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** A title (may be null), a text, and cancel/confirm buttons. */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            return new ConfirmPopupView(context, title, content, listener);
        }

        // Placement and look of the popup: the plain dialog of this stand-in keeps its own.
        public Builder hasShadowBg(boolean shadow) {
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            return this;
        }

        public Builder isCenterHorizontal(boolean center) {
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            return this;
        }

        public Builder isLightStatusBar(boolean light) {
            return this;
        }

        public Builder atView(View view) {
            return this;
        }

        /** A list of items (with icons) to pick one from; the layout ids are ignored. */
        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                          int bindLayoutId, int bindItemLayoutId) {
            return new AttachListPopupView(context, data, iconIds, listener);
        }

        /** A spinner with a text, until dismissed. */
        public BasePopupView asCenterList(CharSequence title, String[] items, OnSelectListener listener) {
            return new CenterListPopupView(context, title, items, listener);
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return new LoadingPopupView(context, title);
        }

        /** The app's own popup view, shown as it is. */
        public BasePopupView asCustom(BasePopupView popup) {
            return popup;
        }

        /** A title (may be null), a text, a text field, and cancel/confirm buttons. */
        public BasePopupView asInputConfirm(CharSequence title, CharSequence content, OnInputConfirmListener listener) {
            return new InputConfirmPopupView(context, title, content, listener);
        }
    }
}

/*
 * Stand-in for the XPopup library's centred popup: the subclass's layout, inflated on first show,
 * then onCreate().
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class CenterPopupView extends BasePopupView {

    private boolean created;

    public CenterPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    @Override
    public BasePopupView show() {
        if (!created) {
            created = true;
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
        }
        return super.show();
    }

    /** 0: as the layout sizes it. */
    protected int getPopupHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /** None: the stand-in shows popups without animation. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }
}

/*
 * Maps a call layout type to a layout controller: GALLERY yields a CellLayoutManager2 built with
 * the context, and any other type yields a CellGridLayout.
 */
package frtc.sdk.view;

import android.content.Context;

import frtc.sdk.view.support.SvcCallLayoutType;

public class CallLayoutFactory {
    public static LayoutController createLayout(Context context, SvcCallLayoutType type) {
        // A null type throws NullPointerException here, because switching on an enum dereferences
        // it.
        switch (type) {
            case GALLERY:
                return new CellLayoutManager2(context);
            default:
                return new CellGridLayout();
        }
    }
}

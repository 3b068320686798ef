package com.easemob.pickerview;

import java.util.List;

/** Clicks in ImageShowPickerView. */
public interface ImageShowPickerListener {

    /** The add cell was tapped; remainNum is how many more items the view takes (0 when full). */
    void addOnClickListener(int remainNum);

    /** The item was removed from the view by its delete mark. */
    void delOnClickListener(int position, ImageShowPickerBean bean, int currentOffsetPosition);

    void picOnClickListener(List<ImageShowPickerBean> list, int index, int currentOffsetPosition);
}

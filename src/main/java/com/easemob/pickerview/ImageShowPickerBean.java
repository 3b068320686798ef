package com.easemob.pickerview;

/** An item that ImageShowPickerView shows: the image it loads for the item. */
public abstract class ImageShowPickerBean {

    public abstract String getImageShowPickerUrl();
}

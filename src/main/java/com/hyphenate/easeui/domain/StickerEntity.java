/*
 * Holder for a sticker's server fields that also serves as an ImageShowPickerView item, whose
 * image is the sticker's url.
 */
package com.hyphenate.easeui.domain;

import com.easemob.pickerview.ImageShowPickerBean;
import com.google.gson.annotations.SerializedName;

/** One of the user's stickers as the app server keeps it. */
public class StickerEntity extends ImageShowPickerBean {
    private int id;
    private String url;
    private int width;
    private int height;
    private int rank;
    /**
     * Under Gson, the JSON key "md5" maps to this field.
     */
    @SerializedName("md5")
    private String md5Val;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRank() {
        return rank;
    }

    public String getMd5Val() {
        return md5Val;
    }

    @Override
    public String getImageShowPickerUrl() {
        return url;
    }
}

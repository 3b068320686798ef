/*
 * Text helpers for the UI kit: keyword highlighting in search results and an icon chosen from a
 * file's name.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hyphenate.officeautomation.R;

public class EaseCommonUtils {

    /** Shows the text with every occurrence of the keyword in the highlight colour. */
    public static void initHighLight(Context context, TextView textView, String keyword, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(keyword) && text != null) {
            int color = ContextCompat.getColor(context, R.color.search_highlight);
            // Each search restarts after the previous match, so matches never overlap: keyword
            // "aa" in "aaaa" marks 0–2 and 2–4. The empty-keyword check above matters, since an
            // empty keyword would match at the same index forever.
            for (int at = text.indexOf(keyword); at >= 0; at = text.indexOf(keyword, at + keyword.length())) {
                span.setSpan(new ForegroundColorSpan(color), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(span);
    }

    /** The icon that file messages show for a file of this name. */
    public static int getFileIconRes(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase();
        // The whole lower-cased name must match, so only names ending in one of these extensions,
        // such as "Photo.JPG", get the image icon.
        if (name.matches(".*\\.(png|jpe?g|gif|bmp|webp)")) {
            return R.drawable.ease_default_image;
        }
        return R.drawable.ease_chat_item_file;
    }
}

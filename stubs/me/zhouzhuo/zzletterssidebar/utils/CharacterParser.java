/*
 * Stand-in for the ZZLettersSideBar library (me.zhouzhuo.zzletterssidebar, not served by Maven
 * Central): Chinese text to pinyin, from the ICU transliterator Android
 * provides.
 */
package me.zhouzhuo.zzletterssidebar.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        return instance;
    }

    /** The pinyin of the text in lower case without spaces; other characters stay as they are. */
    public synchronized String getSelling(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text == null ? "" : text).replace(" ", "").toLowerCase(Locale.ROOT);
    }
}

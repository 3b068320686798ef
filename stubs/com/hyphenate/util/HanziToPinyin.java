/*
 * Stand-in for the chat SDK's Chinese-to-pinyin helper (the SDK itself can't be had). The pinyin
 * comes from the ICU transliterator that Android provides (API 24 and later); on older systems a
 * Chinese character is kept as it is.
 */
package com.hyphenate.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class HanziToPinyin {

    private static final HanziToPinyin instance = new HanziToPinyin();

    private Transliterator transliterator;

    /** One piece of the text: a Chinese character's pinyin, or a run of other text as it is. */
    public static class Token {
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    private synchronized String pinyin(char c) {
        if (Build.VERSION.SDK_INT < 24) {
            return String.valueOf(c);
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(String.valueOf(c));
    }

    public List<Token> get(String input) {
        List<Token> tokens = new ArrayList<>();
        StringBuilder other = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                if (other.length() > 0) {
                    tokens.add(new Token(other.toString()));
                    other.setLength(0);
                }
                tokens.add(new Token(pinyin(c)));
            } else {
                other.append(c);
            }
        }
        if (other.length() > 0) {
            tokens.add(new Token(other.toString()));
        }
        return tokens;
    }
}

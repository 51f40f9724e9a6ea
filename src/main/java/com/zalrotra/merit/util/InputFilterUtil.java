package com.zalrotra.merit.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterUtil {

    /** Drops emoji and other characters outside the basic plane (surrogates) from input. */
    public static InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmoji(c)) {
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(c);
                }
            }
            return sb == null ? null : sb.toString();
        }
    };

    private static boolean isEmoji(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)      // misc symbols, dingbats
                || (c >= 0x2B00 && c <= 0x2BFF)      // arrows and stars used as emoji
                || c == 0x200D || c == 0x20E3        // joiner, keycap
                || (c >= 0xFE00 && c <= 0xFE0F);     // variation selectors
    }
}

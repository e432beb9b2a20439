package com.alvabex.pk.util;

import com.alvabex.pk.app.PromotionApplication;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns a name into its pinyin (lower case, no tones) so that lists can be sorted and grouped by
 * its first letter. Chinese characters become their first reading; other characters stay.
 */
public class PinyinConverter {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    /**
     * The app argument is not read; only the output format is set here.
     */
    public PinyinConverter(PromotionApplication app) {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // "ü" is written as "v", e.g. "lv" rather than "lü", so the output stays in plain a–z
        // letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public String toPinyin(String text) {
        if (text == null) {
            // A null name converts to "" so that it sorts first instead of failing.
            return "";
        }
        StringBuilder out = new StringBuilder();
        // This goes one char at a time. The two halves of a surrogate pair get no reading, so they
        // are copied unchanged and the character passes through whole.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            // No reading (Latin letters, digits, punctuation) keeps the character as it is. A
            // character with several readings uses the first one the library lists.
            if (readings != null && readings.length > 0) {
                out.append(readings[0]);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public String toPinyin(CharSequence text) {
        return toPinyin(text == null ? null : text.toString());
    }

    public String convert(String text) {
        return toPinyin(text);
    }
}

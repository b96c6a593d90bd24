// A small stand-in for the pinyin helper (com.github.pinyin.helper), written from the app's callers.
package com.github.pinyin.helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts Chinese text to upper-case pinyin without tones, one syllable per character joined by
 * a separator; other characters stay as they are. Words from the dictionaries set with
 * {@link #init(Config)} win over the per-character readings (longest word first), so that e.g.
 * 重庆 reads CHONG,QING. The per-character readings come from pinyin4j (first reading, ü as V).
 */
public final class Pinyin {
    private static volatile Config config = newConfig();

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config newConfig) {
        config = newConfig == null ? newConfig() : newConfig;
    }

    public static boolean isChinese(char c) {
        return toPinyinOrNull(c) != null;
    }

    /** The pinyin of one character, or the character itself if it is not Chinese. */
    public static String toPinyin(char c) {
        String pinyin = toPinyinOrNull(c);
        return pinyin == null ? String.valueOf(c) : pinyin;
    }

    public static String toPinyin(String text, String separator) {
        if (text == null) {
            return null;
        }
        Config current = config;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String[] word = null;
            int wordLength = 0;
            for (PinyinDict dict : current.dicts) {
                Map<String, String[]> mapping = dict.mapping();
                if (mapping == null) {
                    continue;
                }
                for (Map.Entry<String, String[]> entry : mapping.entrySet()) {
                    String key = entry.getKey();
                    if (key != null && key.length() > wordLength && text.startsWith(key, i)
                            && entry.getValue() != null && entry.getValue().length == key.length()) {
                        word = entry.getValue();
                        wordLength = key.length();
                    }
                }
            }
            if (word != null) {
                for (String syllable : word) {
                    append(out, syllable.toUpperCase(), separator);
                }
                i += wordLength;
            } else {
                append(out, toPinyin(text.charAt(i)), separator);
                i++;
            }
        }
        return out.toString();
    }

    private static void append(StringBuilder out, String part, String separator) {
        if (out.length() > 0 && separator != null) {
            out.append(separator);
        }
        out.append(part);
    }

    private static String toPinyinOrNull(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dictionaries {@link #toPinyin(String, String)} consults before pinyin4j. */
    public static final class Config {
        final List<PinyinDict> dicts = new ArrayList<>();

        Config() {
        }

        public Config with(PinyinDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }
}

/*
 * Orders strings by their pinyin. Text is converted by the pinyin helper library and lower-cased,
 * and anything not starting with a Latin letter becomes "#". compareInitials sorts letters
 * alphabetically and puts "#" last.
 */
package com.torrelix.lib_common.utils;

import android.util.ArrayMap;

import com.github.pinyin.helper.Pinyin;
import com.github.pinyin.helper.PinyinMapDict;

import java.util.Map;

/**
 * Description:中文排序工具类
 */
public class PinyinUtils {

    public static int compareInitials(String first, String second) {

        String firstInitials = getInitialLetter(first);
        String secondInitials = getInitialLetter(second);

        // The second value is checked first: a "#" second sorts after any letter first (-1), and
        // two "#" values are equal (0).
        if (secondInitials.equals("#")) {
            return firstInitials.equals("#") ? 0 : -1;
        }

        if (firstInitials.equals("#")) {
            return 1;
        }

        // Compares whole pinyin strings, not only first letters, so "li" sorts before "liu".
        return firstInitials.compareTo(secondInitials);
    }


    /**
     * Returns the lower-cased pinyin of the text if it starts with a letter, otherwise "#".
     */
    public static String getInitialLetter(String chineseStr) {

        if (chineseStr != null && chineseStr.trim().length() != 0) {

            String pinyinStr = convertToPinyin(chineseStr);
            if (pinyinStr == null) return "#";

            String firstLetter = pinyinStr.substring(0, 1);

            if (firstLetter.matches("[a-zA-Z]")) {
                // If conversion yields "ZHANG,SAN", this returns "zhang,san".
                return pinyinStr.toLowerCase();
            } else {
                return "#";
            }

        } else {
            return "#";
        }
    }


    private static String convertToPinyin(String chinese) {
        //set pinyin dictionary,字典中无法解析的汉字
        Pinyin.init(Pinyin.newConfig().with(new PinyinMapDict() {
            @Override
            public Map<String, String[]> mapping() {
                Map<String, String[]> pinyinMap = new ArrayMap<>(2);
                pinyinMap.put("重庆", new String[]{"CHONG", "QING"});
                pinyinMap.put("长沙", new String[]{"CHANG", "SHA"});
                return pinyinMap;
            }
        }));
        // Syllables are joined with commas.
        return Pinyin.toPinyin(chinese, ",");
    }
}

// A small stand-in for the pinyin helper (com.github.pinyin.helper), written from the app's callers.
package com.github.pinyin.helper;

import java.util.Map;

/** Words whose pinyin is given by the app rather than looked up character by character. */
public interface PinyinDict {
    /** Word to the pinyin of each of its characters, upper case. */
    Map<String, String[]> mapping();
}

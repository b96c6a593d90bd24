// A small stand-in for the pinyin helper (com.github.pinyin.helper), written from the app's callers.
package com.github.pinyin.helper;

/** A {@link PinyinDict} backed by the map that {@link #mapping()} returns. */
public abstract class PinyinMapDict implements PinyinDict {
}

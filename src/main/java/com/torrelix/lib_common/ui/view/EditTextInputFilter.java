/*
 * An InputFilter that keeps an EditText to a decimal number within a cap. Each edit is checked in
 * order: deletions, then the character set from the regex, then the number of decimal places, then
 * the value of the whole resulting text against MAX_VALUE. Returning "" drops the insertion, and
 * returning dest's replaced span keeps the old text.
 */
package com.torrelix.lib_common.ui.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextInputFilter implements InputFilter {
    private final static String POINTER = ".";
    /**
     * MAX_VALUE is fixed at construction, so later changes to mMaxValue have no effect on the cap.
     */
    private final int MAX_VALUE;
    private int mMaxValue = 999999;

    public int POINTER_LENGTH = 2;

    public EditTextInputFilter(int maxValue) {
        mMaxValue = maxValue;
        // Field initializers run before the constructor body, so this compiles the default
        // pattern, which allows only digits and points.
        mPattern = Pattern.compile(regular);
        MAX_VALUE = mMaxValue;
    }

    /**
     * The Integer is unboxed, so passing null throws NullPointerException.
     */
    public void setPointerLength(Integer pointerLength) {
        POINTER_LENGTH = pointerLength;
    }

    public void setRegular(String regular) {
        this.regular = regular;
        mPattern = Pattern.compile(regular);
    }

    public String regular = "([0-9]|\\.)*";
    private Pattern mPattern;


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
                /*验证删除等按键*/
        if (TextUtils.isEmpty(sourceText)) {
            // This handles deleting the leading digit when the point sits at index 1. For example,
            // deleting the "5" in "5.2" returns "0", which gives "0.2" instead of ".2".
            if (dstart == 0) {
                int pointerIndex = destText.indexOf(POINTER);
                if (pointerIndex == 1) {
                   return "0";
                }
            }
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.contentEquals(source)) {
                    return "";
                }
                // decimalLength counts the point as well. With "3.4", i=1 and the length is 3, so
                // the value is 2, which is not above 2, and typing "5" is allowed. With "3.45" the
                // value is 3, so further digits after the point are refused.
                int i = destText.indexOf(POINTER);
                int decimalLength = destText.trim().length() - i;
                if (decimalLength > POINTER_LENGTH && dstart > i) {
                    return "";
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                // A point typed first is expanded to "0.", so the text never starts with a bare
                // point.
                if (POINTER.contentEquals(source) && dstart == 0) {
                    return "0.";
                }
            }
        }
                /*添加新字符后大于最大值则无法输入*/
        double sumText;
        try {
            sumText = Double.parseDouble(destText.substring(0, dstart)
                    + sourceText + destText.substring(dend, destText.length()));
        } catch (NumberFormatException e) {
            // A second point (pasted in, or in the pasted text) leaves no number: the edit is refused.
            return dest.subSequence(dstart, dend);
        }
        // For example, with a cap of 999999, typing "0" after "100000" gives 1000000 and the edit
        // is refused.
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return sourceText;
    }
}

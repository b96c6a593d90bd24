/*
 * An InputFilter for numeric text boxes that checks each edit against a pattern, a decimal-place
 * limit and a maximum value. It returns the text to insert: the source unchanged to accept, "" to
 * reject, or a substitute. The pattern is matched against the inserted chunk only, while the
 * limits look at the field's text around the edit.
 */
package com.torrelix.lib_common.ui.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public  class ToolsEditTextInputFilter implements InputFilter {

    private static final String POINTER = ".";// 小数点.
    private int mMaxValue = 999999;//最大值
    private final int MAX_VALUE = mMaxValue;// 最大数值
    private Pattern mPattern;// 正则表达式
    public int POINTER_LENGTH = 2;// 小数点后的位数.
    public String regular = "([0-9]|\\.)*";

    public ToolsEditTextInputFilter(int max) {
        mMaxValue = max;
        this.mPattern = Pattern.compile(regular);
    }

    public void setPointerLength(Integer pointerLength){
        POINTER_LENGTH = pointerLength;
    }

    /**********
     * 根据需求定制
     */
    public void setRegular(String regular) {
        this.regular = regular;
        this.mPattern = Pattern.compile(this.regular);
    }

    /***********
     * 为每个不同的条件定制过滤器
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        // 验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Source is empty on deletion. Deleting the leading "5" of "5.3" would leave ".3";
            // returning "0" as the replacement gives "0.3".
            if (dstart == 0 && destText.indexOf(POINTER) == 1) {
                return "0";
            }else {
                return "";
            }

        }

        // 验证非法字符
        Matcher matcher = mPattern.matcher(source);

        if (destText.contains(POINTER)) {

            if (!matcher.matches()) {
                return "";
            } else {
                // 已经输入小数点的情况下，只能输入数字
                if (POINTER.contentEquals(source)) {
                    return "";
                }

                // 验证小数位精度是否正确
                int index = destText.indexOf(POINTER);
                // Length counts the dot. With a limit of 2, "12.3" gives 4-2=2 and accepts one
                // more digit, while "12.34" gives 3 and blocks typing after the dot.
                int length = destText.trim().length() - index;
                if (length > POINTER_LENGTH && dstart > index){
                    return "";
                }

            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                // 第一位输入小数点的情况下，为输入内容增加0
                if (POINTER.contentEquals(source) && dstart == 0) {
                    // A "." typed at the start becomes "0.".
                    return "0.";
                }
            }
        }
        // 添加新字符后大于最大值则无法输入
        try {
            // Builds the text as it would read after the edit. With max 100, adding "9" to "99"
            // gives 999, which is refused. Text that is not a number, such as a lone "-", throws
            // and is let through.
            if (Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend)) > mMaxValue) {
                return "";
            }
        } catch (NumberFormatException ignored) {
        }
        return sourceText;
    }


}

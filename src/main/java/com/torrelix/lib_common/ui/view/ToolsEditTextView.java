/*
 * A labelled input row: a name, an EditText and a unit label inflated from a layout and configured
 * from the EditTextView XML attributes. initParams builds a ToolsEditTextInputFilter from the max
 * value, decimal places and minus-sign attributes, and installs it as the box's only filter. It
 * then sets the texts, hint and input type and adds the inflated view. Callers read the value with
 * getEditInput, clear it with setEditEmpty and can change the input type afterwards.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class ToolsEditTextView extends RelativeLayout {

    /**
     * Assigned in initParams; getEditInput, setEditEmpty and setEditTextInputType all read it.
     */
    private EditText etInput;

    public ToolsEditTextView(Context context) {
        super(context);
    }

    public ToolsEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context, attrs);
    }

    public ToolsEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
    }

    /**********
     * 初始化参数
     */
    private void initParams(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_tools_edit_text_view, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_txt_name);
        etInput = (EditText) view.findViewById(R.id.et_input);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_txt_unit);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextView);

        if (null != typedArray) {

            InputFilter[] filters;

            String stationName = typedArray.getString(R.styleable.EditTextView_stationName);
            String inputEditHint = typedArray.getString(R.styleable.EditTextView_inputEditHint);
            String unitName = typedArray.getString(R.styleable.EditTextView_unitName);
            // Defaults to decimal numbers when the attribute is absent.
            int inputType = typedArray.getInt(R.styleable.EditTextView_inputEditType, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            int inputMaxValue = typedArray.getInt(R.styleable.EditTextView_inputEditMaxValue, 999999);
            int pointerLength = typedArray.getInt(R.styleable.EditTextView_pointerLength, 2);
            Boolean isHaveMinus = typedArray.getBoolean(R.styleable.EditTextView_isHaveMinus, false);

            ToolsEditTextInputFilter toolsEditTextInputFilter = new ToolsEditTextInputFilter(inputMaxValue);
            toolsEditTextInputFilter.setPointerLength(pointerLength);

            //是否有负数
            if (isHaveMinus){
                // The added alternative allows an optional leading minus in the inserted chunk, so
                // typing "-" passes the pattern check.
                toolsEditTextInputFilter.setRegular("([0-9]|\\.)*|((-)?([0-9]|\\.)*)");
            }
            // setFilters replaces any filters the box already had, such as one created from a
            // maxLength attribute in the layout.
            filters = new InputFilter[]{toolsEditTextInputFilter};
            etInput.setFilters(filters);

            tvName.setText(stationName);
            etInput.setHint(inputEditHint);
            tvUnit.setText(unitName);
            etInput.setInputType(inputType);

            addView(view);

            typedArray.recycle();
        }


    }

    /*********
     * 获取输入框内容
     */
    public String getEditInput() {
        // Returns the trimmed text, or null when the box is empty or holds only whitespace, so
        // callers must handle null rather than "".
        return TextUtils.isEmpty(etInput.getText().toString().trim()) ? null : etInput.getText().toString().trim();
    }

    /***********
     * 清空输入框内容
     */
    public void setEditEmpty() {
        etInput.setText("");
    }

    /***********
     * 设置输入类型
     */
    public void setEditTextInputType(int inputType) {
        etInput.setInputType(inputType);
    }
}

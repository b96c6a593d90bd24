/*
 * A compound input row: a name label, an EditText and a unit label, inflated from
 * view_edit_text_view and configured from XML attributes. The attribute constructors read the
 * name, hint, unit, input type and cap. For non-text input types they install EditTextInputFilter,
 * then add the inflated row as a child. Callers read the input through getEditInput, which trims
 * the text and turns blank into null.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class EditTextView extends RelativeLayout {
    private EditText etInput;

    public EditTextView(Context context) {
        // This constructor skips initParams, so nothing is inflated and etInput stays null.
        super(context);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context, attrs);
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
    }

    private void initParams(Context context, AttributeSet attrs) {
        // The row is inflated without a parent and attached below through addView, so the root's
        // layout_ attributes are not applied.
        View view = View.inflate(context, R.layout.view_edit_text_view, null);
        TextView tvStationName = view.findViewById(R.id.tv_txt_name);
        etInput = view.findViewById(R.id.et_input);

        etInput.addTextChangedListener(new MyTextWatcher());
        TextView tvUnitName = view.findViewById(R.id.tv_txt_unit);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextView);
        if (typedArray != null) {
            String stationName = typedArray.getString(R.styleable.EditTextView_stationName);
            String inputEditHint = typedArray.getString(R.styleable.EditTextView_inputEditHint);
            String unitName = typedArray.getString(R.styleable.EditTextView_unitName);

            // If no type is given, the field defaults to a decimal number, which also means it
            // gets the numeric filter.
            int inputType = typedArray.getInt(R.styleable.EditTextView_inputEditType, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Any type outside the text class gets the numeric filter with a default cap of
            // 999999. TYPE_CLASS_TEXT combined with flags, such as a text password, is not filtered.
            if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
                int inputEditMaxValue = typedArray.getInt(R.styleable.EditTextView_inputEditMaxValue, 999999);
                InputFilter[] filters = {new EditTextInputFilter(inputEditMaxValue)};
                // setFilters replaces any filters already on the field, leaving
                // EditTextInputFilter as the only one.
                etInput.setFilters(filters);
            }
            tvStationName.setText(stationName);
            etInput.setHint(inputEditHint);
            tvUnitName.setText(unitName);
            // The input type is applied after the filter. setInputType does not clear filters, so
            // both stay in effect.
            etInput.setInputType(inputType);
            // The row is added and the attributes are recycled only inside this null check.
            // Recycling comes last because the TypedArray must not be read after that.
            addView(view);
            typedArray.recycle();
        }

    }

    /**
     * Every callback is empty, so registering this watcher has no effect on the text.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * This returns null when the view was built with the context-only constructor.
     */
    public EditText getEditText(){
        return etInput!=null?etInput:null;
    }

    /**
     * Despite its name, this sets the field's text, not its hint. It does nothing if etInput was
     * never inflated.
     */
    public void setEditInputHint(String inputText){
        if (etInput!=null){
            etInput.setText(inputText);
        }
    }


    /**
     * For example, "  12.5 " returns "12.5" and "   " returns null. This reads etInput directly,
     * so it needs an attribute constructor to have run.
     */
    public String getEditInput() {
        return TextUtils.isEmpty(etInput.getText().toString().trim()) ? null : etInput.getText().toString().trim();
    }

}

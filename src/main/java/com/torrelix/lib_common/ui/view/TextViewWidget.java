/*
 * A RelativeLayout row that inflates a layout with a left icon, left text, right text and right
 * image, and styles them from the TextViewWidget XML attributes. The two-argument constructor,
 * used when inflating from XML, runs initView, which reads every attribute, recycles the
 * TypedArray, applies the values and only then adds the inflated view as a child. setLeftText
 * later replaces the left label through the field that initView stored.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.lib_common.R;

/**
 * 输入工具view
 * 是否显示右侧 左侧文字 左侧图片以及相关属性
 */
public class TextViewWidget extends RelativeLayout {
    /**
     * Set by initView; mName backs setLeftText, and mRightTxt holds the optional right-side text.
     */
    TextView mName, mRightTxt;

    public TextViewWidget(Context context) {
        super(context);
    }

    public TextViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public TextViewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.item_textview_widget, null);

        mName = (TextView) view.findViewById(R.id.tv_left_txt);
        mRightTxt = (TextView) view.findViewById(R.id.tv_right_txt);
        ImageView mRightImg = (ImageView) view.findViewById(R.id.iv_right_img);
        ImageView mLeftImg = (ImageView) view.findViewById(R.id.iv_left_icon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewWidget);

        String leftText = typedArray.getString(R.styleable.TextViewWidget_leftText);
        String rightText = typedArray.getString(R.styleable.TextViewWidget_rightText);
        boolean rightTextShow = typedArray.getBoolean(R.styleable.TextViewWidget_rightTextShow, false);

        int leftTextColor = typedArray.getColor(R.styleable.TextViewWidget_leftTextColor,
                context.getResources().getColor(R.color.gray_333333));
        // getDimension returns pixels, so the fallback is the layout's own text size in pixels,
        // and setTextSize below uses COMPLEX_UNIT_PX to keep the units matching.
        float leftTextSize = typedArray.getDimension(R.styleable.TextViewWidget_leftTextSize, mName.getTextSize());
        int leftTextMargin = (int) typedArray.getDimension(R.styleable.TextViewWidget_leftTextMargin, 0);

        int leftImg = typedArray.getResourceId(R.styleable.TextViewWidget_leftImage, R.mipmap.icon_user_invite);//DEFAULT
        int leftImgMargin = (int) typedArray.getDimension(R.styleable.TextViewWidget_leftImageMargin, 0);
        // Passed straight to setVisibility, so the attribute must hold one of View's visibility
        // constants; if it is absent, the icon is shown.
        int leftImgIsVisible = typedArray.getInteger(R.styleable.TextViewWidget_leftImageVisible, View.VISIBLE);
        // The WRAP_CONTENT fallback (-2) survives the float round trip, so an unset size still
        // means wrap content.
        int leftImgWidth = (int) typedArray.getDimension(R.styleable.TextViewWidget_leftImageWidth, LayoutParams.WRAP_CONTENT);
        int leftImgHeight = (int) typedArray.getDimension(R.styleable.TextViewWidget_leftImageHeight, LayoutParams.WRAP_CONTENT);

        int rightImg = typedArray.getResourceId(R.styleable.TextViewWidget_rightImage, R.mipmap.mine_into_icon);

        typedArray.recycle();

        // The right text is GONE unless rightTextShow is true, so by default its text is set but
        // takes no space.
        if (rightTextShow) {
            mRightTxt.setVisibility(View.VISIBLE);
        } else {
            mRightTxt.setVisibility(View.GONE);
        }
        mRightTxt.setText(rightText);

        mName.setText(leftText);
        mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        mName.setTextColor(leftTextColor);
        // The margin attribute is applied as left padding inside the text view, not as a layout
        // margin.
        mName.setPadding(leftTextMargin,0, 0, 0);

        RelativeLayout.LayoutParams params = new LayoutParams(leftImgWidth, leftImgHeight);
        params.setMargins(leftImgMargin,0, 0,0);
        mLeftImg.setLayoutParams(params);
        // Icons are set as backgrounds, so they stretch to the bounds given above.
        mLeftImg.setBackgroundResource(leftImg);
        mLeftImg.setVisibility(leftImgIsVisible);

        mRightImg.setBackgroundResource(rightImg);

        addView(view);
    }

    public void setLeftText(String txt) {
        mName.setText(txt);
    }
}

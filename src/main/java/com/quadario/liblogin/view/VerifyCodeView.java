/*
 * Takes a numeric code by laying a transparent, cursorless EditText over a row of CODE_LENGTH
 * TextView boxes of the same height. On every text change, each box gets the character at its
 * index or is emptied. The listener is then told whether the code is complete. reset clears the
 * text through that same path, and focus requests go to the hidden field.
 */
package com.quadario.liblogin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadario.liblogin.util.DensityUtil;

/**
 * 短信验证码输入框：一排数字格子，上面盖一个透明的输入框，输入的每一位显示在对应格子里。
 * 输满 CODE_LENGTH 位回调 onInputComplete，否则回调 onInputIncomplete。
 */
public class VerifyCodeView extends RelativeLayout {

    private static final int CODE_LENGTH = 6;

    /**
     * One box per code character, created once in initViews.
     */
    private final TextView[] codeViews = new TextView[CODE_LENGTH];
    private MyEditText editText;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout codeLayout = new LinearLayout(context);
        codeLayout.setOrientation(LinearLayout.HORIZONTAL);
        int size = DensityUtil.dp2px(context, 44);
        int margin = DensityUtil.dp2px(context, 4);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView codeView = new TextView(context);
            codeView.setGravity(Gravity.CENTER);
            codeView.setTextColor(Color.BLACK);
            codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // A width of 0 with a weight of 1 splits the row's width equally among the boxes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.leftMargin = margin;
            params.rightMargin = margin;
            codeLayout.addView(codeView, params);
            codeViews[i] = codeView;
        }
        // The row is added first, so the field added later with the same height is drawn on top
        // and takes the touches over the boxes.
        addView(codeLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

        editText = new MyEditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background leave only the boxes' copies of the digits visible.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Capping the text at CODE_LENGTH means showCode never gets more characters than there are
        // boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
    }

    /**
     * For example, "123" fills boxes 0 to 2, empties boxes 3 to 5 and reports incomplete. The
     * listener hears about every change, including the one caused by reset.
     */
    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            codeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (inputCompleteListener != null) {
            if (code.length() == CODE_LENGTH) {
                inputCompleteListener.onInputComplete();
            } else {
                inputCompleteListener.onInputIncomplete();
            }
        }
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void reset() {
        editText.setText("");
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Passes focus to the hidden field, so the keyboard types into it and not into this
        // layout.
        return editText.requestFocus(direction, previouslyFocusedRect);
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public interface InputCompleteListener {
        void onInputComplete();

        void onInputIncomplete();
    }
}

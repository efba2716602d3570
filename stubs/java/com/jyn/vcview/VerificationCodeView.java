// Stand-in for the verification-code input: a row of one-character boxes (app:vcv_et_number, 4
// by default); typing moves on to the next box, and once every box holds a character the listener
// gets the whole code.
package com.jyn.vcview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinetor.iloveteacher.R;

public class VerificationCodeView extends LinearLayout {

    public interface OnCodeFinishListener {
        void onComplete(String code);
    }

    private final int mEtNumber;
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        mEtNumber = a.getInt(R.styleable.VerificationCodeView_vcv_et_number, 4);
        a.recycle();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mEtNumber; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0 && index + 1 < mEtNumber) {
                        getChildAt(index + 1).requestFocus();
                    }
                    checkComplete();
                }
            });
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public int getmEtNumber() {
        return mEtNumber;
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < mEtNumber; i++) {
            code.append(((EditText) getChildAt(i)).getText());
        }
        if (code.length() == mEtNumber && listener != null) {
            listener.onComplete(code.toString());
        }
    }
}

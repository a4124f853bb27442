// Stand-in for the GridPasswordView widget library (not available here): one EditText for up to 6 digits.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {

    private EditText mEditText;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    /**
     * The attributes are passed only to LinearLayout in this stub, while the library's
     * GridPasswordView also reads its own attributes, such as the password length.
     */
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPasswordVisibility(boolean visible) {
        mEditText.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
    }

    public String getPassWord() {
        return mEditText.getText().toString();
    }
}

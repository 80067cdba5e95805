// Stand-in for the OtpView library: an EditText for a code of itemCount digits that reports the code once it is complete.
package com.mukesh;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.cs.bakeryco.R;

/**
 * Shows as a plain text field here, while the OtpView library draws each digit in its own box and
 * reads its styling attributes.
 */
public class OtpView extends AppCompatEditText {
    private static final int DEFAULT_ITEM_COUNT = 4;

    private int itemCount = DEFAULT_ITEM_COUNT;
    private OnOtpCompletionListener listener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OtpView, defStyleAttr, 0);
            itemCount = a.getInt(R.styleable.OtpView_itemCount, DEFAULT_ITEM_COUNT);
            a.recycle();
        }
        setItemCount(itemCount);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == itemCount) {
                    listener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    private void setItemCount(int count) {
        itemCount = count;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    public void setListener(OnOtpCompletionListener listener) {
        this.listener = listener;
    }
}

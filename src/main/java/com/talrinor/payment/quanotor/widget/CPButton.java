package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.quanotor.payment.generalflow.widget.InputView;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The SDK's button. It can observe input fields: it is enabled only while every observed field
 * is filled (holds text; a pay edit once complete, the six-digit password at its sixth digit), and
 * with auto-perform on it clicks itself when the last field is filled.
 */
public class CPButton extends AppCompatButton {

    private final List<TextView> mObserved = new ArrayList<>();
    private final List<InputView> mObservedInputs = new ArrayList<>();
    private boolean mAutoPerformClick = false;
    private boolean mFilled = false;

    public CPButton(Context context) {
        super(context);
    }

    public CPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CPButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoPerformClick(boolean autoPerformClick) {
        mAutoPerformClick = autoPerformClick;
    }

    public void observer(TextView input) {
        if (input == null) {
            return;
        }
        mObserved.add(input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update(true);
            }
        });
        update(false);
    }

    /** Observes an input widget of the pay pages (CPXInput and the others): its content counts like a field's. */
    public void observer(final InputView input) {
        if (input == null) {
            return;
        }
        mObservedInputs.add(input);
        input.setObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                CPButton.this.update(true);
            }
        });
        update(false);
    }

    private void update(boolean byInput) {
        boolean filled = true;
        for (TextView v : mObserved) {
            if (v.getVisibility() == VISIBLE && (v instanceof CPEdit ? ((CPEdit) v).isIncomplete() : TextUtils.isEmpty(v.getText()))) {
                filled = false;
                break;
            }
        }
        for (InputView input : mObservedInputs) {
            if (input instanceof View && ((View) input).getVisibility() == VISIBLE && !input.isFilled()) {
                filled = false;
                break;
            }
        }
        boolean becameFilled = filled && !mFilled;
        mFilled = filled;
        setEnabled(filled);
        if (becameFilled && byInput && mAutoPerformClick) {
            performClick();
        }
    }
}

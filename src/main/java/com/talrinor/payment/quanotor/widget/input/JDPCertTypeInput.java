/*
 * Provides a spinner that picks a certificate type and drives a paired JDPCertNumInput.
 * setDropListData fills the spinner from a JDPCertTypeInfo list and preselects the entry whose
 * code matches currentCertType. Each selection callback stores that entry's code and clears the
 * number field when the position really changed. It then calls reSetCertType on the number input
 * and shows the custom keyboard. mDefaultIndex is shared with the inner adapter, which marks that
 * row in the drop-down. verify and isBlank depend only on mCertTypeStr, which is set by a
 * selection or by setCertTypeStr.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.counter.entity.JDPCertTypeInfo;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.JPPayKeyBoard;
import com.talrinor.payment.quanotor.widget.Verifiable;

import java.util.List;
import java.util.Observer;

public class JDPCertTypeInput extends RelativeLayout implements Verifiable {

    /**
     * Code of the chosen type. It stays null until a selection callback or setCertTypeStr runs,
     * and while null, verify returns false.
     */
    private String mCertTypeStr;//证件号

    private Spinner mSpinner;
    private String mCertTypeDesc;//证件类型文字描述
    private ImageView mRightIcon;
    private Context mContext;
    /**
     * Starts at 1, so when no entry matches currentCertType the second entry is preselected. For a
     * one-entry list it is clamped to 0 further down.
     */
    private int mDefaultIndex = 1;

    private Observer mVerifyObserver;

    /**
     * Only the first selection callback honours isShowKeyBoard. Every later one shows the keyboard
     * unconditionally.
     */
    private boolean isFirstInit = true;

    public JDPCertTypeInput(Context context) {
        super(context);
        mContext = context;
        initView(context, null);
    }

    public JDPCertTypeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.jdpay_cp_cert_type_input, this, true);
        mSpinner = (Spinner) view.findViewById(R.id.cert_type_spinner);
        mRightIcon = (ImageView) view.findViewById(R.id.cert_type_right_icon);
    }

    private void updateSpinnerTextColor() {
        // The selected item view is the spinner's only child at index 0. It is recoloured after
        // every selection.
        if (mSpinner.getChildCount() > 0) {
            View child = mSpinner.getChildAt(0);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(
                        ResourcesCompat.getColor(getResources(), R.color.jp_pay_common_normal_text, getContext().getTheme()));
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mSpinner != null) {
            mSpinner.setEnabled(enabled);
        }
        if (mRightIcon != null) {
            // Disabling hides the right icon, but enabling does not make it visible again.
            if (!enabled) {
                mRightIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    public void addObserver(Observer observer) {
        mVerifyObserver = observer;
    }

    @Override
    public boolean verify() {
        return !TextUtils.isEmpty(getCertType());
    }

    @Override
    public boolean isBlank() {
        return TextUtils.isEmpty(getCertType());
    }

    public String getCertType() {
        return mCertTypeStr;
    }

    public void setDropListData(final List<JDPCertTypeInfo> list, String currentCertType, final JPPayKeyBoard jpPayKeyBoard,
                                final JDPCertNumInput input, final boolean isShowKeyBoard) {
        // This event is logged on every call, even when the list turns out to be empty.
        BuryWrapper.onEvent("COMPLETE_BANK_INFO4");
        // With an empty list the spinner keeps its previous adapter and listener.
        if (ListUtil.isEmpty(list)) {
            return;
        }
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getCertTypeDesc();
            // Without a current type, mDefaultIndex keeps the value it had before this call.
            if (TextUtils.isEmpty(currentCertType)) {
                continue;
            }
            // If several entries share the same code, the last match wins.
            if (currentCertType.equals(list.get(i).getCertType())) {
                mDefaultIndex = i;
            }
        }


        if (mDefaultIndex >= items.length) {
            // Example: a one-entry list with the default index still at 1 is clamped to 0,
            // avoiding an out-of-range selection.
            mDefaultIndex = items.length - 1;
        }
        SpinnerAdapter adapter = new SpinnerAdapter(mContext, R.layout.jdpay_jdp_spinner_text, items, mSpinner);
        mSpinner.setAdapter(adapter);
        mSpinner.setSelection(mDefaultIndex);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSpinnerTextColor();
                // On the initial callback position equals mDefaultIndex, so a prefilled number
                // survives; only a real change clears it.
                if (position != mDefaultIndex) {
                    input.setText("");//如果是更改了就清空数据
                }
                // Kept in step with the selection so that the next real change is detected and the
                // drop-down marks the new row.
                mDefaultIndex = position;
                // Guards against a position outside the list before the code is read.
                if (position < list.size()) {
                    mCertTypeStr = list.get(position).getCertType();
                    BuryWrapper.onEvent("CHOOSE_CERTIFICATE_TYPE", mCertTypeStr);
                    // reSetCertType hides the keyboard while rebinding, which is why the keyboard
                    // is shown again below.
                    input.reSetCertType(mCertTypeStr, mContext, jpPayKeyBoard);
                }
                if (isFirstInit) {
                    if (isShowKeyBoard) {
                        // On the first callback, focus is requested only when the keyboard is to
                        // be shown. Later callbacks show the keyboard without requesting focus.
                        input.requestFocus();
                        if (null != input.getEdit()) {
                            jpPayKeyBoard.showCustomKeyboard(input.getEdit());
                        }
                    }
                    isFirstInit = false;
                } else {

                    if (null != input.getEdit()) {
                        jpPayKeyBoard.showCustomKeyboard(input.getEdit());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    /**
     * Builds each drop-down row from a fresh inflation and ignores convertView. The row at the
     * outer mDefaultIndex gets a pressed image as its selection mark.
     */
    class SpinnerAdapter extends ArrayAdapter<String> {
        Context context;
        String[] items = new String[]{};
        Spinner mSpinner;

        public SpinnerAdapter(final Context context, final int textViewResourceId,
                              final String[] objects, Spinner spinner) {
            super(context, textViewResourceId, objects);
            items = objects;
            this.context = context;
            mSpinner = spinner;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View row = inflater.inflate(R.layout.jdpay_jdp_cert_type_spinner_item, parent, false);
            TextView txtShow = (TextView) row.findViewById(R.id.tv_show);
            ImageView imgShow = (ImageView) row.findViewById(R.id.img_show);
            if (position == mDefaultIndex) {
                imgShow.setPressed(true);
            } else {
                imgShow.setPressed(false);
            }
            txtShow.setText(items[position]);
            return row;
        }
    }

    public void setCertTypeStr(String mCertTypeStr) {
        // Changes the stored code without moving the spinner, so verify and getCertType can
        // disagree with the shown item until the next selection.
        this.mCertTypeStr = mCertTypeStr;
    }
}

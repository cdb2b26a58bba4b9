/*
 * Shows a bottom popup year-and-month picker on top of Picker, with a month wheel from a string
 * array and a year wheel from START_YEAR to START_YEAR + 30. On each wheel change, the listener
 * first rules on legality. A legal value makes updataValue write "yyyy-MM" into the registered
 * view when it is an ICounterView, optionally reformatted with a today or yesterday suffix. OK
 * reports the year and the 1-based month to the listener. showCustomKeyboard first moves the
 * wheels to a date parsed from an EditText's text.
 */
package com.talrinor.payment.quanotor.widget.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.popup.JPPopupWindow;
import com.talrinor.payment.quanotor.util.DateUtil;
import com.talrinor.payment.quanotor.widget.picker.adapter.ArrayWheelAdapter;
import com.talrinor.payment.quanotor.widget.picker.adapter.NumericWheelAdapter;
import com.talrinor.payment.quanotor.widget.picker.listener.OnWheelChangedListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DatePicker extends Picker {
    private Context mContext = null;

    private WheelView month = null;
    private WheelView year = null;

    private RelativeLayout mMarginLeftSpace;
    /**
     * Static and read once, when the class loads, so all instances share the year current at that
     * moment. A year is always derived as wheel index plus START_YEAR.
     */
    private static int START_YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private boolean isSpecialFormat = false; //是否是特殊格式

    public DatePicker(Context mContext, OnStateChangeListener listener) {
        super(mContext, listener);
        this.mContext = mContext;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent because it becomes the popup's content view below.
        View view = inflater.inflate(R.layout.jdpay_date_picker, null);

        initView(view);

        // The popup must exist before initPopWindow runs, since that method skips styling when it
        // is null.
        mPopupWindow = new JPPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initPopWindow();
    }

    private void initView(View view) {
        Calendar calendar = Calendar.getInstance();
        month = (WheelView) view.findViewById(R.id.month);
        year = (WheelView) view.findViewById(R.id.year);
        mMarginLeftSpace = (RelativeLayout) view.findViewById(R.id.margin_left_space);

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                boolean isValueLegal = true;
                if (mStateChangeListener != null) {
                    // onBeforeChange returns true for an illegal value, hence the negation.
                    // Example: year index 2 with month index 4 asks about (START_YEAR + 2, 5).
                    isValueLegal = !mStateChangeListener.onBeforeChange(year.getCurrentItem() + START_YEAR, month.getCurrentItem() + 1);
                }
                // An illegal value leaves the wheels where the user put them and the text
                // unchanged, but onAfterChange is still called.
                if (isValueLegal) {//return true表明值非法
                    updateDays();
                }

                if (mStateChangeListener != null) {
                    mStateChangeListener.onAfterChange();
                }
            }
        };
        int curMonth = calendar.get(Calendar.MONTH);
        String months[] = mContext.getResources().getStringArray(R.array.counter_month_array);
        // The current month is passed as the highlight value, so that entry is drawn in blue.
        month.setViewAdapter(new DateArrayAdapter(mContext, months, curMonth, R.layout.jdpay_picker_month_item, R.id.txt_name));
        month.setCurrentItem(curMonth);

        month.addChangingListener(listener);

        //year
        year.setViewAdapter(new DateNumericAdapter(mContext, START_YEAR, START_YEAR + 30, 0, R.layout.jdpay_picker_year_item, R.id.txt_name));
        int curYear = calendar.get(Calendar.YEAR);
        // Normally index 0, because START_YEAR was itself taken from the current year.
        year.setCurrentItem(curYear - START_YEAR);

        year.addChangingListener(listener);

        // During construction registerTxt has not run yet, so mTextView is null and nothing is
        // written. Text appears only after a later wheel change.
        updateDays();

        Button cancelBtn = (Button) view.findViewById(R.id.jdpay_date_picker_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the popup before notifying the listener, in both cancel and OK.
                hideCustomKeyboard();
                if (mStateChangeListener != null) {
                    mStateChangeListener.onCancel();
                }
            }
        });

        Button okBtn = (Button) view.findViewById(R.id.jdpay_date_picker_btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideCustomKeyboard();
                if (mStateChangeListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem() - 1);
                    calendar.set(Calendar.MONTH, month.getCurrentItem());
                    // The reported month is 1-based. Example: year index 1 with month index 0
                    // reports (START_YEAR + 1, 1).
                    int year1 = year.getCurrentItem() + START_YEAR;
                    int month1 = month.getCurrentItem() + 1;
                    mStateChangeListener.onDatePick(year1, month1);
                }
            }
        });

    }

    public void setStartDate(int year1, int month1, int day) {
        // The year is converted to a wheel index, but month1 is used as a 0-based index as it
        // stands, and day is ignored. For example, month1 = 5 selects the sixth month entry.
        int year2 = year1 - START_YEAR;
        year.setCurrentItem(year2);
        month.setCurrentItem(month1);

    }

    void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem() - 1);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        calendar.set(Calendar.DAY_OF_MONTH, 1);//1号
        updataValue();
    }

    void updataValue() {
        // Text is written only when the registered view is an ICounterView. Any other view keeps
        // its text.
        if (mTextView instanceof ICounterView) {
            // The "00" pattern pads the month to two digits: month index 2 gives "03".
            DecimalFormat df = new DecimalFormat("00");
            // Integer addition happens before concatenation because evaluation runs left to right.
            // Index 0 therefore yields START_YEAR followed by "-".
            String yearText = year.getCurrentItem() + START_YEAR + "-";
            String monthText = df.format(month.getCurrentItem() + 1) + "";
            String mText = yearText + monthText;
            if (isSpecialFormat) {
                mText = getFormat(mText);
            }
            ((ICounterView) mTextView).setString(mText);
        }
    }

    /**
     * 如果不需要选择天，则调用这个方法。
     */
    public void setDayGone() {
        // This only makes the left margin space visible.
        mMarginLeftSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCustomKeyboard(View view) {
        // Only an EditText is parsed. If DateUtil.parseYMD throws ParseException, the wheels keep
        // their positions and the popup still opens.
        if (mTextView instanceof EditText) {
            String str = ((EditText) mTextView).getText().toString();
            try {
                Date date = DateUtil.parseYMD(str);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int month1 = calendar.get(Calendar.MONTH);
                month.setCurrentItem(month1);
                int year1 = calendar.get(Calendar.YEAR);
                year.setCurrentItem(year1 - START_YEAR);
            } catch (ParseException e) {
            }
        }
        super.showCustomKeyboard(view);
    }

    /**
     * getItem stores the requested index before delegating. configureTextView compares it with
     * currentValue and colours a match opaque blue.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current,
                                  int layoutId, int textId) {
            super(context, minValue, maxValue, layoutId, textId);
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Adapter for month names
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateArrayAdapter(Context context, String items[], int current, int layoutId, int textId) {
            super(context, items, layoutId, textId);
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    public void setIsSpecialFormat(boolean isSpecialFormat) {
        this.isSpecialFormat = isSpecialFormat;
    }

    /**
     * 格式化日期，今天或昨天时追加对应文字
     *
     * @param str 日期字符串
     */
    private String getFormat(String str) {
        // The "yyyy-MM" text is first normalised by DateUtil. A difference of 0 from today appends
        // two spaces and "今天", -1 appends "昨天", and any other value returns the date alone.
        String ymd = DateUtil.ymdFormat(str);
        long countTime = DateUtil.compareToady(ymd);
        if (countTime == 0) {
            ymd += "  " + "今天";
        } else if (countTime == -1) {
            ymd += "  " + "昨天";
        }
        return ymd;
    }
}

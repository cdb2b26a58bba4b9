/*
 * A quantity stepper: minus and plus images around a read-only EditText that holds the value. Each
 * click moves the value by one within minNumber and maxNumber, swaps the button icons at the
 * limits, shows a toast when a limit blocks the change, and reports the new value to
 * NumberListener. A TextWatcher keeps any text set on the field inside the bounds. A maxNumber of
 * 0 means out of stock, and clicks then only show a toast.
 */
package com.brivira.pro.view.number;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.brivira.pro.R;

public class SwitchNumber extends LinearLayout implements View.OnClickListener {


    private Context context;
    /**
     * onClick reads the value from this text rather than from the number field, so the shown text
     * is the current quantity.
     */
    private final EditText numberText;
    ImageView reduceButton;
    ImageView addButton;
    // 最小购买件数
    private int minNumber = 1;

    //最大购买件数
    private int maxNumber = 200;

    /**
     * Written by setShowNumber and shown when the view is built; clicks and the watcher work from
     * the text instead.
     */
    private int number = 1;
    private NumberListener numberListener;

    public SwitchNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //绑定Layout布局
        LayoutInflater.from(context).inflate(R.layout.switch_number_layout, this, true);

        //获取横向减少button
        reduceButton = findViewById(R.id.switch_number_reduce);

        //获取当前数量值
        numberText = findViewById(R.id.switch_number_show);
        //获取横向增加button
        addButton = findViewById(R.id.switch_number_add);

        numberText.setText(String.valueOf(number));

        //给button 添加点击事件
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Users cannot type here, so the value changes only through the buttons and the set
        // methods.
        numberText.setEnabled(false);


        // Clamps the displayed value. Empty text or a value below the minimum becomes minNumber
        // (except while out of stock, maximum 0, when the 0 stays), and a value above the maximum
        // becomes maxNumber, each with a listener call. setText here
        // re-enters the watcher with the clamped value, which then passes.
        numberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    // Example with minimum 1 and maximum 5: "0" becomes "1" and "9" becomes "5",
                    // each reported to the listener, while values inside the range pass with no
                    // listener call.
                    int number = Integer.parseInt(s.toString());
                    LogUtils.i("====" + number);
                    if (number < minNumber && maxNumber != 0) {
                        numberText.setText(String.valueOf(minNumber));
                        if (numberListener != null) {
                            numberListener.onNumberChanged(minNumber);
                        }
                    } else if (number > maxNumber) {
                        numberText.setText(String.valueOf(maxNumber));
                        if (numberListener != null) {
                            numberListener.onNumberChanged(maxNumber);
                        }
                    }
                } else {
                    LogUtils.i("====" + s.toString());
                    numberText.setText(String.valueOf(minNumber));
                    if (numberListener != null) {
                        numberListener.onNumberChanged(minNumber);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * This does not clamp the value itself; the watcher corrects values out of range, and the
     * listener hears only about those corrected values.
     */
    public void setShowNumber(int number) {
        this.number = number;
        numberText.setText(String.valueOf(number));
    }

    public void setMinimum(int minimum) {
        this.minNumber = minimum;
        // A minimum of 0 resets the text to 0 at once; any other minimum leaves the shown value as
        // it is until the text next changes.
        if (minNumber == 0) {
            numberText.setText(String.valueOf(minimum));
        }
    }

    public void setMaximum(int maximum) {
        this.maxNumber = maximum;
        // A maximum of 0 shows 0, which the watcher keeps because the minimum check is skipped
        // when maxNumber is 0; clicks then only show the toast.
        if (maxNumber == 0) {
            numberText.setText(String.valueOf(maximum));
        }
    }

    /**
     * 对外接口回传数量
     */
    public interface NumberListener {
        void onNumberChanged(int number);
    }

    /**
     * Holds a single listener; a later call replaces it.
     */
    public void setiGetNumber(NumberListener numberListener) {
        this.numberListener = numberListener;
    }

    @Override
    public void onClick(View v) {

        // Being out of stock blocks both buttons before the text is parsed.
        if (maxNumber == 0) {
            Toast.makeText(context, "缺货中", Toast.LENGTH_SHORT).show();
            return;
        }
        int currentNumber = Integer.parseInt(numberText.getText().toString());
        switch (v.getId()) {
            case R.id.switch_number_reduce://减少


                // The add icon swaps here and below when the value leaves or reaches maxNumber.
                if (maxNumber == currentNumber) {
                    Glide.with(this).load(R.mipmap.ico_number_add).into(addButton);

                }
                // Checked before the value goes down: at the minimum the reduce icon takes its
                // limit look and the value stays. With minimum 1, going down from 2 gives 1, and
                // the check below then switches the icon.
                if (minNumber == currentNumber) {
                    Glide.with(this).load(R.mipmap.icon_number_).into(reduceButton);
                    Toast.makeText(context, "最少购买" + minNumber + "件商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                currentNumber = currentNumber - 1;
                numberText.setText(String.valueOf(currentNumber));
                if (numberListener != null) {
                    numberListener.onNumberChanged(currentNumber);
                }
                if (minNumber == currentNumber) {
                    Glide.with(this).load(R.mipmap.icon_number_).into(reduceButton);
                }
                break;
            case R.id.switch_number_add://增加
                // Example with maximum 5: at 4 the add icon switches to its limit look and the
                // value becomes 5; one more click only shows the toast.
                if (maxNumber <= currentNumber) {
                    Toast.makeText(context, "最多购买" + maxNumber + "商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (maxNumber - 1 == currentNumber) {
                    Glide.with(this).load(R.mipmap.ico_number_add_null).into(addButton);

                }
                // Any increase leaves the minimum, so the reduce icon goes back to its normal
                // look.
                Glide.with(this).load(R.mipmap.icon_number).into(reduceButton);
                currentNumber = currentNumber + 1;
                numberText.setText(String.valueOf(currentNumber));
                if (numberListener != null) {
                    numberListener.onNumberChanged(currentNumber);
                }
                break;
        }
    }

    /**
     * Turns off clicks on both buttons and shows the add icon in its limit look; the watcher and
     * the set methods can still change the value.
     */
    public void setBtnClick() {
        reduceButton.setClickable(false);
        addButton.setClickable(false);
        addButton.setImageResource(R.mipmap.ico_number_add_null);
    }
}

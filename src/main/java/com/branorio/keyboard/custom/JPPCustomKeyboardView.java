/*
 * KeyboardView that paints its own key backgrounds, icons and labels over the default drawing,
 * using drawables and colours resolved once in the constructor against the context theme. For each
 * key, onDraw picks a background by key code and centres a fixed-size icon. It then draws the
 * label centred both ways, in a size and colour chosen by code.
 */
package com.branorio.keyboard.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;

import java.util.List;

public class JPPCustomKeyboardView extends KeyboardView {

    /**
     * Reused by every onDraw call instead of being allocated per frame.
     */
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();
    private final Drawable keyBackground;
    private final Drawable doneBackground;
    private final Drawable blankBackground;
    private final int textColorWhite;
    private final int titleTextColor;

    public JPPCustomKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();

        keyBackground = ResourcesCompat.getDrawable(resources, R.drawable.jpp_custom_keyboard_key_bg, theme);
        doneBackground = ResourcesCompat.getDrawable(resources, R.drawable.jpp_custom_keyboard_done_bg, theme);
        blankBackground = ResourcesCompat.getDrawable(resources, R.drawable.jpp_cutom_keyboard_blank_key_bg, theme);
        textColorWhite = ResourcesCompat.getColor(resources, R.color.jpp_text_white, theme);
        titleTextColor = ResourcesCompat.getColor(resources, R.color.jpp_title_text, theme);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The default drawing happens first, so everything below is painted over it.
        super.onDraw(canvas);
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) return;
        List<Keyboard.Key> keys = keyboard.getKeys();
        // Nothing custom is drawn for a missing keyboard or an empty key list.
        if (keys == null || keys.size() <= 0) return;

        textPaint.setTextAlign(Paint.Align.CENTER);
        // The bold sans-serif typeface is created on each draw and applies to every label.
        Typeface boldFont = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        textPaint.setTypeface(boldFont);
        textPaint.setAntiAlias(true);

        boolean isDoneKeyDrawn = false;
        boolean isBlankKeyDrawn = false;

        for (Keyboard.Key key : keys) {
            // Keys with code KEY_DELETE or KEY_DELETE_REPEAT share one background, drawn only for
            // the first of them
            if (key.codes[0] == KeyboardLayoutHelper.KEY_FINISH) {
                // Only the first KEY_FINISH key gets the done background; later keys with that
                // code keep what super.onDraw painted.
                if (!isDoneKeyDrawn) {
                    doneBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    doneBackground.draw(canvas);
                    isDoneKeyDrawn = true;
                }
            } else if (key.codes[0] == -100) {
                // Code -100 gets the blank background on every such key, with no once-only flag.
                blankBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                blankBackground.draw(canvas);
            } else if (key.codes[0] == KeyboardLayoutHelper.KEY_DELETE) {
                if (!isBlankKeyDrawn) {
                    blankBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    blankBackground.draw(canvas);
                    isBlankKeyDrawn = true;
                }
            } else if (key.codes[0] == KeyboardLayoutHelper.KEY_DELETE_REPEAT) {
                // KEY_DELETE gets the blank drawable and KEY_DELETE_REPEAT the regular key
                // drawable, whichever comes first in the key list.
                if (!isBlankKeyDrawn) {
                    keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    keyBackground.draw(canvas);
                    isBlankKeyDrawn = true;
                }
            } else {
                keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                keyBackground.draw(canvas);
            }

            if (key.icon != null) {
                int horizontalCenter = key.x + key.width / 2;
                int verticalCenter = key.y + key.height / 2;
                // Icons get a square twice this size, centred on the key. At density 2.0,
                // dpToPx(15) is 30, so a key at x 0 with width 100 has its icon from 20 to 80
                // across.
                int halfIconSize = dpToPx(15);

                int iconLeft = horizontalCenter - halfIconSize;
                int iconRight = horizontalCenter + halfIconSize;
                int iconTop = verticalCenter - halfIconSize;
                int iconBottom = verticalCenter + halfIconSize;

                key.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                key.icon.draw(canvas);
            }

            if (key.label != null) {
                // Code KEY_FINISH gets the text_04 size in white. All other labels use text_05 in the
                // title colour.
                if (key.codes[0] == KeyboardLayoutHelper.KEY_FINISH) {
                    textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.jp_widget_text_04));
                } else {
                    textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.jp_widget_text_05));
                }
                if (key.codes[0] == KeyboardLayoutHelper.KEY_FINISH) {
                    textPaint.setColor(textColorWhite);
                } else {
                    textPaint.setColor(titleTextColor);
                }

                textBounds.set(key.x, key.y, key.x + key.width, key.y + key.height);
                Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
                // Centres text vertically, since metrics.top is negative above the baseline. For a
                // key from y 0 to 100 with top -40 and bottom 10, the baseline is (100 + 0 - 10 +
                // 40) / 2 = 65.
                int textBaseline = (textBounds.bottom + textBounds.top - metrics.bottom - metrics.top) / 2;
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(key.label.toString(), textBounds.centerX(), textBaseline, textPaint);
            }
        }
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // which becomes 23.
        return (int) (dp * density + 0.5f);
    }
}

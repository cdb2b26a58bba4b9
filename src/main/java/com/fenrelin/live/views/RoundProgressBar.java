/*
 * Draws progress as a ring inside the view's top-left square, sized by the smaller of width and
 * height. setMax and setProgress clamp their values and request a redraw through postInvalidate,
 * so they may be called from any thread. The look setters only store their value, so a change
 * shows on the next draw. onDraw reuses one Paint and sets style, width and colour before each
 * part: the track circle, then the progress arc or sector, then the optional percentage.
 */
package com.fenrelin.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring: the full ring in the round colour, the done part (progress / max, from the top,
 * clockwise) in the progress colour, the percentage in the middle when shown. Style 0 draws the progress as an
 * arc of the ring, style 1 as a filled sector.
 */
public class RoundProgressBar extends View {
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int style = STROKE;
    private int roundColor = 0x99000000;
    private int roundProgressColor = 0xFFFFFFFF;
    private float roundWidth = 8;
    private boolean displayText = true;
    private float textSize = 40;
    private int textColor = 0xFFFFFFFF;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(int max) {
        // max may be 0, and onDraw then shows 0%.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        // Lowering max pulls progress down with it: progress 80 with setMax(50) becomes 50.
        if (progress > max) {
            progress = max;
        }
        postInvalidate();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public void setDisplayText(boolean displayText) {
        this.displayText = displayText;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public synchronized void setProgress(int progress) {
        // Clamped to 0..max: setProgress(150) with max 100 stores 100, and -5 stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        // Half the stroke is taken off the radius so the stroke's outer edge stays inside the
        // square.
        float radius = centre - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(centre, centre, radius, paint);

        // The percent is an int and is truncated: progress 1 of max 3 gives 33, so the sweep is
        // 118.8 degrees rather than 120.
        int percent = max == 0 ? 0 : (int) (progress * 100f / max);
        paint.setColor(roundProgressColor);
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // A start angle of -90 is twelve o'clock, and useCenter true closes the arc into a pie
            // sector.
            canvas.drawArc(oval, -90, 360f * percent / 100, true, paint);
        } else {
            canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
        }

        if (displayText) {
            // The stroke width goes back to 0 so the text is drawn filled at its plain size.
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            String text = percent + "%";
            // The x offset centres the text horizontally, and adding a third of the text size
            // lowers the baseline to centre it roughly vertically.
            canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 3, paint);
        }
    }
}

// Stand-in for the tab indicator library (net.lucode.hackware.magicindicator): a rounded line under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<View> titles = new ArrayList<>();
    private List<Integer> colors;
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight = 6f;
    private float lineWidth;
    private float roundRadius;
    private float xOffset;
    private float yOffset;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) { this.mode = mode; }
    public int getMode() { return mode; }
    public void setColors(Integer... colors) { this.colors = java.util.Arrays.asList(colors); }
    public List<Integer> getColors() { return colors; }
    public float getLineHeight() { return lineHeight; }
    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getRoundRadius() { return roundRadius; }
    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }
    public float getXOffset() { return xOffset; }
    public void setXOffset(float xOffset) { this.xOffset = xOffset; }
    public float getYOffset() { return yOffset; }
    public void setYOffset(float yOffset) { this.yOffset = yOffset; }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty() || position >= titles.size()) return;
        View current = titles.get(position);
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        float left = edge(current, true) + (edge(next, true) - edge(current, true)) * offset;
        float right = edge(current, false) + (edge(next, false) - edge(current, false)) * offset;
        float bottom = getHeight() - yOffset;
        rect.set(left, bottom - lineHeight, right, bottom);
        // Takes the current tab's colour, cycling through the list (tab 3 with two colours takes
        // the second); unlike the library, it is not blended toward the next tab's colour while
        // scrolling.
        paint.setColor(colors == null || colors.isEmpty() ? 0xFFFF0000 : colors.get(position % colors.size()));
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    private float edge(View title, boolean left) {
        float l = title.getLeft() + ((View) title.getParent()).getLeft();
        float r = l + title.getWidth();
        if (mode == MODE_EXACTLY) {
            float center = (l + r) / 2;
            return left ? center - lineWidth / 2 : center + lineWidth / 2;
        }
        // MODE_WRAP_CONTENT lands here like MODE_MATCH_EDGE and takes the title's full edges,
        // whereas the library narrows the line to the title's text bounds.
        return left ? l + xOffset : r - xOffset;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titles = titleViews;
        invalidate();
    }
}

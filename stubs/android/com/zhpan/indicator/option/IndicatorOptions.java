// Stand-in for the banner indicator library (com.zhpan.indicator): the options an indicator draws from.
package com.zhpan.indicator.option;

public class IndicatorOptions {
    private int pageSize;
    private int currentPosition;
    private int normalSliderColor = 0x66FFFFFF;
    private int checkedSliderColor = 0xFFFFFFFF;
    private float normalSliderWidth = 10f;
    private float checkedSliderWidth = 10f;
    private float sliderGap = 10f;
    private float sliderHeight = 10f;

    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public int getCurrentPosition() { return currentPosition; }
    public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }
    public int getNormalSliderColor() { return normalSliderColor; }
    public int getCheckedSliderColor() { return checkedSliderColor; }
    public void setSliderColor(int normal, int checked) { normalSliderColor = normal; checkedSliderColor = checked; }
    public void setNormalSliderColor(int color) { normalSliderColor = color; }
    public void setCheckedSliderColor(int color) { checkedSliderColor = color; }
    public float getNormalSliderWidth() { return normalSliderWidth; }
    public float getCheckedSliderWidth() { return checkedSliderWidth; }
    public void setSliderWidth(float normal, float checked) { normalSliderWidth = normal; checkedSliderWidth = checked; }
    public void setCheckedSliderWidth(float width) { checkedSliderWidth = width; }
    public float getSliderGap() { return sliderGap; }
    public void setSliderGap(float gap) { sliderGap = gap; }
    public float getSliderHeight() { return sliderHeight; }
    public void setSliderHeight(float height) { sliderHeight = height; }
}

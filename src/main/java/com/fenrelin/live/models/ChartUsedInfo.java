package com.fenrelin.live.models;

import com.fenrelin.live.chart.models.ChartInfo;

/** The picture being taught in the room. */
public class ChartUsedInfo extends BaseResult {
    public ChartInfo image;
}

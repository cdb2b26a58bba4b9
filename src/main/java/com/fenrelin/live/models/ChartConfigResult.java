package com.fenrelin.live.models;

import com.fenrelin.live.chart.models.ChartInfo;

import java.util.List;

/** The room's pictures and the one being taught. */
public class ChartConfigResult extends BaseResult {
    public List<ChartInfo> imageList;
    public String usedImageId;
}

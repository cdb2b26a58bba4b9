package com.fenrelin.live.chart.models;

import java.io.Serializable;

/** One room picture: id, url, order, review status ("2" = refused, to delete); isTeach/isChecked are list state. */
public class ChartInfo implements Serializable {
    public String imgId;
    public String url;
    public String idx;
    public String checkStatus;
    public boolean isTeach;
    public boolean isChecked;
}

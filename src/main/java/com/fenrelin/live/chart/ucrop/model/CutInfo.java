package com.fenrelin.live.chart.ucrop.model;

import java.io.Serializable;

/**
 * One picture of a multi-picture crop: where it comes from, where its crop goes, and its type.
 */
public class CutInfo implements Serializable {
    public String path;
    public String cutPath;
    public String mimeType;
}

package com.talrinor.maframe;

import java.io.Serializable;

/** The data a screen keeps across its recreation (saved in the activity's state). */
public interface UIData extends Serializable {
}

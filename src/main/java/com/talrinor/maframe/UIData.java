package com.talrinor.maframe;

import java.io.Serializable;

/**
 * The data of one cashier screen flow: kept by the host activity and saved with its instance
 * state, so it must be serializable.
 */
public interface UIData extends Serializable {
}

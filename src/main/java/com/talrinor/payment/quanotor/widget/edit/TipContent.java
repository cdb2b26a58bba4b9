/*
 * Holds the resource ids for a TipDialog's title, picture and description; an id of 0 leaves that
 * part out.
 */
package com.talrinor.payment.quanotor.widget.edit;

import java.io.Serializable;

public class TipContent implements Serializable {
    public int titleId;
    public int imgId;
    public int describeId;
}

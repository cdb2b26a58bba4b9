package com.talrinor.maframe;

import java.io.Serializable;

public class TypedResult implements Serializable {
    public int code;
    public String msg;
    public String ctrl;
    public String obj;
}

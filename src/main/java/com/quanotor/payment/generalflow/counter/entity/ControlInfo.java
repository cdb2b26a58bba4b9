package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Risk-control info of an answer: a title, a message and the choices of its dialog.
 */
public class ControlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgTitle;
    public String msgContent;
    public List<CheckErrorInfo> controlList;
}

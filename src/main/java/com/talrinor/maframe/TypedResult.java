package com.talrinor.maframe;

/** A result whose message and control are typed (the server's message and its control). */
public class TypedResult<DataType, MessageType, ControlType> extends Result<DataType> {
    public MessageType msg;
    public ControlType ctrl;
}

package com.talrinor.maframe;

public interface TypedResultNotifier {
    void notifySuccess(DataType p0, MessageType p1, ControlType p2);
    void notifyFailure(int p0, MessageType p1, ControlType p2);
    void notifySMS(DataType p0, MessageType p1, ControlType p2);
    void notifyVerifyFailure(MessageType p0, ControlType p1);
}

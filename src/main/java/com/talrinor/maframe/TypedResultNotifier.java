package com.talrinor.maframe;

/** Hears typed results: success, SMS asked for, failure, verify failure (with message and control). */
public interface TypedResultNotifier<DataType, MessageType, ControlType> extends ResultNotifier<DataType> {
    void notifySuccess(DataType data, MessageType msg, ControlType ctrl);

    void notifyFailure(int code, MessageType msg, ControlType ctrl);

    void notifySMS(DataType data, MessageType msg, ControlType ctrl);

    void notifyVerifyFailure(MessageType msg, ControlType ctrl);
}

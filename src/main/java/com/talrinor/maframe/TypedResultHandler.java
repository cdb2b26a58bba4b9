/*
 * Turns typed result notifications into messages on mHandler and later unpacks them into
 * overridable hooks. Each notify method packs its arguments into an Object[] under one of four
 * message codes. handleExternalMessage reverses that packing, calls the matching on-hook and then
 * finish(). The element order packed in each notify method must match the indexes read back in
 * handleExternalMessage.
 */
package com.talrinor.maframe;

import android.os.Message;

public abstract class TypedResultHandler<DataType, MessageType, ControlType> extends
        ResultHandler<DataType> implements TypedResultNotifier<DataType, MessageType, ControlType> {

    /**
     * Message codes for the typed path; handleExternalMessage makes no call for a code outside
     * these four.
     */
    protected static final int MESSAGE_TYPED_SUCCESS = 20;
    protected static final int MESSAGE_TYPED_FAILURE = 21;
    protected static final int MESSAGE_TYPED_SMS = 22;
    protected static final int MESSAGE_TYPED_VERIFY_FAILURE = 23;

    protected void onSuccess(DataType obj, MessageType msg, ControlType ctrl) {
    }

    protected void onFailure(int code, MessageType msg, ControlType ctrl) {
    }

    protected void onSMS(DataType obj, MessageType msg, ControlType ctrl) {
    }

    /**
     * By default a typed verify failure is treated as a failure with code 1; override it to handle
     * the two cases separately.
     */
    protected void onVerifyFailure(MessageType msg, ControlType ctrl) {
        onFailure(1, msg, ctrl);
    }

    /**
     * The untyped String variant from the base class is forwarded to the abstract hook, so every
     * concrete subclass must supply one.
     */
    @Override
    protected void onVerifyFailure(String msg) {
        onInternalVerifyFailure(msg);
    }

    protected abstract void onInternalVerifyFailure(String msg);

    @Override
    protected void handleExternalMessage(Message message) {
        switch (message.what) {
            case MESSAGE_TYPED_SUCCESS:
                @SuppressWarnings("unchecked")
                Object[] smsObjs = (Object[]) message.obj;
                onSuccess((DataType) smsObjs[0], (MessageType) smsObjs[1], (ControlType) smsObjs[2]);
                finish();
                break;
            case MESSAGE_TYPED_FAILURE:
                @SuppressWarnings("unchecked")
                Object[] failureObj = (Object[]) message.obj;
                // The code was autoboxed when packed, so index 0 holds an Integer that is unboxed
                // here.
                onFailure((Integer) failureObj[0], (MessageType) failureObj[1],
                        (ControlType) failureObj[2]);
                finish();
                break;
            case MESSAGE_TYPED_SMS:
                @SuppressWarnings("unchecked")
                Object[] smsSuccessObjs = (Object[]) message.obj;
                onSMS((DataType) smsSuccessObjs[0], (MessageType) smsSuccessObjs[1],
                        (ControlType) smsSuccessObjs[2]);
                finish();
                break;
            case MESSAGE_TYPED_VERIFY_FAILURE:
                @SuppressWarnings("unchecked")
                Object[] verifyFailureObj = (Object[]) message.obj;
                // This message packs only two elements, so msg and ctrl sit at indexes 0 and 1
                // rather than 1 and 2.
                onVerifyFailure((MessageType) verifyFailureObj[0], (ControlType) verifyFailureObj[1]);
                finish();
                break;
        }
    }

    @Override
    public final void notifySuccess(DataType obj, MessageType msg, ControlType ctrl) {
        // Final, so the packed layout stays in step with handleExternalMessage; the hook runs only
        // when mHandler delivers the message.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPED_SUCCESS, new Object[]{obj, msg, ctrl}));
    }

    @Override
    public final void notifyFailure(int code, MessageType msg, ControlType ctrl) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPED_FAILURE, new Object[]{
                code, msg, ctrl
        }));
    }

    @Override
    public final void notifySMS(DataType obj, MessageType msg, ControlType ctrl) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPED_SMS, new Object[]{
                obj, msg, ctrl
        }));
    }

    @Override
    public final void notifyVerifyFailure(MessageType msg, ControlType ctrl) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPED_VERIFY_FAILURE, new Object[]{
                msg, ctrl
        }));
    }
}

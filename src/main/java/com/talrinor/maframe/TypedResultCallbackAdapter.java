/*
 * Routes a finished TypedResult to a TypedResultNotifier by its code. Successes arrive through
 * dispatchResult, and failures through fail. fail leaves null, internal-error and zero-code
 * results to the base class and reports typed failures itself.
 */
package com.talrinor.maframe;

public class TypedResultCallbackAdapter<DataType, MessageType, ControlType> extends
        ResultCallbackAdapter<DataType> {
    /**
     * The same object given to super, kept under its typed interface so the three-argument notify
     * methods can be called.
     */
    TypedResultNotifier<DataType, MessageType, ControlType> notifier;

    public TypedResultCallbackAdapter(TypedResultNotifier<DataType, MessageType, ControlType> notifier) {
        super(notifier);
        this.notifier = notifier;
    }

    @Override
    public void fail(Result<?> result) {

        // These cases keep the base handling, so a TypedResult with code 0 is never reported as a
        // failure here.
        if (result == null || result.existInternalError() || result.code == 0) {
            super.fail(result);
            return;
        } else if (result instanceof TypedResult) {

            TypedResult<?, MessageType, ControlType> typedResult = null;
            try {
                typedResult = (TypedResult) result;
            } catch (Exception e) {

            }

            if (mResultNotifier != null && typedResult != null) {
                // Positive codes are verify failures; for example, code 1 calls
                // notifyVerifyFailure, while code -3 calls notifyFailure(-3, msg, ctrl).
                if (typedResult.code > 0) {
                    notifier.notifyVerifyFailure(typedResult.msg, typedResult.ctrl);
                } else {
                    notifier.notifyFailure(typedResult.code, typedResult.msg, typedResult.ctrl);
                }
            }

            // Runs for any TypedResult, even when no notify call was made.
            notifyFinish();
            return;
        }

        super.fail(result);
    }

    @Override
    protected void dispatchResult(Result<DataType> result) {
        if (result == null || result instanceof TypedResult) {
            dispatchTypedResult((TypedResult) result);
        } else {

            throw new IllegalArgumentException("result must support message/ctrl type.");
        }
    }

    protected void dispatchTypedResult(TypedResult<DataType, MessageType, ControlType> result) {
        if (notifier == null || result == null) {
            return;
        }

        // Code 0 is success and code 2 goes to notifySMS; every other code splits by sign, as in
        // fail.
        switch (result.code) {
            case 0:
                notifier.notifySuccess(result.obj, result.msg, result.ctrl);
                // Drops the data reference once the notifier has it.
                result.obj = null;
                break;
            case 2:

                notifier.notifySMS(result.obj, result.msg, result.ctrl);
                result.obj = null;
                break;
            default:
                if (result.code > 0) {
                    notifier.notifyVerifyFailure(result.msg, result.ctrl);
                } else {
                    notifier.notifyFailure(result.code, result.msg, result.ctrl);
                }
                break;
        }
    }
}

// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.model;

/** A request the service refused: its reply code, message and values. */
public class FailResult {
    private final byte replyCode;
    private final String message;
    private int intVal;
    private String strVal;
    private JumpResult jumpResult = new JumpResult("", "");

    public FailResult(byte replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }

    public int getIntVal() {
        return intVal;
    }

    public FailResult setIntVal(int intVal) {
        this.intVal = intVal;
        return this;
    }

    public String getStrVal() {
        return strVal;
    }

    public FailResult setStrVal(String strVal) {
        this.strVal = strVal;
        return this;
    }

    public JumpResult getJumpResult() {
        return jumpResult;
    }

    public FailResult setJumpResult(JumpResult jumpResult) {
        this.jumpResult = jumpResult;
        return this;
    }
}

package com.selroza.risk.identity.face.biz;

/**
 * The tips of the face screen: what each action asks (1002 blink, 1003 open mouth, 1004 shake head,
 * 1005 nod) and what each engine status means.
 */
public class TipTextHelper {
    public String getTipTextByActionType(int actionType) {
        switch (actionType) {
            case 1002:
                return "请眨眨眼";
            case 1003:
                return "请张张嘴";
            case 1004:
                return "请左右摇头";
            case 1005:
                return "请上下点头";
            default:
                return "请正对屏幕";
        }
    }

    public String getSilentTipTextByCallbackType(int status) {
        switch (status) {
            case 1015:
                return "请将脸移入框内";
            case 1011:
                return "请保持不动";
            default:
                return "";
        }
    }
}

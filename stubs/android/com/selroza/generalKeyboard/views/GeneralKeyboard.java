// Stand-in for the vendor secure keyboard view: only its keyboard modes are used.
package com.selroza.generalKeyboard.views;

public class GeneralKeyboard {
    public enum KeyboardModeBasic {
        BASE_NUMBER_PURE_NO_FINISH,
        BASE_NUMBER_PURE_CAN_FINISH,
        BASE_NUMBER_X_CAN_FINISH,
        BASE_TOTAL
    }
}

package com.brivira.pro.domain

/**
 * The constants are private. From outside, only the values 10 (success) and 21 (login required)
 * can be tested.
 */
class CodeConstants {

    companion object{

        private const val TYPE_TEN = 10
        private const val TYPE_TWENTY = 20
        private const val TYPE_TWENTY_ONE = 21
        private const val TYPE_TWENTY_TWO = 22

        fun isSuccess(type: Int): Boolean {
            return type == TYPE_TEN
        }


        fun isLoginRequired(type: Int): Boolean {
            return type == TYPE_TWENTY_ONE
        }

    }
}

/*
 * String names for stock-module bridge methods, kept in the nested StockMethods class with no
 * instances or logic. Each value is METHOD_ followed by a lower-camel name, the same pattern most
 * names in CommonConstants.MethodNames use.
 */
package com.jd.jrapp.library.common.constants;

public class BridgeMethods {

    /**
     * 股票相关的 methods 在 Module 实现中的方法名字
     */
    public static class StockMethods {

        public static final String METHOD_JUMP_MARKET_DETAIL = "METHOD_jumpMarketDetail";

        public static final String METHOD_JUMP_STOCK_DETAIL = "METHOD_jumpStockDetail";

        public static final String METHOD_JUMP_INNER = "METHOD_jumpInner";

        public static final String METHOD_JUMP_US_ETF_DETAIL = "METHOD_jumpUsETFDetail";

        public static final String METHOD_JUMP_US_STOCK_DETAIL = "METHOD_jumpUsStockDetail";

        public static final String METHOD_JUMP_EXPERT_TOP = "METHOD_jumpExpertTop";

        public static final String METHOD_JUMP_US_INDEX_DETAIL = "METHOD_jumpUsIndexDetail";

        public static final String METHOD_JUMP_STOCK_PAGE = "METHOD_jumpStockPage";

        public static final String METHOD_JUMP_OUTER = "METHOD_jumpOuter";

        /**
         * This name and the two login names after it refer to app and login events rather than
         * page jumps.
         */
        public static final String METHOD_ON_APP_EXIT = "METHOD_onAppExit";

        public static final String METHOD_ON_LOGIN_IN = "METHOD_onLoginIn";

        public static final String METHOD_ON_LOGIN_OUT = "METHOD_onLoginOut";

        /**
         * Cancel and add att-stock names form a pair, so keep them together when editing.
         */
        public static final String METHOD_CANCEL_ATT_STOCK = "METHOD_cancelAttStock";

        public static final String METHOD_ADD_ATT_STOCK = "METHOD_addAttStock";

        public static final String METHOD_JUMP_CUSTOM_DETAIL = "METHOD_jumpCustomDetail";

        public static final String METHOD_OPEN_STOCK_MAIN_PAGE = "METHOD_openStockMainPage";

        /**
         * The only reporting name in this group; the others jump, react to events or change att
         * stocks.
         */
        public static final String METHOD_REPORT_STOCK_DATA = "METHOD_reportStockData";
    }
}

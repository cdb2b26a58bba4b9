package com.brivira.pro

/**
 * Web pages of the after-sale service that the order screens and the "mine" tab open in the web
 * view. REFUND_URL and AFTER_SALE_TYPE_URL end where the caller appends the order id; each base is
 * a setting (system property) with the page's default.
 */
object AppConstants {
    private val AFTER_SALE_BASE_URL: String =
        System.getProperty("app.afterSaleBaseUrl", "https://portal.example/community/#/afterSale")

    /** Refund detail of an order: + orderId. */
    @JvmField
    val REFUND_URL: String = "$AFTER_SALE_BASE_URL/refund?orderId="

    /** After-sale type choice (return, exchange, repair) for an order: + orderId. */
    @JvmField
    val AFTER_SALE_TYPE_URL: String = "$AFTER_SALE_BASE_URL/type?orderId="

    /** The user's after-sale requests. */
    @JvmField
    val AFTER_SALE_LIST_URL: String = "$AFTER_SALE_BASE_URL/list"
}

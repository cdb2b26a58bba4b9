package com.brivira.pro.business.pay.event

/**
 *
 * 这里是支付后的回调的事件
 *
 **/
data class JDJXPayResultEvent(

    //支付结果
    val payResult:String,

    var jxOrderId:String

)

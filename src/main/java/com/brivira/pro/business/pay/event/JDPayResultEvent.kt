package com.brivira.pro.business.pay.event

/**
 *
 * 支付完成的返回事件
 *
 **/
data class JDPayResultEvent(

    val payResult:String

)//kotlin中，如果构造函数中没有任何注解或可见性修饰符，可以省略constructor关键字。

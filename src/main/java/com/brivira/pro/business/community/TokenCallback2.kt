/*
 * Writes the biometric token result into a shared Ref.ObjectRef: the token on success, and an
 * empty string on either failure path.
 */
package com.brivira.pro.business.community

import com.selroza.risk.util.httputil.LorasHttpCallback
import kotlin.jvm.internal.Ref

/**
 * 生物验证Token返回
 */
 class TokenCallback2(private val ref: Ref.ObjectRef<String>) : LorasHttpCallback {
    override fun onSuccess(token: String) {
        ref.element=token
    }

    override fun onFailInNetThread(code: Int, errorMessage: String) {
        ref.element=""
    }

    override fun onFailInCurentThread(code: Int, errorMessage: String) {
        ref.element=""
    }
}

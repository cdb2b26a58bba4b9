/*
 * Lifecycle checks that treat only an Activity as able to end, plus a generic inflate helper.
 */
package com.brivira.pro.utils

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Null counts as gone, a non-Activity context is never gone, and an Activity is gone once
 * finishing or destroyed.
 */
fun isContextGone(context: Context?): Boolean {
    return if (context != null) {
        if (context is Activity) {
            val activity = context
            return activity.isActivityFinish
        }
        false
    } else true
}

/**
 * This is not the inverse of isContextGone: a non-Activity context is neither gone nor alive.
 */
fun isActivityAlive(context: Context?): Boolean {
    return context != null && context is Activity && !context.isActivityFinish
}

val Activity.isActivityFinish: Boolean
    get() = isFinishing || isDestroyed

/**
 * The cast to T is unchecked, so a wrong T fails at the caller.
 */
fun <T : View> Context.inflate(layoutId: Int, parent: ViewGroup? = null, attachToRoot: Boolean = false): T {
    return LayoutInflater.from(this)
        .inflate(layoutId, parent, attachToRoot) as T
}

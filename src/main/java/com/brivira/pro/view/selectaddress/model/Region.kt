package com.brivira.pro.view.selectaddress.model

/**
 * One area of the address picker (province, city, district or street), as the area list of the
 * gateway gives it: its id is the parent id of the next level.
 */
class Region(var id: Int = 0, var name: String? = null) {
    override fun toString(): String = name ?: ""
}

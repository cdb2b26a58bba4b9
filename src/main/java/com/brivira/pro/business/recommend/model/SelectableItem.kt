/*
 * Pairs a name with a selection flag that can change after creation.
 */
package com.brivira.pro.business.recommend.model

class SelectableItem(val name: String, var isSelected: Boolean)

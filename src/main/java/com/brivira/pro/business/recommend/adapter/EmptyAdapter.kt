/*
 * Declares an empty class that has no members and no behavior.
 */
package com.brivira.pro.business.recommend.adapter

class EmptyAdapter() {
}

/*
 * Shuffles an ArrayList in place using one shared Random.
 */
package com.brivira.pro.utils

import java.util.Random

/**
 * list shuffle utilities
 */
object ListShuffler {

    private val random = Random()

    private fun <T> swap(arr: ArrayList<T>, i: Int, j: Int) {
        val tmp = arr[i]
        arr[i] = arr[j]
        arr[j] = tmp
    }

    fun <T> shuffle(arr: ArrayList<T>) {
        // Going from size down to 1, each pass swaps the last unshuffled slot i - 1 with a random
        // index below i. For size 3 that is slot 2 with 0–2, then slot 1 with 0–1, then slot 0
        // with itself; an empty list is left unchanged.
        for (i in arr.size downTo 1) {
            swap(arr, random.nextInt(i), i - 1)
        }
    }
}

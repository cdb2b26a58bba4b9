/*
 * Callbacks the downloader uses to report start, the saved file path, or failure.
 */
package com.brivira.pro.utils.download

interface DownloadListener {
    fun onStart()
    fun onSuccess(path: String)
    fun onError(e: Throwable)
}

/*
 * Provides a fixed thread pool as an RxJava scheduler, plus one worker on it and one on the
 * Android main thread. All four are shared companion values created together on first access, and
 * shutdown stops the pool and disposes both workers.
 */
package com.brivira.pro.utils

import com.blankj.utilcode.util.LogUtils
import io.reactivex.Scheduler
import io.reactivex.Scheduler.Worker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SchedulerUtils {

    companion object {

        /**
         * The pool has at least two threads: 8 cores give 8, while 1 core still gives 2.
         */
        private val poolSize = Math.max(Runtime.getRuntime().availableProcessors(), 2)
        val executor: ExecutorService = Executors.newFixedThreadPool(poolSize)
        val scheduler: Scheduler = Schedulers.from(executor)
        val ioWorker: Worker = scheduler.createWorker()
        val mainWorker: Worker = AndroidSchedulers.mainThread().createWorker()
    }

    /**
     * This acts on the shared companion objects, so after one call the pool rejects new tasks and
     * both workers drop their scheduled work for all callers. Any exception is only logged.
     */
    fun shutdown() {
        try {
            executor.shutdown()
            ioWorker.dispose()
            mainWorker.dispose()
        } catch (e : Exception) {
            LogUtils.e(e)
        }
    }
}

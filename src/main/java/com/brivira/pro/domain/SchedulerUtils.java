package com.brivira.pro.domain;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers of the gateway calls: the request runs on the IO pool and its answer comes back on the
 * main thread.
 */
public final class SchedulerUtils {

    private SchedulerUtils() {
    }

    public static <T> ObservableTransformer<T, T> provideIoMainTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

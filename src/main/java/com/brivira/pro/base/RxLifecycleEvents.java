/*
 * Maps the event current when a chain subscribes to the event that ends it, for bindToLifecycle in
 * the three Rx base classes. A chain subscribed while resumed stops at ON_PAUSE, one subscribed
 * after onPause stops at ON_STOP, and one subscribed while created stops at ON_DESTROY.
 */
package com.brivira.pro.base;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.OutsideLifecycleException;

import io.reactivex.functions.Function;

/**
 * For a lifecycle event, the event that ends what was bound during it.
 */
final class RxLifecycleEvents {

    private RxLifecycleEvents() {
    }

    static final Function<Lifecycle.Event, Lifecycle.Event> CORRESPONDING =
            new Function<Lifecycle.Event, Lifecycle.Event>() {
                @Override
                public Lifecycle.Event apply(Lifecycle.Event event) {
                    switch (event) {
                        case ON_CREATE:
                            return Lifecycle.Event.ON_DESTROY;
                        case ON_START:
                            return Lifecycle.Event.ON_STOP;
                        case ON_RESUME:
                            return Lifecycle.Event.ON_PAUSE;
                        case ON_PAUSE:
                            return Lifecycle.Event.ON_STOP;
                        case ON_STOP:
                            return Lifecycle.Event.ON_DESTROY;
                        default:
                            // ON_DESTROY and any other event have no later event to end on, so
                            // binding at that point throws OutsideLifecycleException.
                            throw new OutsideLifecycleException("Cannot bind to a lifecycle after destroy.");
                    }
                }
            };
}

/*
 * Publishes each activity lifecycle callback on a BehaviorSubject so that Rx chains can be bound
 * to it. bindToLifecycle ends a chain at the event that matches the one current when it
 * subscribes, using RxLifecycleEvents.CORRESPONDING, and bindUntilEvent ends it at a chosen event.
 * Start events are emitted after super and end events before super, so bound work is cut before
 * the activity tears down. The activity can also wrap its content in a SwipeBackLayout on first
 * request.
 */
package com.brivira.pro.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * AppCompat activity that reports its lifecycle as an Rx stream (RxLifecycle LifecycleProvider)
 * and can finish with a swipe from the left edge.
 */
public abstract class BaseRxActivity extends AppCompatActivity implements LifecycleProvider<Lifecycle.Event> {

    /**
     * BehaviorSubject replays the latest event to each new subscriber, which is how
     * bindToLifecycle learns the current state when a chain subscribes.
     */
    private final BehaviorSubject<Lifecycle.Event> lifecycleSubject = BehaviorSubject.create();
    private SwipeBackLayout swipeBackLayout;

    @Override
    public final Observable<Lifecycle.Event> lifecycle() {
        // hide() hands out the stream without its Subject type, so callers cannot push events into
        // it.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bind(lifecycleSubject, RxLifecycleEvents.CORRESPONDING);
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(Lifecycle.Event.ON_CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(Lifecycle.Event.ON_START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(Lifecycle.Event.ON_RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // Emitted before super.onPause, so chains bound during onResume end while the activity is
        // still resumed.
        lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * The swipe-back layout sits between the window's content frame and the page's views; it is
     * put in place the first time it is asked for.
     */
    public SwipeBackLayout swipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = SwipeBackLayout.of(this);
            ViewGroup content = findViewById(android.R.id.content);
            // Moves every child already in android.R.id.content into the swipe layout, always
            // taking index 0 because the remaining children shift down. Only content set by the
            // time of the first call gets wrapped.
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeViewAt(0);
                swipeBackLayout.addView(child);
            }
            content.addView(swipeBackLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return swipeBackLayout;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        // Disabling while no layout exists does nothing, so turning the gesture off never builds
        // and inserts the wrapper. Enabling creates it if needed.
        if (enabled || swipeBackLayout != null) {
            swipeBackLayout().setEnableGesture(enabled);
        }
    }
}

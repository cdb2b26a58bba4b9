/*
 * Gives a Fragment a lifecycle stream tied to its view. ON_CREATE is emitted both in onCreate and
 * again in onViewCreated, and ON_DESTROY in onDestroyView. Each recreation of the view therefore
 * starts a fresh create/destroy cycle on the stream. Chains bound with bindToLifecycle while a
 * view is created end with that view, even when the fragment instance survives, as on the back
 * stack.
 */
package com.brivira.pro.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Fragment that reports its lifecycle as an Rx stream; what is bound while its view lives
 * ends when the view is destroyed.
 */
public abstract class BaseRxFragment extends Fragment implements LifecycleProvider<Lifecycle.Event> {

    private final BehaviorSubject<Lifecycle.Event> lifecycleSubject = BehaviorSubject.create();

    @Override
    public final Observable<Lifecycle.Event> lifecycle() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(Lifecycle.Event.ON_CREATE);
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This second ON_CREATE lets chains bound in onViewCreated, or in BaseFragment's initViews
        // and initData that run after it, map to ON_DESTROY and end with this view.
        lifecycleSubject.onNext(Lifecycle.Event.ON_CREATE);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(Lifecycle.Event.ON_START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(Lifecycle.Event.ON_RESUME);
    }

    @Override
    @CallSuper
    public void onPause() {
        // End events go out before super, so work bound while resumed stops before the fragment
        // actually pauses.
        lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        // ON_DESTROY is sent here, not in onDestroy, because the stream follows the view. Nothing
        // is emitted when the fragment itself is destroyed.
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY);
        super.onDestroyView();
    }
}

/*
 * Lets code wait for one lifecycle event of a fragment of a given class. A FragmentCallback is
 * registered under a Lifecycle value. When the FragmentManager reports that event for a matching
 * fragment, onMatched runs and the callback is dropped from the list. Each event has its own
 * LinkedList, guarded by synchronizing on the list itself, and the add, has and remove methods and
 * every event handler use that same lock. Handlers hold the lock for the whole of
 * dispatchCallbacks, so another thread registering for the same event waits until dispatch ends.
 * Nothing fires until the controller is passed to a FragmentManager's
 * registerFragmentLifecycleCallbacks.
 */
package com.branorio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branorio.v2.lib.util.JPLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class JPFragmentLifecycleController extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * One constant per callback list, and each switch below maps a constant to its list. There is
     * no separate constant or list for the attached event.
     */
    public enum Lifecycle {
        FRAGMENT_PRE_ATTACHED, FRAGMENT_PRE_CREATED, FRAGMENT_CREATED,
        ACTIVITY_CREATED, FRAGMENT_VIEW_CREATED, FRAGMENT_STARTED,
        FRAGMENT_RESUMED, FRAGMENT_PAUSED, FRAGMENT_STOPPED,
        FRAGMENT_SAVE_INSTANCE_STATE, FRAGMENT_VIEW_DESTROYED,
        FRAGMENT_DESTROYED, FRAGMENT_DETACHED;
    }

    /**
     * Entries are kept and dispatched in registration order, and the same callback may appear more
     * than once.
     */
    protected final LinkedList<FragmentCallback> preAttachedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> preCreatedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> createdCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> activityCreatedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> viewCreatedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> startedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> resumedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> pausedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> stoppedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> saveInstanceStateCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> viewDestroyedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> destroyedCallbacks = new LinkedList<>();
    protected final LinkedList<FragmentCallback> detachedCallbacks = new LinkedList<>();

    /**
     * Uses LinkedList.contains, which compares with equals. FragmentCallback leaves equals as
     * identity unless a subclass overrides it. A null lifecycle throws NullPointerException at the
     * switch. Every constant has its own case, so the default branch is never reached by a real
     * value.
     */
    public boolean hasCallback(Lifecycle lifecycle, FragmentCallback callback) {
        switch (lifecycle) {
            case FRAGMENT_PRE_ATTACHED:
                // Taking the list's lock means a lookup from another thread waits for any dispatch
                // in progress on that list, so it never sees the list mid-iteration.
                synchronized (preAttachedCallbacks) {
                    return preAttachedCallbacks.contains(callback);
                }
            case FRAGMENT_PRE_CREATED:
                synchronized (preCreatedCallbacks) {
                    return preCreatedCallbacks.contains(callback);
                }
            case FRAGMENT_CREATED:
                synchronized (createdCallbacks) {
                    return createdCallbacks.contains(callback);
                }
            case ACTIVITY_CREATED:
                synchronized (activityCreatedCallbacks) {
                    return activityCreatedCallbacks.contains(callback);
                }
            case FRAGMENT_VIEW_CREATED:
                synchronized (viewCreatedCallbacks) {
                    return viewCreatedCallbacks.contains(callback);
                }
            case FRAGMENT_STARTED:
                synchronized (startedCallbacks) {
                    return startedCallbacks.contains(callback);
                }
            case FRAGMENT_RESUMED:
                synchronized (resumedCallbacks) {
                    return resumedCallbacks.contains(callback);
                }
            case FRAGMENT_PAUSED:
                synchronized (pausedCallbacks) {
                    return pausedCallbacks.contains(callback);
                }
            case FRAGMENT_STOPPED:
                synchronized (stoppedCallbacks) {
                    return stoppedCallbacks.contains(callback);
                }
            case FRAGMENT_SAVE_INSTANCE_STATE:
                synchronized (saveInstanceStateCallbacks) {
                    return saveInstanceStateCallbacks.contains(callback);
                }
            case FRAGMENT_VIEW_DESTROYED:
                synchronized (viewDestroyedCallbacks) {
                    return viewDestroyedCallbacks.contains(callback);
                }
            case FRAGMENT_DESTROYED:
                synchronized (destroyedCallbacks) {
                    return destroyedCallbacks.contains(callback);
                }
            case FRAGMENT_DETACHED:
                synchronized (detachedCallbacks) {
                    return detachedCallbacks.contains(callback);
                }
            default:
                return false;
        }
    }

    /**
     * Appends without checking for duplicates. Adding the same callback twice makes onMatched run
     * twice on one event, once for each entry. A registration lasts only until its first match.
     */
    public void addCallback(Lifecycle lifecycle, FragmentCallback callback) {
        switch (lifecycle) {
            case FRAGMENT_PRE_ATTACHED:
                synchronized (preAttachedCallbacks) {
                    preAttachedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_PRE_CREATED:
                synchronized (preCreatedCallbacks) {
                    preCreatedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_CREATED:
                synchronized (createdCallbacks) {
                    createdCallbacks.add(callback);
                }
                break;
            case ACTIVITY_CREATED:
                synchronized (activityCreatedCallbacks) {
                    activityCreatedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_VIEW_CREATED:
                synchronized (viewCreatedCallbacks) {
                    viewCreatedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_STARTED:
                synchronized (startedCallbacks) {
                    startedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_RESUMED:
                synchronized (resumedCallbacks) {
                    resumedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_PAUSED:
                synchronized (pausedCallbacks) {
                    pausedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_STOPPED:
                synchronized (stoppedCallbacks) {
                    stoppedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_SAVE_INSTANCE_STATE:
                synchronized (saveInstanceStateCallbacks) {
                    saveInstanceStateCallbacks.add(callback);
                }
                break;
            case FRAGMENT_VIEW_DESTROYED:
                synchronized (viewDestroyedCallbacks) {
                    viewDestroyedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_DESTROYED:
                synchronized (destroyedCallbacks) {
                    destroyedCallbacks.add(callback);
                }
                break;
            case FRAGMENT_DETACHED:
                synchronized (detachedCallbacks) {
                    detachedCallbacks.add(callback);
                }
                break;
            default:
        }
    }

    /**
     * LinkedList.remove(Object) drops only the first equal entry, so a callback added twice needs
     * two calls. Removing a callback that already matched, or was never added, changes nothing.
     */
    public void removeCallback(Lifecycle lifecycle, FragmentCallback callback) {
        switch (lifecycle) {
            case FRAGMENT_PRE_ATTACHED:
                synchronized (preAttachedCallbacks) {
                    preAttachedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_PRE_CREATED:
                synchronized (preCreatedCallbacks) {
                    preCreatedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_CREATED:
                synchronized (createdCallbacks) {
                    createdCallbacks.remove(callback);
                }
                break;
            case ACTIVITY_CREATED:
                synchronized (activityCreatedCallbacks) {
                    activityCreatedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_VIEW_CREATED:
                synchronized (viewCreatedCallbacks) {
                    viewCreatedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_STARTED:
                synchronized (startedCallbacks) {
                    startedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_RESUMED:
                synchronized (resumedCallbacks) {
                    resumedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_PAUSED:
                synchronized (pausedCallbacks) {
                    pausedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_STOPPED:
                synchronized (stoppedCallbacks) {
                    stoppedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_SAVE_INSTANCE_STATE:
                synchronized (saveInstanceStateCallbacks) {
                    saveInstanceStateCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_VIEW_DESTROYED:
                synchronized (viewDestroyedCallbacks) {
                    viewDestroyedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_DESTROYED:
                synchronized (destroyedCallbacks) {
                    destroyedCallbacks.remove(callback);
                }
                break;
            case FRAGMENT_DETACHED:
                synchronized (detachedCallbacks) {
                    detachedCallbacks.remove(callback);
                }
                break;
            default:
        }
    }

    /**
     * With exactClass false, an instance of fragmentClass or any subclass matches. With true, only
     * that exact runtime class matches. For example, with base class B and subclass S, a callback
     * on B matches an S fragment in the first mode but not in the second.
     */
    protected boolean matchesFragment(FragmentCallback callback, Fragment fragment) {
        if (!callback.exactClass && callback.fragmentClass.isInstance(fragment))
            return true;
        if (callback.exactClass && callback.fragmentClass.equals(fragment.getClass()))
            return true;
        return false;
    }

    /**
     * Must be called with the list's lock held, as every handler here does. onMatched runs under
     * that lock, so it must not add or remove entries of the same list. The lock is reentrant, so
     * such a change would succeed, and iterator.remove would then throw
     * ConcurrentModificationException. If onMatched throws, that callback stays registered and the
     * rest of the list is skipped for this event. The lifecycle argument is used only for the log
     * line.
     */
    protected void dispatchCallbacks(Lifecycle lifecycle, List<FragmentCallback> callbacks, FragmentManager manager, Fragment fragment, Bundle bundle) {
        Iterator<FragmentCallback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentCallback fc = iterator.next();
            if (matchesFragment(fc, fragment)) {
                fc.onMatched(manager, fragment, bundle);
                // 单次有效的回调处理完后，从回调列表中删除
                iterator.remove();
                // size() is read after the removal, so the log shows how many callbacks are left.
                // For example, with three registered and one matched, it logs count 2.
                JPLog.d(fc.fragmentClass.getName() + " " + lifecycle + " was matched, count " + callbacks.size());
            }
        }
    }

    @Override
    public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        synchronized (preAttachedCallbacks) {
            // The context argument is not passed on, and callbacks receive null as the bundle.
            dispatchCallbacks(Lifecycle.FRAGMENT_PRE_ATTACHED, preAttachedCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, Context context) {
        synchronized (preAttachedCallbacks) {
            // Runs the pre-attached list again. A callback that matched at pre-attach has already
            // been removed. Only callbacks still in the list, such as ones added after pre-attach
            // or ones whose class did not match then, can fire here.
            dispatchCallbacks(Lifecycle.FRAGMENT_PRE_ATTACHED, preAttachedCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle savedInstanceState) {
        synchronized (preCreatedCallbacks) {
            // savedInstanceState is forwarded and is null when the fragment is not being restored
            // from saved state.
            dispatchCallbacks(Lifecycle.FRAGMENT_PRE_CREATED, preCreatedCallbacks, fm, f, savedInstanceState);
        }
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle savedInstanceState) {
        synchronized (createdCallbacks) {
            dispatchCallbacks(Lifecycle.FRAGMENT_CREATED, createdCallbacks, fm, f, savedInstanceState);
        }
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        synchronized (activityCreatedCallbacks) {
            dispatchCallbacks(Lifecycle.ACTIVITY_CREATED, activityCreatedCallbacks, fm, f, savedInstanceState);
        }
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
        synchronized (viewCreatedCallbacks) {
            // The created View v is not forwarded. Callbacks get only savedInstanceState and must
            // read the view from the fragment itself.
            dispatchCallbacks(Lifecycle.FRAGMENT_VIEW_CREATED, viewCreatedCallbacks, fm, f, savedInstanceState);
        }
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        synchronized (startedCallbacks) {
            // From this event on, handlers have no state to forward, so callbacks receive null as
            // the bundle.
            dispatchCallbacks(Lifecycle.FRAGMENT_STARTED, startedCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        synchronized (resumedCallbacks) {
            dispatchCallbacks(Lifecycle.FRAGMENT_RESUMED, resumedCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        synchronized (pausedCallbacks) {
            dispatchCallbacks(Lifecycle.FRAGMENT_PAUSED, pausedCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        synchronized (stoppedCallbacks) {
            dispatchCallbacks(Lifecycle.FRAGMENT_STOPPED, stoppedCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
        synchronized (saveInstanceStateCallbacks) {
            // outState is not forwarded. Callbacks here get null and cannot write into the state
            // being saved.
            dispatchCallbacks(Lifecycle.FRAGMENT_SAVE_INSTANCE_STATE, saveInstanceStateCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        synchronized (viewDestroyedCallbacks) {
            dispatchCallbacks(Lifecycle.FRAGMENT_VIEW_DESTROYED, viewDestroyedCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        synchronized (destroyedCallbacks) {
            dispatchCallbacks(Lifecycle.FRAGMENT_DESTROYED, destroyedCallbacks, fm, f, null);
        }
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        synchronized (detachedCallbacks) {
            // Detach is the last event dispatched. Callbacks still waiting for other fragments
            // stay registered for later fragments.
            dispatchCallbacks(Lifecycle.FRAGMENT_DETACHED, detachedCallbacks, fm, f, null);
        }
    }
}

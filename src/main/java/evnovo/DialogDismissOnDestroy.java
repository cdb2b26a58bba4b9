package evnovo;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 对于只要求在 Activity 被销毁时关闭的弹框，
 * 可以通过该类来进行弹框关闭控制
 */
public class DialogDismissOnDestroy extends ActivityLifecycleAdapter {
    /**
     * 关联的 Activity
     */
    public final WeakReference<Activity> activityRef;
    /**
     * 控制 Activity 关闭时弹框也关闭
     */
    public final WeakReference<DismissibleDialog> dialogRef;

    public DialogDismissOnDestroy(Activity activity, DismissibleDialog dialog) {
        // Weak references: the Application keeps this callback registered, and must not keep the
        // activity or the dialog alive through it.
        activityRef = new WeakReference<>(activity);
        dialogRef = new WeakReference<>(dialog);
    }

    /**
     * 将 {@code activity} 的销毁与 {@code dialog} 的生命周期绑定，
     * 即当 {@code activity} 被销毁时， {@code dialog} 也随之关闭
     * 
     * @param activity 观察其销毁的 {@link Activity}
     * @param dialog   {@code activity} 被销毁时将被关闭的弹框
     */
    public static void register(Activity activity, DismissibleDialog dialog) {
        // A finishing activity is not registered, so the dialog is not bound to its destruction.
        if (activity.isFinishing()) {
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new DialogDismissOnDestroy(activity, dialog));
    }

    /**
     * 当观察的 {@link Activity} 被销毁时，其所控制的弹框一并关闭，同时注销本回调
     *
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(Activity)
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // The callback is called for every activity in the application. Only the observed one,
        // compared by identity, is acted on.
        if (activity == activityRef.get()) {

            DismissibleDialog dialog =  dialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }

            // Unregisters after the first match, so each registration handles exactly one
            // destruction.
            activity.getApplication()
                    .unregisterActivityLifecycleCallbacks(this);
        }
    }
}

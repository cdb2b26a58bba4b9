/*
 * Base host for a pay flow running in an AppCompatActivity: it forwards loading calls to an
 * optional PayContext, builds the exit and password-cancel dialogs, loads the fingerprint and face
 * verification modules into moduleCache on first use, and drives the back stack of the
 * R.id.jp_pay_main_frag container. onRestore registers the fragment lifecycle callbacks and the
 * event observer, then starts the flow from the createUseCase chain on a fresh launch. A pop asked
 * for while the FragmentManager has saved its state is queued on lifecycleCallbacks and runs when
 * a fragment starts again. Leaving goes from finishFlow to onCancel, which by default finishes the
 * activity.
 */
package com.branorio.pay.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branorio.fragment.FragmentCallback;
import com.branorio.fragment.JPFragmentLifecycleController;
import com.branorio.module.JPModuleLoader;
import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.dialog.NormalOptionItemFactory;
import com.branorio.pay.loading.PayContext;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.verify.face.JPPMFaceVerify;
import com.branorio.pay.verify.fingerprint.JPPMFingerprint;
import com.branorio.pay.widget.JPPLayerFargment;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.step.LifecycleListener;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;
import com.branorio.v2.widget.dialog.JPOptionsDialog;
import com.branorio.v2.widget.dialog.JPOptionsDialogBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 封装基本流程，如监听回调事件、指纹、人脸等通用验证
 */
public abstract class BasePayFlow<H extends AppCompatActivity, UC extends Flow>
        implements PayContext, LifecycleListener, FlowCallback, JPEventObserver {

    /**
     * Back-stack name of the overlay entry that pushFragmentWithLayer commits. popPage and
     * onFinish recognise a layer only by this name, so a page pushed with this backTag would be
     * handled as a layer.
     */
    public static final String LAYER_TAG = "layer";

    /**
     * Every fragment method works on this activity's support FragmentManager, and onCancel
     * finishes it by default.
     */
    protected final H activity;
    /**
     * May be null; showLoading and hideLoading then do nothing.
     */
    protected final PayContext loadingView;
    /**
     * Holds one module instance per package key, created by JPModuleLoader on first use and reused
     * after. showFaceVerify and verifyFace share the face key, so whichever runs first creates the
     * instance for both.
     */
    protected final HashMap<String, Object> moduleCache = new HashMap<>();
    /**
     * Built on the first showExitConfirm and reused afterwards. pwdCancelDialog below is instead
     * rebuilt on every showPwdCancelConfirm, which replaces the reference.
     */
    protected JPOptionsDialog exitDialog;//确认退出对话框
    protected JPOptionsDialog pwdCancelDialog;//退出密码页对话框，加重确认

    /**
     * Set true only by the exit option of exitDialog and back to false by clearState. This class
     * reads it only through isExiting.
     */
    private boolean exiting;

    /**
     * Registered on the activity's FragmentManager in onRestore and unregistered in onDestroy.
     * popTo, popToFlags and popFragment park their deferred pops here.
     */
    private final JPFragmentLifecycleController lifecycleCallbacks = new JPFragmentLifecycleController();

    public BasePayFlow(H activity, PayContext loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    public JPFragmentLifecycleController getLifecycleCallbacks() {
        return this.lifecycleCallbacks;
    }

    public boolean isExiting() {
        return this.exiting;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            this.loadingView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            this.loadingView.hideLoading();
        }
    }

    public void showExitConfirm() {
        // Returns without showing anything once the activity is finishing. The dialog is not
        // cancelable, so only its two options close it.
        PayLogger.info("");
        if (activity.isFinishing()) {
            return;
        }
        // The option list, texts and width are built once. Later calls reuse the same dialog and
        // listener.
        if (exitDialog == null) {
            List<JPOptionDialogItemBean> dataSource = new ArrayList<>(2);
            dataSource.add(NormalOptionItemFactory.createNegativeOption(activity, activity.getString(R.string.jpp_cancel_confirm_exit)));
            dataSource.add(NormalOptionItemFactory.createPositiveOption(activity, activity.getString(R.string.jpp_cancel_confirm_continue)));
            JPOptionsDialogBean optionsDialogBean = new JPOptionsDialogBean(null, activity.getString(R.string.jpp_cancel_confirm), dataSource, 0);
            optionsDialogBean.setContnetGravity(Gravity.CENTER);
            optionsDialogBean.setWidth(PayCore.getDialogWidth());
            exitDialog = new JPOptionsDialog(activity, R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
            exitDialog.setCancelable(false);
            exitDialog.setDataSource(optionsDialogBean);
            exitDialog.setOnItemClickListener(new JPOptionsDialog.OnItemClickListener() {
                @Override
                public void onItemClick(JPOptionsDialog dialog, int position, JPOptionDialogItemBean itemBean) {
                    dialog.dismiss();
                    // Position 0 is the negative option, added first to the list. exiting is set
                    // before finishFlow, so it already reads true when onCancel runs. Position 1,
                    // the continue option, only dismisses.
                    if (position == 0) {
                        setExiting(true);
                        finishFlow();
                    }
                }
            });
        }
        // Keeps a second call from showing the dialog again while it is already on screen.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * When the loader gives null, the error is logged and the cache stays empty, so getFingerprint
     * returns null and the next call tries loading again. initialize runs on every call, also on a
     * cached instance, which resetState relies on.
     */
    public void initFingerprint() {
        JPPMFingerprint fingerprint = (JPPMFingerprint) moduleCache.get("com.branorio.pay.verify.fingerprint");
        if (fingerprint == null) {
            fingerprint = JPModuleLoader.create(JPPMFingerprint.class);
            if (fingerprint == null) {
                PayLogger.error("Couldn't load " + JPPMFingerprint.class.getName());
                return;
            }
            moduleCache.put("com.branorio.pay.verify.fingerprint", fingerprint);
        }
        fingerprint.initialize(getActivity());
    }

    public JPPMFingerprint getFingerprint() {
        return (JPPMFingerprint) moduleCache.get("com.branorio.pay.verify.fingerprint");
    }

    /**
     * Rebuilds the dialog on each call. Unlike exitDialog, its exit option does not set exiting.
     */
    public void showPwdCancelConfirm() {
        PayLogger.info("");
        if (activity.isFinishing()) {
            return;
        }
        List<JPOptionDialogItemBean> dataSource = new ArrayList<>(2);
        dataSource.add(NormalOptionItemFactory.createNegativeOption(activity, activity.getString(R.string.jpp_cancel_confirm_exit)));
        dataSource.add(NormalOptionItemFactory.createPositiveOption(activity, activity.getString(R.string.jpp_cancel_confirm_pwd)));
        JPOptionsDialogBean optionsDialogBean = new JPOptionsDialogBean(null, activity.getString(R.string.jpp_cancel_confirm), dataSource, 0);
        optionsDialogBean.setContnetGravity(Gravity.CENTER);
        optionsDialogBean.setWidth(PayCore.getDialogWidth());
        pwdCancelDialog = new JPOptionsDialog(activity, R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
        pwdCancelDialog.setCancelable(false);
        pwdCancelDialog.setDataSource(optionsDialogBean);
        pwdCancelDialog.setOnItemClickListener(new JPOptionsDialog.OnItemClickListener() {
            @Override
            public void onItemClick(JPOptionsDialog dialog, int position, JPOptionDialogItemBean itemBean) {
                dialog.dismiss();
                // Exit ends the flow directly. The second option goes through onPwdCancelled,
                // which by default reaches finishFlow as well (backToHome, then finishFlow), so
                // both options end the flow unless a subclass overrides that chain.
                if (position == 0) {
                    finishFlow();
                    return;
                }
                if (position == 1) {
                    onPwdCancelled();
                }
            }
        });
        pwdCancelDialog.show();
    }

    /**
     * Loads the face module like initFingerprint does: on a load failure it logs and returns
     * without calling anything.
     */
    public void showFaceVerify(int isSafeFlag, String msg1, String msg2, String msg3, String photo, String resultFlag, String freeAmount, String sessionKey) {
        JPPMFaceVerify faceVerify = (JPPMFaceVerify) moduleCache.get("com.branorio.pay.verify.face");
        if (faceVerify == null) {
            faceVerify = JPModuleLoader.create(JPPMFaceVerify.class);
            if (faceVerify == null) {
                PayLogger.error("Couldn't load " + JPPMFaceVerify.class.getName());
                return;
            }
            moduleCache.put("com.branorio.pay.verify.face", faceVerify);
        }
        // Hands the module this flow as its host, while verifyFace below hands it the activity.
        faceVerify.showFaceVerify(this, isSafeFlag, msg1, msg2, msg3, photo, resultFlag, freeAmount, sessionKey);
    }

    public void verifyFace(int isSafeFlag, String msg1, String msg2, String msg3, String photo) {
        JPPMFaceVerify faceVerify = (JPPMFaceVerify) moduleCache.get("com.branorio.pay.verify.face");
        if (faceVerify == null) {
            faceVerify = JPModuleLoader.create(JPPMFaceVerify.class);
            if (faceVerify == null) {
                PayLogger.error("Couldn't load " + JPPMFaceVerify.class.getName());
                return;
            }
            moduleCache.put("com.branorio.pay.verify.face", faceVerify);
        }
        faceVerify.onFaceVerify(activity, isSafeFlag, msg1, msg2, msg3, photo);
    }

    /**
     * UC
     */

    /**
     * The flow of this page host. The hosts name it differently (getUseCase, currentFlow,
     * createFlow, getFlow); each name hands on to the next, so a host overrides the one it has.
     */
    public Flow createUseCase() {
        return getUseCase();
    }

    public Flow getUseCase() {
        return currentFlow();
    }

    public Flow currentFlow() {
        return createFlow();
    }

    public Flow createFlow() {
        return getFlow();
    }

    public Flow getFlow() {
        // End of the chain. It is null unless overridden, and onRestore calls start on the result,
        // so a host must override one link of the chain.
        return null;
    }

    /**
     * The flow, typed.
     */
    @SuppressWarnings("unchecked")
    public UC getController() {
        // Because of erasure the cast is unchecked here. A flow of another type fails with
        // ClassCastException only where the caller uses the result as UC.
        return (UC) createUseCase();
    }

    /**
     * fragment
     */

    public H getActivity() {
        return activity;
    }

    public void showFragmentLoading() {
        // Does nothing when the container is empty or holds a fragment that is not a
        // JPPBaseFragment. hideFragmentLoading behaves the same way.
        Fragment current = getCurrentFragment();
        if (current instanceof JPPBaseFragment) {
            ((JPPBaseFragment) current).showLoading();
        }
    }

    public void hideFragmentLoading() {
        Fragment current = getCurrentFragment();
        if (current instanceof JPPBaseFragment) {
            ((JPPBaseFragment) current).hideLoading();
        }
    }

    public Fragment getCurrentFragment() {
        // Goes through FragmentManager.findFragmentById for the main container. After layered
        // pushes several fragments sit in that container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.jp_pay_main_frag);
    }

    public void pushFragment(Fragment dst) {
        pushFragment(dst, null);
    }

    /**
     * replace removes whatever the container holds, and the fragment's tag is its class name. A
     * null backTag makes an unnamed entry, which popTo and hasBackStackEntry cannot find.
     * commitAllowingStateLoss commits even after state is saved, where commit would throw, but the
     * change may be lost if the activity is restored.
     */
    public void pushFragment(Fragment dst, String backTag) {
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.jpp_right_in, R.anim.jpp_left_out, R.anim.jpp_left_in, R.anim.jpp_right_out)
                .replace(R.id.jp_pay_main_frag, dst, dst.getClass().getName())
                .addToBackStack(backTag)
                .commitAllowingStateLoss();
    }

    /**
     * layer 为 true 时先添加蒙层
     */
    public void pushFragmentWithLayer(Fragment dst, String backTag, boolean layer) {
        // The layer is its own back-stack entry named LAYER_TAG, committed before the page. The
        // stack then ends [..., layer, page], which popPage and onFinish expect.
        if (layer) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.jp_pay_main_frag, new JPPLayerFargment(), JPPLayerFargment.class.getName())
                    .addToBackStack(LAYER_TAG)
                    .commitAllowingStateLoss();
        }

        // Uses add rather than replace, so the pages below stay attached. This holds even when
        // layer is false.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.jpp_right_in, R.anim.jpp_left_out, R.anim.jpp_left_in, R.anim.jpp_right_out)
                .add(R.id.jp_pay_main_frag, dst, dst.getClass().getName())
                .addToBackStack(backTag)
                .commitAllowingStateLoss();
    }

    /**
     * Matches the exact class name, so subclasses do not count. Returns the first match in
     * getFragments order, or null when there is none.
     */
    public Fragment findFragment(Class<? extends Fragment> fragmentClass) {
        String name = fragmentClass.getName();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public boolean hasBackStackEntry(String backStackEntryName) {
        // Scans from the top entry down. equals is called on the argument, so unnamed entries are
        // skipped, but a null backStackEntryName throws NullPointerException.
        for (int i = activity.getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0 && i < activity.getSupportFragmentManager().getBackStackEntryCount(); i--) {
            if (backStackEntryName.equals(activity.getSupportFragmentManager().getBackStackEntryAt(i).getName()))
                return true;
        }

        return false;
    }

    public void goBack() {
        // Delegates to the activity's own back handling rather than the back stack directly.
        activity.onBackPressed();
    }

    /**
     * Flags 0 pops the entries above the named one and keeps that entry. If the name is not on the
     * stack, FragmentManager pops nothing.
     */
    public void popTo(final String tag) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        PayLogger.debug("Saved:" + fm.isStateSaved());
        // Popping after the state is saved would throw, so the pop waits for the next fragment
        // start. The callback matches Fragment.class, so any fragment's start triggers it.
        if (fm.isStateSaved()) {
            // 状态已保存时，等到 Fragment 启动后再出栈
            lifecycleCallbacks.addCallback(JPFragmentLifecycleController.Lifecycle.FRAGMENT_STARTED,
                    new FragmentCallback<Fragment>(Fragment.class) {
                        @Override
                        protected void onMatched(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                            PayLogger.debug("Saved:" + activity.getSupportFragmentManager().isStateSaved());
                            activity.getSupportFragmentManager().popBackStack(tag, 0);
                        }
                    });
        } else {
            // Asynchronous: the pop happens on a later main-thread pass.
            activity.getSupportFragmentManager().popBackStack(tag, 0);
        }
    }

    public void popToFlags(final String tag, final int flags) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        PayLogger.debug("Saved:" + fm.isStateSaved());
        // Unlike popTo, this returns at once on an empty stack, logging but queueing nothing.
        if (fm.getBackStackEntryCount() <= 0) {
            PayLogger.debug("fm back stack count is 0");
            return;
        }
        if (fm.isStateSaved()) {
            // 状态已保存时，等到 Fragment 启动后再出栈
            lifecycleCallbacks.addCallback(JPFragmentLifecycleController.Lifecycle.FRAGMENT_STARTED,
                    new FragmentCallback<Fragment>(Fragment.class) {
                        @Override
                        protected void onMatched(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                            PayLogger.debug("Saved:" + activity.getSupportFragmentManager().isStateSaved());
                            // The deferred path pops asynchronously, while the direct path below
                            // pops immediately. With POP_BACK_STACK_INCLUSIVE the named entry goes
                            // too.
                            activity.getSupportFragmentManager().popBackStack(tag, flags);
                        }
                    });
        } else {
            activity.getSupportFragmentManager().popBackStackImmediate(tag, flags);
        }
    }

    public boolean isMainEmpty() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.jp_pay_main_frag) == null;
    }

    /**
     * Ends the flow as cancelled.
     */
    public void finishFlow() {
        onCancel();
    }

    /**
     * The user left the flow; hosts send their cancel result. By default the host closes.
     */
    public void onCancel() {
        activity.finish();
    }

    /**
     * The user gave up the password (pwdCancelDialog): back to the home of the flow.
     */
    public void onPwdCancelled() {
        // Default chain: onPwdCancelled, then backToHome, finishFlow and onCancel, which finishes
        // the activity. Overriding any link changes what the password dialog's second option does.
        backToHome();
    }

    public void backToHome() {
        finishFlow();
    }

    /**
     * Asks the user before leaving (exit confirm dialog).
     */
    public void exitFlow() {
        showExitConfirm();
    }

    /**
     * Whether back on the last page leaves at once (true) or asks first (false).
     */
    public boolean isAllowCancel() {
        return false;
    }

    /**
     * This class never calls these hooks itself. They are empty points for subclasses.
     */
    public void onFingerprintSuccess() {
    }

    public void onFingerprintCancel() {
    }

    public void onFingerprintFailed() {
    }

    public void onPaySuccess(Flow root) {
    }

    /**
     * What the host lets go of when it is destroyed.
     */
    public void release() {
    }

    /**
     * The flow ran past its last step.
     */
    @Override
    public void onNext(Flow flow) {
    }

    /**
     * Clears what this host decided in the round (the exit state) before the flow restarts.
     */
    public void clearState() {
        // Only the exit flag is reset here. The dialogs and cached modules stay.
        setExiting(false);
    }

    /**
     * Resets the fingerprint state before a prepare request (the module asks its device id again).
     */
    public void resetState() {
        // Re-runs initFingerprint, which calls initialize again on the cached instance or loads it
        // first.
        initFingerprint();
    }

    public JPPMFingerprint getFingerprintInfo() {
        return getFingerprint();
    }

    /**
     * A prepare request starts: the loading shows.
     */
    public void onPrepareStart() {
        // Nothing in this class hides the loading again. hideLoading has to be called for that.
        showLoading();
    }

    /**
     * pages under the names the flows use
     */

    public void addFragment(Fragment dst) {
        pushFragment(dst);
    }

    public void addFragment(Fragment dst, String backTag) {
        pushFragment(dst, backTag);
    }

    /**
     * With layer false this still adds over the current page, whereas addFragment(dst, backTag)
     * replaces it.
     */
    public void addFragment(Fragment dst, String backTag, boolean layer) {
        pushFragmentWithLayer(dst, backTag, layer);
    }

    public void showFragment(Fragment dst, String backTag) {
        pushFragment(dst, backTag);
    }

    public void showFragment(Fragment dst, String backTag, boolean layer) {
        pushFragmentWithLayer(dst, backTag, layer);
    }

    public void showFragmentWithOption(Fragment dst, String backTag, boolean layer) {
        pushFragmentWithLayer(dst, backTag, layer);
    }

    /**
     * One page back; a page pushed with a layer takes its layer with it.
     */
    public void popFragment() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Same deferral as popTo: once the state is saved, the pop waits for the next fragment
        // start.
        if (fm.isStateSaved()) {
            lifecycleCallbacks.addCallback(JPFragmentLifecycleController.Lifecycle.FRAGMENT_STARTED,
                    new FragmentCallback<Fragment>(Fragment.class) {
                        @Override
                        protected void onMatched(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                            popPage(activity.getSupportFragmentManager());
                        }
                    });
        } else {
            // a pop asked a moment before is done first, so this one takes the page under it
            fm.executePendingTransactions();
            popPage(fm);
        }
    }

    /**
     * Example: stack [A, layer, B] has count 3 and entry 1 named LAYER_TAG, so the inclusive pop
     * by its id removes both layer and B and leaves A. For stack [A, B] only B goes. Only the
     * entry directly under the top is checked.
     */
    private static void popPage(FragmentManager fm) {
        int count = fm.getBackStackEntryCount();
        if (count >= 2 && LAYER_TAG.equals(fm.getBackStackEntryAt(count - 2).getName())) {
            fm.popBackStack(fm.getBackStackEntryAt(count - 2).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fm.popBackStack();
        }
    }

    public void popToTag(String tag) {
        popTo(tag);
    }

    public void popBackStack(String tag, int flags) {
        popToFlags(tag, flags);
    }

    /**
     * Before a page of this tag is added again: the old one (and what is over it) goes, when there
     * is one.
     */
    public void prepareTag(String tag, int flags) {
        // Only pops when an entry of that name exists. With POP_BACK_STACK_INCLUSIVE the old entry
        // is removed too, so the new page does not sit on a duplicate.
        if (hasTag(tag)) {
            popToFlags(tag, flags);
        }
    }

    public boolean hasTag(String tag) {
        return hasBackStackEntry(tag);
    }

    /**
     * All pages go.
     */
    public void clearFragments() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Does nothing when the state is saved; unlike the pop methods it queues nothing for
        // later. Popping entry 0 inclusively empties the whole back stack, and fragments added
        // outside it stay.
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public JPFragmentLifecycleController getFragmentLifecycleController() {
        return lifecycleCallbacks;
    }

    /**
     * Activity callbacks
     */

    @Override
    public void onRestoreWithFlow(Bundle savedInstanceState, Flow flow) {
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so pops deferred while the state was saved
        // run when the fragments start again. It is non-recursive, so only fragments of
        // the activity's own manager are observed.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
        JPEventManager.addObserver(this);
        // On recreation savedInstanceState is non-null and the flow is not started again here.
        Flow uc = createUseCase();
        // The flow is started only after the lifecycle callbacks and the observer are in place, so
        // its first pages and events are seen.
        if (savedInstanceState == null) {
            uc.start(this);
        }
    }

    @Override
    public void onStart() {
        // The observer removed in onStop comes back.
        JPEventManager.addObserver(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Paired with onStart, so events are observed only while the activity is started.
        JPEventManager.removeObserver(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before release, so a deferred pop cannot fire during teardown.
        activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
        release();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean verify) {
        return false;
    }

    @Override
    public void onSave(Bundle outState, Flow flow) {
    }

    @Override
    public void onFinish() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // When the top entry is a layer, its page is already gone. The layer is popped so it
            // does not stay over the page below.
            if (LAYER_TAG.equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
                // Popped immediately, so the fragment list checked next reflects this pop.
                fm.popBackStackImmediate();
            }
        }
        // getFragments lists every fragment still added to the manager, so this ends the flow only
        // when nothing is left. Example: the stack holds only a layer, that layer is popped, the
        // list is empty, and finishFlow runs.
        if (fm.getFragments().isEmpty()) {
            PayLogger.info("No fragment");
            finishFlow();
        }
    }
}

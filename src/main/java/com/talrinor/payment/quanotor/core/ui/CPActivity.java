/*
 * Hosts the payment flow's screens as fragments inside one activity: pages replace each other in a
 * main container, with a separate container for the withholding page, and back presses go first to
 * the visible CPFragment. On a fresh start, onCreate sets up the running context, screen metrics,
 * UI data, the theme observer, an exit-broadcast receiver and a fragment lifecycle callback, and
 * onDestroy tears them down. The static flag Constants.FROM_PAYWITHHOLD_FRAGMENT switches several
 * paths: it decides whether first pages get a back stack entry, which fragment handles back, and
 * whether the CounterActivity cover is shown. The backToFragment and backToStackFragment helpers
 * rebuild a known page from PayData when it is no longer held by the fragment manager. Two
 * reusable progress dialogs, a SharedPreferences JSON cache and a started-page counter are shared
 * by the subclasses.
 */
package com.talrinor.payment.quanotor.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentPresenter;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment;
import com.talrinor.payment.quanotor.counter.ui.continuetopay.ContinueToPayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.login.LoginFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.pay.Splash;
import com.talrinor.payment.quanotor.counter.ui.pay.UIData;
import com.talrinor.payment.quanotor.counter.ui.paycheckbirthday.PayCheckBirthdayFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber.PayCheckPhoneNumberFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoModel;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoPresenter;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPresenter;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.theme.IFeatureChange;
import com.talrinor.payment.quanotor.util.theme.ISwitchUiMode;
import com.talrinor.payment.quanotor.util.theme.SwitchUiModeFactory;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPCustomProgressDialog;
import com.talrinor.payment.quanotor.widget.CPProgressDialog;
import com.talrinor.payment.quanotor.widget.dialog.JPCancelListener;
import com.talrinor.payment.quanotor.widget.title.CPAction;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply initUIData. The class is registered as an observer of the app binder so
 * it receives UI mode changes through IFeatureChange.
 */
public abstract class CPActivity extends BaseActivity implements IFeatureChange {
	public static final int RESULT_SUCCESS = 1024;
	/**
	 * Created on the first showProgress call and reused afterwards; finish dismisses it so it does
	 * not outlive the window.
	 */
	private CPProgressDialog mProgressDialog = null;
	///new UI
	private CPCustomProgressDialog mCustomProgressDialog = null;

	/**
	 * Set in onCreate only on a fresh start. start fetches it again if it is still null, but
	 * hideKeyBoard and getImm use it as it is.
	 */
	private InputMethodManager imm = null;
	/**
	 * Registered in onCreate on a fresh start and unregistered in onDestroy when it is non-null.
	 */
	private ExitAPPReciver mExitReciver = null;
	/**
	 * Static, so all instances share one filter; its action string is the same one onReceive
	 * checks.
	 */
	private static IntentFilter mIntentFilter = new IntentFilter("com.weltetia.payment.exit_app");
	
	private CPTitleBar mTitleBar = null;
	/**
	 * Filled lazily in onResume when the main container is itself a ScrollView, or set explicitly
	 * through setScrollView; scrollToView does nothing while it is null.
	 */
	private ScrollView mScrollView = null;
	/**
	 * Told about title changes from setSimpleTitle, setTitleBar and setBuryName.
	 */
	private OnTitleChangeListener mTitleChangeListener = null;
	public static final String UIDATA = "uidata";
	
    
    /* 增加fragment与activity的生命周期的监听 start*/
	private final FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {

        // After any fragment is destroyed, it checks whether the withholding page, matched by
        // simple class name, is now the only fragment left. If so, it hides the CounterActivity
        // cover during the withholding flow and calls that fragment's onResume directly, so the
        // page runs its resume logic again once the pages above it are gone.
        @Override
        public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment f) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() == 1
                    && fragments.get(0).getClass().getSimpleName().equals("PayWithHoldFragment")) {
                if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
                    if (CPActivity.this instanceof CounterActivity) {
                        ((CounterActivity) CPActivity.this).mWithHoldcover.setVisibility(View.GONE);
                    }
                }
                fragments.get(0).onResume();
            }
        }
    };
    
    /**
     * Pins the font scale to 1.0 so the system font size setting cannot resize the layouts. For
     * example, with the user scale at 1.3, the configuration is rewritten to 1.0 before the
     * Resources object is returned. The update runs only when the scale differs.
     */
    @Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		if (1.0f != config.fontScale) {
			config.fontScale = 1.0f;
			res.updateConfiguration(config, null);
		}
		return res;
	}
    
	/**
	 * Does nothing until setTitleBar has supplied a bar; the listener is notified only when the
	 * bar exists.
	 */
	public void setSimpleTitle(String title) {
		if (mTitleBar != null) {
			mTitleBar.setSimpleTitle(title);
			if (mTitleChangeListener != null) {
				mTitleChangeListener.onSetTitle(title);
			}
		}
	}
	
	/**
	 * Called once in onCreate on a fresh start. On the restore path it is skipped, so mUIData
	 * stays null.
	 */
	protected abstract UIData initUIData();
	public UIData mUIData = null;

	/**
	 * Static and shared by every CPActivity; it is created once, on the first fresh onCreate that
	 * needs it.
	 */
	protected static ISwitchUiMode iSwitchUiMode;

	protected void load() {

	}

	public void setTitleBarVisible(boolean visible){

	}

	public void setActions(List<CPAction> ACTIONS){

	}

	/**
	 * When savedInstanceState is non-null, only super.onCreate runs. No receiver, input manager,
	 * UI data or lifecycle callback is set up, and onDestroy skips its teardown when isRestored()
	 * reports this case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			super.onCreate(savedInstanceState);
			return;
		}
		// The running context is initialised before the screen metrics and the UI data that may
		// depend on it.
		RunningContext.init(getApplication());
		initScreenParm();
		mUIData = initUIData();
		
		// Theme setup is best effort: anything thrown here, including a failure from
		// getAppBinder(), is printed and creation continues without a UI mode switch.
		try {
			UIContralUtil.getInstance().getAppBinder().addObserver(this);
			if(iSwitchUiMode == null){
				iSwitchUiMode = SwitchUiModeFactory.create("support_v7");
			}
			if(UIContralUtil.getInstance().getAppBinder() != null)
				iSwitchUiMode.switchUi(UIContralUtil.getInstance().getAppBinder().getUiMode());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mExitReciver = new ExitAPPReciver();
		// From API 33, receivers registered at runtime must state whether they are exported.
		// NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mExitReciver,mIntentFilter,Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mExitReciver,mIntentFilter);
		}
		// The false argument limits the callbacks to fragments of this manager, not their child
		// fragments.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(mLifecycleCallbacks,false);
	}

	/**
	 * Every CPActivity that registered it finishes when the exit action is broadcast, so a single
	 * broadcast closes the whole flow.
	 */
	class ExitAPPReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.weltetia.payment.exit_app")){
				finish();
			}
		}
	}

	/**
	 * The restore path skips teardown because onCreate registered nothing in that case. Otherwise
	 * the order is: remove the lifecycle callback, detach from and unregister the app binder, call
	 * super, then unregister the receiver.
	 */
	@Override
	protected void onDestroy() {
		if(isRestored()){
			super.onDestroy();
			return;
		}

		if(mLifecycleCallbacks != null){
			getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
		}

		if(UIContralUtil.getInstance().getAppBinder() != null)
			UIContralUtil.getInstance().getAppBinder().deleteObserver(this);
		if(UIContralUtil.getInstance().getAppBinder() != null)
			UIContralUtil.getInstance().getAppBinder().unRegister();
		super.onDestroy();
		if(mExitReciver != null)
			unregisterReceiver(mExitReciver);
		isOpenSuccess = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onActivityStart in onStart, so RunningContext sees each visible or hidden
		// transition of this activity.
		RunningContext.onActivityStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		RunningContext.onActivityStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lookup runs only until a ScrollView is found; once it is set, later resumes keep it.
		if (mScrollView == null) {
			View contentView = findViewById(R.id.jdpay_fragment_container);
			if (contentView instanceof ScrollView) {
				mScrollView = (ScrollView)contentView;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void startActivity(Intent intent) {
		// Plain starts pass -1, so super treats them as requests with no result.
		start(intent, -1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		start(intent, requestCode);
	}

	/**
	 * Both start methods route here; -1 means no result is expected. The keyboard is hidden before
	 * leaving. A failed start (for example, no matching activity) is only printed, so callers get
	 * no signal. imm is fetched here when onCreate took the restore path.
	 */
	private void start(Intent intent, int requestCode) {
		if(getCurrentFocus() != null){
			if (imm == null) {
				imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			}
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no view has focus or the focused view has no window token.
	 */
	public void hideKeyBoard() {
		if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	public InputMethodManager getImm(){
		return imm;
	}

	/**
	 * Chooses the fragment that should see the back press. If the manager holds more fragments
	 * than back stack entries, it scans from last to first, casts each non-null entry to
	 * CPFragment, and stops at the first one that is added and visible. For example, with 3
	 * fragments and 2 entries, it tries index 2, then 1, then 0. Otherwise it picks index 1 in the
	 * withholding flow and index 0 outside it; an out-of-range index is caught and printed.
	 */
	@Override
	public void onBackPressed() {
		int stackcount = getSupportFragmentManager().getBackStackEntryCount();
		List<Fragment> mFragments = getSupportFragmentManager().getFragments();
		CPFragment mCPFragment = null;
		
		if(mFragments.size()>0){
			if(mFragments.size()>stackcount){
				for(int i=mFragments.size()-1;i>=0;i--){
					if(null != mFragments.get(i)){
						mCPFragment = (CPFragment)mFragments.get(i);
						if(mCPFragment.isAdded() && mCPFragment.isVisible()){
							break;
						}
					}
				}
		
			}else{
				try {
					if(Constants.FROM_PAYWITHHOLD_FRAGMENT){
						if(null!=mFragments.get(1) && mFragments.get(1) instanceof CPFragment){
							//连续支付时，WithHold页向下的fragment的返回键处理
							mCPFragment = (CPFragment)mFragments.get(1);
						}
					}else{
						if(null!=mFragments.get(0) && mFragments.get(0) instanceof CPFragment){
							//非连续支付时，返回键处理
							mCPFragment = (CPFragment)mFragments.get(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * 当前fragment未处理返回键时，有回退栈则出栈，否则交给Activity处理
		 */
		if (mCPFragment != null && mCPFragment.isAdded() && mCPFragment.isVisible()) {
			// true means the fragment consumed the press. false falls through to popping the back
			// stack, or to the activity default when the stack is empty.
			boolean dealFlag = mCPFragment.onBackPressed();
			if (!dealFlag) {
			if (stackcount > 0) {
					try {
						// Clears the manager's saved-state mark first, so the pop is accepted even
						// after onSaveInstanceState. An IllegalStateException is still caught.
						resetStateSave();
					getSupportFragmentManager().popBackStack();
					QuanoTorLog.e(QuanoTorLog.TAG,"getSupportFragmentManager().popBackStack();");
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			} else {
				super.onBackPressed();
			}
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Looks up the public noteStateNotSaved method by reflection and invokes it on the support
	 * manager. If the method is absent or the call fails, the error is printed and nothing else
	 * happens.
	 */
	private void resetStateSave() {
		try {
			Method mSaveOrNo = getSupportFragmentManager().getClass().getMethod("noteStateNotSaved");
	    	mSaveOrNo.setAccessible(true);
	    	mSaveOrNo.invoke(getSupportFragmentManager());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		// Both dialogs are dismissed before the window goes away, so neither stays attached to a
		// finishing activity.
		dismissProgress();
		dismissCustomProgress();
		super.finish();
	}
	
	/**
	 * Replaces the main container with the fragment, tagged by its class name. It also shows the
	 * CounterActivity cover in the withholding flow, and it does so before the finishing or
	 * destroyed checks. A back stack entry is added only in the withholding flow, so outside it
	 * the new page replaces the old one with nothing to pop back to. Each successful call is
	 * counted by addFragment.
	 */
	public void startFirstFragment(Fragment frag){
		if(Constants.FROM_PAYWITHHOLD_FRAGMENT){
			//连续支付时，WithHold页向下的fragment的返回键处理
			if(this instanceof CounterActivity)
				((CounterActivity)this).mWithHoldcover.setVisibility(View.VISIBLE);
		}
		if (isFinishing()) {
			return;
		}
		//API:Level:17以上判断，以前isDestroyed一般返回为false
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (isDestroyed()) {
				return;
			}
		}
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	ft.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out, R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);
    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    	ft.replace(R.id.jdpay_fragment_container, frag, frag.getClass().getName());
    	if(Constants.FROM_PAYWITHHOLD_FRAGMENT)
    		ft.addToBackStack(frag.getClass().getName());
    	// Allowing state loss lets the switch happen after the state was saved, at the price of
    	// the change being missing if the activity is later restored.
    	ft.commitAllowingStateLoss();

		addFragment(frag); //记录fragment栈里面
	}

	/**
	 * Swaps the main container with no animation, no tag and no back stack entry, and is not
	 * counted by addFragment.
	 */
	public void startFirstFragmentWithoutAnimation(Fragment frag) {
		if (isFinishing()) {
			return;
		}
		//API:Level:17以上判断，以前isDestroyed一般返回为false
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (isDestroyed()) {
				return;
			}
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.jdpay_fragment_container, frag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Uses the withholding container, which is separate from the main one, so the withholding page
	 * can sit beside whatever the main container shows.
	 */
	public void startWithHoldFragmentWithoutAnimation(Fragment frag) {
		if (isFinishing()) {
			return;
		}
		//API:Level:17以上判断，以前isDestroyed一般返回为false
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (isDestroyed()) {
				return;
			}
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.layout_withhold_container, frag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Removes the fragment from whichever container holds it, with the same finishing and
	 * destroyed guards.
	 */
	public void removeWithHoldFragment(Fragment frag) {
		if (isFinishing()) {
			return;
		}
		//API:Level:17以上判断，以前isDestroyed一般返回为false
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (isDestroyed()) {
				return;
			}
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(frag);
		ft.commitAllowingStateLoss();
	}
    /**
     * Unlike startFirstFragment, this always adds a back stack entry named by the class name.
     * backToStackFragment pops to that name later.
     */
    public void startFragment(Fragment frag) {
    	if(Constants.FROM_PAYWITHHOLD_FRAGMENT){
			//连续支付时，WithHold页向下的fragment的返回键处理
			if(this instanceof CounterActivity)
				((CounterActivity)this).mWithHoldcover.setVisibility(View.VISIBLE);
		}
    	//Activity状态判断
		if (isFinishing()) {
			return;
		}
		//API:Level:17以上判断，以前isDestroyed一般返回为false
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (isDestroyed()) {
				return;
			}
		}
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	ft.setCustomAnimations(R.anim.jdpay_push_right_in, R.anim.jdpay_push_left_out, R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);
    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    	ft.replace(R.id.jdpay_fragment_container, frag, frag.getClass().getName());
    	ft.addToBackStack(frag.getClass().getName());
    	ft.commitAllowingStateLoss();
    	addFragment(frag); //记录fragment栈里面
    }

	/**
	 * Queues an asynchronous pop and lowers the page counter by one; any exception is ignored.
	 */
	public void backToFragment(){
		try {
			getSupportFragmentManager().popBackStack();
			removeFragment(null);
		} catch (Exception v) {}
	}

    /**
     * 直接返回到页面, 重新开启不需要fro参数的页面
     */
    @Deprecated
    public void backToFragment(final Class<? extends Fragment> clazz){
    	// Synchronously empties the whole back stack. It then reuses a fragment of the requested
    	// class still held by the manager, or creates one with the class's no-argument
    	// constructor, and shows it as the first page. A failed instantiation is swallowed
    	// silently.
    	final String currentFragemntName = clazz.getName();
        FragmentManager fm = getSupportFragmentManager();
        try {
        	boolean result = true;
        	// popBackStackImmediate returns false once nothing is left to pop, which ends the
        	// loop.
        	while(result){
        		result = fm.popBackStackImmediate();
        	}
        	Fragment f = findFragmentByName(fm, currentFragemntName);
            if (null == f) {
            	f = clazz.newInstance();
			}
            startFirstFragment(f);
        } catch (Exception v) {
        }
    }

    /**
     * Returns to the details page or the withholding page after emptying the back stack. If an
     * instance of the class is still held, it is shown again through startFirstFragment. Otherwise
     * only these two simple names are rebuilt from payData, each with its presenter; any other
     * class ends up showing nothing new. Exceptions are logged by message only.
     */
    public void backToFragment(final Class<? extends Fragment> clazz, PayData payData){
    	final String currentFragemntName = clazz.getName();
        FragmentManager fm = getSupportFragmentManager();
        try {
         if(currentFragemntName.contains("PayWithHoldFragment") && this instanceof CounterActivity){
        	 ((CounterActivity)this).mWithHoldcover.setVisibility(View.GONE);
         }
        	boolean result = true;
        	while(result){
        		result = fm.popBackStackImmediate();
        	}
        	Fragment f = findFragmentByName(fm, currentFragemntName);
            if (null == f) {
            	String cls = clazz.getSimpleName();
            	switch(cls){
					case ("PayInfoFragment"):
						PayInfoModel mInfoModel = PayInfoModel.getModel(payData.getPayConfig(), payData.getOrderPayParam());
						PayInfoFragment mInfoFragment = PayInfoFragment.newInstance();
						new PayInfoPresenter(mInfoFragment, payData, mInfoModel);
						startFirstFragment(mInfoFragment);
						// startFirstFragment has just incremented the counter, and it is then
						// forced to 1 so that isLastFragment reports this page as the only one.
						fragmentNumbers = 1;
						break;
					case ("PayWithHoldFragment"):
						PayInfoModel infoModel = PayInfoModel.getModel(payData.getPayConfig(), payData.getOrderPayParam());
						PayWithHoldFragment mWithHoldFragment = PayWithHoldFragment.newInstance();
						new PayWithHoldPresenter(mWithHoldFragment, payData, infoModel);
						// The rebuilt withholding page goes into its own container and is not
						// counted.
						startWithHoldFragmentWithoutAnimation(mWithHoldFragment);
						break;
				}
			}else{
				startFirstFragment(f);
				fragmentNumbers =1 ;
			}
        } catch (Exception e) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
		}
    }

	/**
	 * Works like the two-argument form, but when the target is still added and popBackStatClazz is
	 * given, the existing fragment is kept. Instead of showing it again, the method pops to and
	 * including the entry named after popBackStatClazz, if that entry is still on the stack.
	 */
	public void backToFragment(final Class<? extends Fragment> clazz, PayData payData,
							   final Class<? extends Fragment> popBackStatClazz) {
		final String currentFragemntName = clazz.getName();
		FragmentManager fm = getSupportFragmentManager();
		try {
			if (currentFragemntName.contains("PayWithHoldFragment") && this instanceof CounterActivity) {
				((CounterActivity) this).mWithHoldcover.setVisibility(View.GONE);
			}
			boolean result = true;
			while (result) {
				result = fm.popBackStackImmediate();
			}
			Fragment f = findFragmentByName(fm, currentFragemntName);
			if (null == f) {
				String cls = clazz.getSimpleName();
				switch (cls) {
					case ("PayInfoFragment"):
						PayInfoModel mInfoModel = PayInfoModel.getModel(payData.getPayConfig(), payData.getOrderPayParam());
						PayInfoFragment mInfoFragment = PayInfoFragment.newInstance();
						new PayInfoPresenter(mInfoFragment, payData, mInfoModel);
						startFirstFragment(mInfoFragment);
						fragmentNumbers = 1;
						break;
					case ("PayWithHoldFragment"):
						PayInfoModel infoModel = PayInfoModel.getModel(payData.getPayConfig(), payData.getOrderPayParam());
						PayWithHoldFragment mWithHoldFragment = PayWithHoldFragment.newInstance();
						new PayWithHoldPresenter(mWithHoldFragment, payData, infoModel);
						startWithHoldFragmentWithoutAnimation(mWithHoldFragment);
						break;
				}
			} else {
				if(f.isAdded() && popBackStatClazz != null){
					// POP_BACK_STACK_INCLUSIVE removes the named entry as well as those above it;
					// the call runs synchronously.
					fm.popBackStackImmediate(popBackStatClazz.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					// The withholding page stayed resumed under the page it opened: it reloads what was chosen there.
					if (f instanceof PayWithHoldFragment) {
						androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
								.sendBroadcast(new Intent(PayWithHoldFragment.PAYWITHHOLDACTION));
					}
				}else {
					startFirstFragment(f);
				}
			}
		} catch (Exception e) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
		}
	}

    /**
     * Matches on the full class name and returns the first match in the manager's order. Null
     * entries are skipped, and it returns null when the list is empty or nothing matches.
     */
    public Fragment findFragmentByName(FragmentManager fm, String tarFragemntName) {
    	List<Fragment> fragments = fm.getFragments();
    	if (fragments.size() > 0) {
    		for (Fragment f : fragments) {
				if(null!=f){
					String name = f.getClass().getName();
					if (name.compareTo(tarFragemntName) == 0) {
						return f;
					}
				}
			}
    	}
    	return null;
    }

    /**
     * When a fragment tagged with the class name exists, it queues an asynchronous pop to that
     * entry; flag 0 keeps the entry itself. Otherwise it empties the stack and reuses or
     * instantiates the fragment as the first page, the same way as the deprecated backToFragment.
     */
    public void backToStackFragment(Class<? extends Fragment> clazz) {
    	try {
    		String tag = clazz.getName();
    		FragmentManager fm = getSupportFragmentManager();
    		Fragment f = fm.findFragmentByTag(tag);
    		if (null != f) {
    			//不为null直接pop
    			fm.popBackStack(tag, 0);
			} else {
				//为null从头开始找fragment
				boolean result = true;
				while (result) {
					result = fm.popBackStackImmediate();
				}
		    	f = findFragmentByName(fm, tag);
	            if (null == f) {
	            	f = clazz.newInstance();
				}
	            startFirstFragment(f);
			}
        } catch (Exception e) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
		}
    }
    /**
     * Like the one-argument form, but a missing page is rebuilt from payData for four known simple
     * names; any other name shows nothing.
     */
    public void backToStackFragment(Class<? extends Fragment> clazz, PayData payData) {
		try {
			String tag = clazz.getName();
			FragmentManager fm = getSupportFragmentManager();
			Fragment f = fm.findFragmentByTag(tag);
			if (null != f) {
				//不null的时候直接pop
				fm.popBackStack(tag, 0);
			} else {
				//为null从头开始找fragment
				boolean result = true;
				while (result) {
					result = fm.popBackStackImmediate();
				}
				f = findFragmentByName(fm, tag);
				if (null == f) {
					String cls = clazz.getSimpleName();
					switch (cls) {
						case ("PayInfoFragment"):
							PayInfoModel infoModel = PayInfoModel.getModel(payData.getPayConfig(), payData.getOrderPayParam());
							PayInfoFragment psf = PayInfoFragment.newInstance();
							new PayInfoPresenter(psf, payData, infoModel);
							startFirstFragment(psf);
							break;
						case ("PaySetPaywayFragment"):
							PaySetPaywayFragment paySetPaywayFragment = PaySetPaywayFragment.newInstance();
							new PaySetPresenter(payData.getPaySetResultData(), paySetPaywayFragment, payData);
							// In the withholding flow the payment-method page is pushed with a
							// back stack entry, so back returns to the page beneath it.
							if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
								startFragment(paySetPaywayFragment);
							} else {
								startFirstFragment(paySetPaywayFragment);
							}
							break;
						case ("CardOptimizeFragment"):
							CardOptimizeModel cardOptimizeModel = new CardOptimizeModel(payData, getString(R.string.jdpay_counter_add_bankcard));
							// The card page is started only when its model passes checkModelData;
							// otherwise the stack stays empty and nothing new is shown.
							if(CardOptimizeModel.checkModelData(cardOptimizeModel)) {
								CardOptimizeFragment cof = CardOptimizeFragment.newInstance();
								new CardOptimizePresenter(cof, payData, cardOptimizeModel);
								startFirstFragment(cof);
							}
							break;
						case ("PayCombinationByFragment"):
							CombinePaymentModel combinePaymentModel = CombinePaymentModel.getModel(payData.combinationResponse);
							PayCombinationByFragment mTargetFragment = PayCombinationByFragment.getInstance();
							new CombinePaymentPresenter(payData, combinePaymentModel,
									mTargetFragment);
							// The combined payment page is always pushed with a back stack entry,
							// whichever flow is active.
							startFragment(mTargetFragment);
							break;
					}
				} else {
					startFirstFragment(f);
				}
			}
		} catch (Exception e) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
		}
	}

	/**
	 * Returns the top back stack entry's name, which in this class is the fragment's class name,
	 * or "" when the stack is empty.
	 */
	protected String getLastFragmentName() {
	    FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            return "";
        }
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1).getName();
	}


	/**
	 * Not cancelable: there is no handler and the type is 0.
	 */
	public void showProgress(String message) {
		showProgress(message, false, null, 0);
	}


	/**
	 * With a handler, the type is 1, so a cancel only closes the dialog after calling the handler.
	 */
	protected void showProgress(String message, final JPCancelListener cancelHandler) {
		showProgress(message, false, cancelHandler, 1);
	}

	protected void showProgress(String message, final JPCancelListener cancelHandler, final int cancelType) {
		showProgress(message, false, cancelHandler, cancelType);
	}

	/**
	 * Returns false without showing anything when the activity is already destroyed (API 17+) or
	 * when there is no network; in the no-network case a toast is shown.
	 */
	public boolean showNetProgress(String message) {
		if (Build.VERSION.SDK_INT >= 17) {
			if (!isDestroyed()) {
				return showProgress(message, true, null, 0);
			} else {
				return false;
			}
		} else {
			return showProgress(message, true, null, 0);
		}
	}


	/*自定义加载框*/
	public void showCustomProgress(String message) {
		showCustomProgress(message, false, null, 0);
	}

	public boolean showCustomNetProgress(String message) {
		if (Build.VERSION.SDK_INT >= 17) {
			if (!isDestroyed()) {
				return showCustomProgress(message, true, null, 0);
			} else {
				return false;
			}
		} else {
			return showCustomProgress(message, true, null, 0);
		}
	}

	public boolean showNetProgress(String message, JPCancelListener cancelHandler) {
		return showProgress(message, true, cancelHandler, 1);
	}

	// cancelType :0 不消失，1:只消失对话框,2：跳到错误页、3：结束当前Activity
	public boolean showNetProgress(String message, final JPCancelListener cancelHandler, final int cancelType) {
		return showProgress(message, true, cancelHandler, cancelType);
	}


	/**
	 * Returns false only when checknet is set and the network is down. The single dialog is
	 * reused, and each call replaces its cancel listener, so the latest caller's handler and type
	 * apply. For example, showNetProgress(msg, null, 3) makes the dialog cancelable, and a back
	 * press then finishes the activity. An empty message falls back to the common loading text. If
	 * the dialog is already showing, only its message changes.
	 */
	public boolean showProgress(String message, boolean checknet, final JPCancelListener cancelHandler, final int cancelType) {
		if(checknet) {
			if(!RunningContext.checkNetWork()){
				ToastUtil.showText(getString(R.string.error_net_unconnect));
				return false;
			}
		}
		if (mProgressDialog == null) {
			mProgressDialog = new CPProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setCancelable(cancelHandler != null || cancelType != 0);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelHandler != null)
					cancelHandler.onCancel(cancelType);
				if (cancelType==2){
					// Type 2 replaces the main container with an ErrorFragment.
					startFirstFragment(new ErrorFragment());
				}else if (cancelType==3){
					finish();
				}
			}
		});
		mProgressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.common_loading): message);
		if (mProgressDialog.isShowing()) {
			return true;
		}
		mProgressDialog.show();
		return true;
	}
	/*自己的加载框*/
	public boolean showCustomProgress(String message, boolean checknet, final JPCancelListener cancelHandler, final int cancelType) {
		if (checknet) {
			if (!RunningContext.checkNetWork()) {
				ToastUtil.showText(getString(R.string.error_net_unconnect));
				return false;
			}
		}
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = new CPCustomProgressDialog(this);
			mCustomProgressDialog.setCanceledOnTouchOutside(false);
		}
		mCustomProgressDialog.setCancelable(cancelHandler != null || cancelType != 0);
		mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelHandler != null)
					cancelHandler.onCancel(cancelType);
				if (cancelType==2){
					startFirstFragment(new ErrorFragment());
				}else if (cancelType==3){
					finish();
				}
			}
		});
		mCustomProgressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.common_loading): message);
		if (mCustomProgressDialog.isShowing()) {
			return true;
		}
		mCustomProgressDialog.show();
		return true;
	}
	/**
	 * Does nothing if the dialog was never created.
	 */
	public void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void dismissCustomProgress() {
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.dismiss();
		}
	}

	/**
	 * Shows the no-network toast as a side effect whenever it returns false.
	 */
	public boolean checkNetWork() {
		if(!RunningContext.checkNetWork()){
			ToastUtil.showText(getString(R.string.error_net_unconnect));
			return false;
		}
		return true;
	}

	/**
	 * 缓存数据进sharedpreference
	 */
	protected void setCacheData(String key, Object obj) {
		// The preferences file is named after the runtime class, so each subclass has its own
		// cache. The value is stored as JSON and written synchronously with commit.
		SharedPreferences sp = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String json = GsonUtil.toJson(obj);
		editor.putString(key, json);
		editor.commit();
	}

	/**
	 * 获取缓存数据
	 */
	protected Object getCacheData(String key, Class<?> clas) {
		SharedPreferences sp = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
		// A missing key hands the "" default to GsonUtil.fromJson.
		String json = sp.getString(key, "");
		return GsonUtil.fromJson(json, clas);
	}

	/**
	 * Takes a Type rather than a Class, so generic lists can be read back.
	 */
	protected Object getCacheList(String key, Type clas) {
		SharedPreferences sp = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
		String json = sp.getString(key, "");
		return GsonUtil.fromJson(json, clas);
	}
	
	/**
	 * 判断缓存数据中是否存在
	 */
	protected boolean containCacheData(String key, Object obj) {
		SharedPreferences sp = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
		String json = sp.getString(key, "");
		// Compares the JSON strings exactly, so a match needs the object to serialize to the same
		// text as the stored value.
		if (json.equals(GsonUtil.toJson(obj))) {
			return true;
		}
		return false;
	}

	public void setScrollView(ScrollView scrollView) {
		mScrollView = scrollView;
	}
   
	public void scrollToView(View v) {
		scrollToView(v, 300);
	}
	
	/**
	 * After the delay, it scrolls when the view's on-screen top lies below the scroll view's
	 * height minus 10. For example, with a height of 800, the threshold is 790; a view whose top
	 * is at screen y 900 and whose bottom is at 950 in its parent scrolls by 950 − 790 = 160.
	 * Nothing happens if the view or mScrollView is null.
	 */
	public void scrollToView(final View view, int time) {
		if ((view != null) && (mScrollView != null)) {
			mScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					int scrollItemHeight = mScrollView.getHeight() - 10;
					int inputItemHeight = view.getBottom();
					int location[] = {-1, -1};
					view.getLocationOnScreen(location); //返回childview左上角相对于手机屏幕的坐标
					if (location[1] > scrollItemHeight) {  //输入框在屏幕上的y坐标大于滑动列表的height, 说明该输入框已经被绘制到ScrollView可滚动区域之下
						mScrollView.smoothScrollBy(0, inputItemHeight - scrollItemHeight);
					}
				}
			}, time);
		}
    }
	
	public void initScreenParm(){        
		// Measures the screen only while one of the three shared values is still 0, so the first
		// activity fills them and later activities reuse them.
		if (RunningContext.sScreenHeight==0 || RunningContext.sScreenWidth ==0 || RunningContext.sScreenDpi==0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int sScreenWidth = dm.widthPixels;
			int mScreenHeight = dm.heightPixels;
			int mScreenDpi = dm.densityDpi;
			RunningContext.sScreenHeight = mScreenHeight;
			RunningContext.sScreenWidth  = sScreenWidth;
			RunningContext.sScreenDpi    = mScreenDpi;
		}
	}
	
	/**
	 * The new bar's current title text is pushed to the listener at once; the bar must be non-null
	 * when a listener is set.
	 */
	public void setTitleBar(CPTitleBar titleBar) {
		mTitleBar = titleBar;
		if (mTitleChangeListener != null) {
			mTitleChangeListener.onSetTitle(mTitleBar.getTitleTxt().getText().toString());
		}
	}
	
	public void setOnTitleChangeListener(OnTitleChangeListener listener) {
		mTitleChangeListener = listener;
	}
	
	public interface OnTitleChangeListener {
		public void onSetTitle(String title);
	}
	
	public void setBury(boolean bury) {};
	
	/**
	 * Sends the report name through the same onSetTitle callback used for titles.
	 */
	public void setBuryName(String reportName) {
		if (mTitleChangeListener != null) {
			mTitleChangeListener.onSetTitle(reportName);
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * mList keeps every fragment passed to addFragment; nothing here removes entries.
	 * fragmentNumbers goes up once per addFragment, down once per removeFragment, and is forced to
	 * 1 by some backToFragment paths.
	 */
	List<Fragment> mList = new ArrayList<Fragment>();
	int fragmentNumbers = 0;

	/**
	 * 判断当前fragment栈里的最顶层是否是详情页面或连续支付页面
	 */
	public boolean isSpecifiedFragment() {
		// "Top" means the last CPFragment in the manager's list, as decided by
		// isLastPayInfoFragment.
		List<Fragment> validFragments = selectValidFragments(getSupportFragmentManager().getFragments());
		return isLastPayInfoFragment(validFragments);
	}

	/**
	 * 获取当前可见的短信验证页面
	 */
	public Fragment getSMSFragment() {
		// Only the first CPFragment in the list is checked; an SMS page in a later position
		// returns null.
		List<Fragment> validFragments = selectValidFragments(getSupportFragmentManager().getFragments());
		if (validFragments.size() > 0) {
			Fragment mFragment = validFragments.get(0);
			if (mFragment.isAdded() && mFragment.isVisible()) {
				if (mFragment instanceof PaySMSFragment) {
					return mFragment;
				}
			}
		}
		validFragments.clear();
		return null;
	}

	/**
	 * The open-success page event is reported once per activity instance, on the first counted
	 * page; onDestroy clears the flag.
	 */
	public void addFragment(Fragment fragment) {
		if(!isOpenSuccess){
			isOpenSuccess = true;
			BuryManager.getJPBury().onPage("PAY_PAGE_OPEN-SUCCESS", true);
		}
		fragmentNumbers++;
		if (null != mList) {
			mList.add(fragment);
		}
	}

	public void removeFragment(Fragment fragment) {
		fragmentNumbers--;
	}

	private boolean isOpenSuccess = false;

	/**
	 * true only when the counter is exactly 1; 0, negative values or 2 and above give false.
	 */
	public boolean isLastFragment() {
		if (fragmentNumbers == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否只有Splash
	 */
	public boolean isFragmentEntryCountZero() {
		// true only when exactly one CPFragment is present and it is the splash page. An empty
		// list gives false.
		List<Fragment> validFragments = selectValidFragments(getSupportFragmentManager().getFragments());
		boolean isSplash = false;
		if (validFragments.size() == 1 && Splash.Util.isSplash(validFragments.get(0))) {
			isSplash = true;
		}
		validFragments.clear();
		return isSplash;
	}

	/**
	 * 筛选fragment列表中的有效fragment,确保fragment是我们自己实现的
	 */
	public List<Fragment> selectValidFragments(List<Fragment> fragments) {
		// A fresh list is returned, so callers may clear it without touching the manager's own
		// list.
		List<Fragment> validList = new ArrayList<Fragment>();
		for (Fragment f : fragments) {
			if (f instanceof CPFragment) {
				validList.add(f);
			}
		}
		return validList;
	}

	/**
	 * 当前的fragment列表中，是否最后一个page是PayInfo的fragment或PayWithHold的fragment
	 *
	 * @param fragments 当前的fragment列表
	 */
	public boolean isLastPayInfoFragment(List<Fragment> fragments) {
		// Whichever branch runs, the passed list is cleared, so a caller's list is empty
		// afterwards.
		int size = fragments.size();
		QuanoTorLog.e("isLastPayInfoFragment", "validList size is :" + size);
		if (size > 0) {
			//判断栈顶是否是详情页或者是连续支付时的页面
			Fragment f = fragments.get(size-1);
			if (f instanceof PayInfoFragment) {
				QuanoTorLog.e("isLastPayInfo--> ", "true");
				fragments.clear();
				return true;
			}  else if (f instanceof PayWithHoldFragment) {
				QuanoTorLog.e("isLastPayInfo--> ", "true");
				fragments.clear();
				return true;
			} else {
				QuanoTorLog.e("isLastPayInfo--> ", "false ,name is " + f.getClass().getName());
				fragments.clear();
				return false;
			}
		} else {
			fragments.clear();
			return false;
		}
	}

	/**
	 * Returns true for the splash page, the SMS and identity-check pages, and the face-pay guide
	 * page; every other fragment gives false.
	 */
	public boolean needRepleaceCurrentFragment(CPFragment cpFragment){
		if(Splash.Util.isSplash(cpFragment)){
			return true;
		}

		if(cpFragment instanceof PaySMSFragment){
			return true;
		}

		if(cpFragment instanceof PayUPSMSFragment){
			return true;
		}

		if(cpFragment instanceof PayCheckPasswordFragment){
			return true;
		}

		if(cpFragment instanceof PayCheckBirthdayFragment){
			return true;
		}

		if(cpFragment instanceof PayCheckPhoneNumberFragment){
			return true;
		}

		if(cpFragment instanceof GuideOpenFacePayFragment){
			return true;
		}
		return false;
	}

    /**
     * Walks the CPFragments from last to first. Each fragment of one of the listed types is
     * removed, and one back stack entry is popped synchronously; the immediate pop also runs the
     * queued remove first. An exception stops the rest of the walk and is only logged.
     */
    public void clearAllCheckFragment() {

    	FragmentManager fm = getSupportFragmentManager();
    	List<Fragment> fragments = fm.getFragments();
		if(null != fragments) {
			try {
				List<Fragment> validFragments = selectValidFragments(fragments);
				for (int i = validFragments.size(); i > 0; i--) {
                    Fragment frag = validFragments.get(i-1);
					if (frag instanceof PaySMSFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}
					if (frag instanceof PayUPSMSFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}
					if (frag instanceof GuideOpenFacePayFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}
					if (frag instanceof PayCheckPasswordFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}

					if (frag instanceof PayCheckPhoneNumberFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}

					if (frag instanceof PayCheckBirthdayFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}

					if (frag instanceof ContinueToPayFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}
					if (frag instanceof PayCombinationByFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}
					if (frag instanceof PaySetPaywayFragment) {
						fm.beginTransaction().remove(frag).commitAllowingStateLoss();
						fm.popBackStackImmediate();
					}

				}
			} catch (Exception e) {
				QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "pop fragment error");
			}
		}
    }

	/**
	 * true if any CPFragment currently held is a LoginFragment. An empty list or an error gives
	 * false.
	 */
	public boolean startFromOpenLogin() {
		FragmentManager fm = getSupportFragmentManager();
		try {
			List<Fragment> validFragments = selectValidFragments(fm.getFragments());
			List<Fragment> fragments = validFragments;
			for (Fragment f : fragments) {
				if (f instanceof LoginFragment) {
					QuanoTorLog.e(QuanoTorLog.TAG, "startFromOpenLogin true");
					return true;
				} else {
					continue;
				}
			}
		} catch (Exception e) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "pop fragment error");
		}
		return false;
	}

}

/*
 * Base activity for the payment flow that hosts one fragment container and routes navigation, back
 * presses, progress dialogs and saved state through it. Subclasses supply their UIData through
 * initUIData. That object is kept across process death in the saved-state Bundle, together with
 * RunningContext's own state. Fragments are swapped in by the start methods and unwound by the
 * backTo methods. Back presses go first to a visible BackInterceptFragment, which can consume
 * them. An exit broadcast, registered in onCreate and unregistered in onDestroy, lets one intent
 * finish every live instance.
 */
package com.quanotor.payment.generalflow.core.ui;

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

import com.google.gson.Gson;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.RunningContext;
import com.quanotor.payment.generalflow.counter.fragment.payinfo.PayInfoFragment2;
import com.quanotor.payment.generalflow.counter.fragment.sms.SmsFragment;
import com.quanotor.payment.generalflow.counter.ui.pay.SplashFragment;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.widget.CustomProgressDialog;
import com.quanotor.payment.generalflow.widget.ProgressDialog2;
import com.quanotor.payment.generalflow.widget.title.CPAction;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;
import com.talrinor.maframe.OnResultInterruptListener;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.concurrent.CancelListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class CPActivity extends TransitionAnimationActivity implements OnResultInterruptListener{
	/**
	 * Result code of 1024 for activity results that signal success.
	 */
	public static final int RESULT_SUCCESS = 1024;
	/**
	 * Bundle key under which mUIData is saved and restored.
	 */
	public static final String UIDATA = "uidata";
	public UIData mUIData = null;
    private ProgressDialog2 mProgressDialog = null;
    private CustomProgressDialog mCustomProgressDialog = null;
    private InputMethodManager imm = null;
    private ExitReceiver mExitReciver = null;
    /**
     * Static and shared by all instances; it matches only the exit action that ExitReceiver checks
     * for.
     */
    private static IntentFilter mIntentFilter =
			new IntentFilter("com.weltetia.payment.exit_app");
    private CPTitleBar mTitleBar = null;
    private ScrollView mScrollView = null;
    private OnTitleChangeListener mTitleChangeListener = null;
    private String mBuryName = null;
    private boolean mIsBury = true;
	/**
	 * Called from onCreate only on a fresh start; after recreation mUIData comes from the saved
	 * Bundle instead.
	 */
	protected abstract UIData initUIData();
	
	protected void load(){
		
	}

	public interface OnTitleChangeListener{
		void onSetTitle(String title);
	}

	@Override
	public void onResultInterrupt(int code, String message){
	}

	/**
	 * Relies on imm, which onCreate assigns, so it must not run before onCreate.
	 */
	private void start(Intent intent, int requestCode){
		if(getCurrentFocus()!=null){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Pushes a fragment that can be popped later; the guards skip work once the activity is
	 * finishing or destroyed, and isDestroyed exists only above API 16.
	 */
	public void startFragment(Fragment aFragment) {
		if(isFinishing()){
			return;
		}
		if(Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.JELLY_BEAN){
			if(isDestroyed()){
				return;
			}
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.setCustomAnimations(R.anim.jdpay_general_push_right_in, R.anim.jdpay_general_push_left_out, R.anim.jdpay_general_push_left_in, R.anim.jdpay_general_push_right_out);

		// The class name is used both as the tag and as the back stack name, so
		// backToStackFragment can find the fragment by tag and getLastFragmentName can report the
		// top entry.
		transaction.replace(R.id.jdpay_fragment_container, aFragment, aFragment.getClass().getName());
		transaction.addToBackStack(aFragment.getClass().getName());
		// commitAllowingStateLoss avoids the exception a normal commit throws after
		// onSaveInstanceState; the change may then be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();

		addFragment(aFragment);
	}

    /**
     * Incremented by addFragment and decremented by removeFragment; isLastFragment tests it
     * against 1.
     */
    int fragmentNumbers = 0;

    public void addFragment(Fragment aFragment){
        fragmentNumbers++;
        if(mList != null){
            mList.add(aFragment);
        }
    }

    public void removeFragment(Fragment aFragment){
        fragmentNumbers--;
    }

    List<Fragment> mList = new ArrayList<>();

    /**
     * Same answer as isLastPayInfoFragment on the intercept fragments currently in the manager,
     * returned directly.
     */
    public boolean isSpecifiedFragment(){
        List<Fragment> listData = selectValidFragments(getSupportFragmentManager().getFragments());
        if(isLastPayInfoFragment(listData) ){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 判断列表中最后一个fragment是否为PayInfoFragment，判断后清空列表
     * @param listData
     * @return
     */
    public boolean isLastPayInfoFragment(List<Fragment> listData) {
        // An empty list gives false.
        boolean isLastPayInfo = false;
        int validListSize = listData.size();
        QuanoTorLog.d("isLastPayInfoFragment" , "validList size is :" + validListSize);
        if (validListSize > 0) {
            Fragment fragment = listData.get(validListSize - 1);
            if(fragment instanceof PayInfoFragment2) {
                isLastPayInfo = true;
                QuanoTorLog.d("isLastPayInfo--> " , "true");
            } else {
                QuanoTorLog.e("isLastPayInfo--> " , "false ,name is " + fragment.getClass().getName());
                isLastPayInfo = false;
            }
        }
        // Empties the list the caller passed in, so callers must not reuse it after this call.
        listData.clear();
        return isLastPayInfo;
    }

    /**
     * Returns a new list holding only the BackInterceptFragment entries, in the manager's order;
     * other fragments are dropped.
     */
    public List<Fragment> selectValidFragments(List<Fragment> fragmentList){
        List<Fragment> handleList = new ArrayList<>();
        for( Fragment fragment : fragmentList){
            if(fragment instanceof BackInterceptFragment){
                handleList.add(fragment);
            }
        }
        return handleList;
    }

    public boolean isLastFragment(){
        // True only when exactly one fragment is counted, for example after one startFirstFragment
        // and no pushes.
        if(fragmentNumbers == 1){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Pops asynchronously and decrements the counter; any exception is swallowed.
     */
    public void backToFragment(){
        try{
            getSupportFragmentManager().popBackStack();
            removeFragment(null);
        }catch (Exception e){

        }
    }
    /**
     * Pops every back stack entry one at a time until popBackStackImmediate reports nothing left.
     * It then makes cls the root, reusing an attached instance if one remains or creating one
     * through its no-arg constructor. Exceptions, such as a failed newInstance, are swallowed
     * silently.
     */
    public void backToFragment(Class<? extends Fragment> cls){
        String className = cls.getName();
        FragmentManager fm = getSupportFragmentManager();
        try{
            boolean isPopFlag = true;

            while(isPopFlag){
                isPopFlag = fm.popBackStackImmediate();
            }

            Fragment fragment = findFragmentByName(fm, className);
            if(fragment == null){
                fragment = cls.newInstance();
            }
            startFirstFragment(fragment);
        }catch(Exception e){

        }

    }
    public void backToStackFragment(Class<? extends Fragment> cls){
        String className = cls.getName();
        FragmentManager fm = getSupportFragmentManager();
        // Found only when startFragment pushed it, since that is where the class-name tag is set.
        Fragment f = fm.findFragmentByTag(className);
        if(f!=null){
            // Flag 0 pops the entries above the named one and leaves that entry on top.
            fm.popBackStack(className, 0);
        }else{
            try{
                boolean isPopFlag = true;

                while(isPopFlag){
                    isPopFlag = fm.popBackStackImmediate();
                }

                Fragment fragment = findFragmentByName(fm, className);
                if(fragment == null){
                    fragment = cls.newInstance();
                }
                startFirstFragment(fragment);
            }catch(Exception e){
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
            }
        }
    }

	/**
	 * Scans the attached fragments for the first one whose runtime class name equals name exactly,
	 * skipping null slots. It returns null for an empty manager or when nothing matches.
	 */
	public Fragment findFragmentByName(FragmentManager fm, String name){
		List<Fragment> fragmentList = fm.getFragments();
		if(fragmentList == null || fragmentList.size() <= 0){
			return null;
		}
		for(Fragment fragment:fragmentList){
			if(fragment == null){
				continue;
			}
			String className = fragment.getClass().getName();
			if(className.compareTo(name) == 0){
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Replaces the container without custom animations, without a back stack entry and without
	 * updating the fragment counter.
	 */
	public void startFirstFragmentWithoutAnimation(Fragment aFragment) {
		if(isFinishing()){
			return;
		}
		if(Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.JELLY_BEAN){
			if(isDestroyed()){
				return;
			}
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		transaction.replace(R.id.jdpay_fragment_container, aFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Replaces the container with no back stack entry, so the new fragment becomes the root that
	 * onBackPressed cannot pop; unlike the variant without animation it is counted by addFragment.
	 */
	public void startFirstFragment(Fragment aFragment) {
	    if(isFinishing()){
	        return;
        }
		if(Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.JELLY_BEAN){
			if(isDestroyed()){
				return;
			}
		}
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.jdpay_general_push_right_in, R.anim.jdpay_general_push_left_out, R.anim.jdpay_general_push_left_in, R.anim.jdpay_general_push_right_out);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.replace(R.id.jdpay_fragment_container, aFragment);
        transaction.commitAllowingStateLoss();

        addFragment(aFragment);
    }

	/**
	 * Each live instance registers one of these, so a single exit broadcast finishes all of them.
	 */
	class ExitReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.weltetia.payment.exit_app")){
				finish();
			}
		}
	}
	
	/**
	 * With isBusy true, the network is checked first; when offline it shows a toast, returns false
	 * and no dialog appears. The dialog is created once and reused. Cancel handling is rebuilt on
	 * each call from the current arguments. Cancel code 3 finishes the activity, 2 restarts with a
	 * new StartFragment as root, and any other code only notifies the listener.
	 */
	public boolean showProgress(String tips,boolean isBusy,CancelListener cancelListener, int cancel){
		//检查网络
		if(isBusy && !RunningContext.checkNetWork()){
		    ToastUtil.showText(getString(R.string.general_error_net_unconnect));
			return false;
		}
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog2(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
		
        // The back key can cancel the dialog only when a listener is given or cancel is nonzero.
        mProgressDialog.setCancelable((cancelListener != null || cancel != 0) ? true : false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            	//取消主线程的返回结果
            	ResultHandler.cancel(CPActivity.this);
            	if(cancelListener!=null){
            		cancelListener.onCancel(cancel);
            	}
            	if(cancel == 3){
            		//退出当前activity
            		finish();
            	}else if(cancel == 2){
            		//退出当前fragment
            		startFirstFragment(new StartFragment());
            	}
            }
        });
        mProgressDialog.setMessage(TextUtils.isEmpty(tips) ? getString(R.string.general_common_loading) : tips);
        // When already showing, only the message and cancel handling change and the call still
        // reports success.
        if(mProgressDialog.isShowing()){
        	return true;
        }
        mProgressDialog.show();
        return true;
	}

    /**
     * Same flow as showProgress but on its own CustomProgressDialog, so both dialogs can be shown
     * and dismissed independently.
     */
    public boolean showCustomProgress(String tips, boolean isBusy, CancelListener cancelListener, int cancel) {
        //检查网络
        if (isBusy && !RunningContext.checkNetWork()) {
            ToastUtil.showText(getString(R.string.general_error_net_unconnect));
            return false;
        }
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(this);
            mCustomProgressDialog.setCanceledOnTouchOutside(false);
        }

        mCustomProgressDialog.setCancelable((cancelListener != null || cancel != 0) ? true : false);
        mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                //取消主线程的返回结果
                ResultHandler.cancel(CPActivity.this);
                if (cancelListener != null) {
                    cancelListener.onCancel(cancel);
                }
                if (cancel == 3) {
                    //退出当前activity
                    finish();
                } else if (cancel == 2) {
                    //退出当前fragment
                    startFirstFragment(new StartFragment());
                }
            }
        });
        mCustomProgressDialog.setMessage(TextUtils.isEmpty(tips) ? getString(R.string.general_common_loading) : tips);
        if (mCustomProgressDialog.isShowing()) {
            return true;
        }
        mCustomProgressDialog.show();
        return true;
    }

	/**
	 * Does nothing when no view has focus or the focused view is not attached to a window.
	 */
	public void hideKeyBoard(){
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	                0);
	    }
	}
	
	/**
	 * 正忙 忽略cancel、 list及网络检查
	 */
	protected void showProgress(String tips) {
		showProgress(tips, false, null, 0);
	}
	protected void showProgress(String tips,CancelListener cancelListener) {
		// Cancel code 1 makes the dialog cancelable without finishing the activity or resetting
		// the fragment.
		showProgress(tips, false, cancelListener, 1);
	}

	protected void showProgress(String tips,CancelListener cancelListener, int cancel) {
		showProgress(tips, false, cancelListener, cancel);
	}
	
	
	/**
	 * Requires a network connection, and returns false without a dialog when the activity is
	 * already destroyed on API 17 and above.
	 */
	public boolean showNetProgress(String tips) {
		if(Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN){
			return showProgress(tips, true, null, 0);
		}else if(!isDestroyed()) {
			return showProgress(tips, true, null, 0);
		} else {
			return false;
		}
	}
	
	public boolean showNetProgress(String tips,CancelListener cancelListener) {
		 // Cancel code 1: cancelable, and only the listener is notified.
		 return showProgress(tips, true, cancelListener, 1);
	}

	public boolean showNetProgress(String tips,CancelListener cancelListener, int cancel) {
		return showProgress(tips, true, cancelListener, cancel);
	}

    public boolean showCustomNetProgress(String tips) {
        if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return showCustomProgress(tips, true, null, 0);
        } else if (!isDestroyed()) {
            return showCustomProgress(tips, true, null, 0);
        } else {
            return false;
        }
    }

	public void dismissProgress(){
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
	}

    public void dismissCustomProgress() {
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss();
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Sets the app's class loader so the Serializable UIData classes can be resolved when the
		// Bundle is read back.
		outState.setClassLoader(getClass().getClassLoader());
		super.onSaveInstanceState(outState);
		// Saved after super so the activity's own state is written first; RunningContext then adds
		// its own entries to the same Bundle.
		outState.putSerializable(UIDATA, mUIData);
		RunningContext.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		savedInstanceState.setClassLoader(getClass().getClassLoader());
		super.onRestoreInstanceState(savedInstanceState);
		// Recreation also restores this in onCreate, so postRestoreUIData runs on both paths.
		mUIData = (UIData)savedInstanceState.getSerializable(UIDATA);
		postRestoreUIData(savedInstanceState);
	}
	
	/**
	 * RunningEnvironment is initialised before RunningContext reads its saved values; subclasses
	 * overriding this should call super.
	 */
	protected void postRestoreUIData(Bundle savedInstanceState){
		RunningEnvironment.init(getApplication());
		RunningContext.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Preferences are named by the runtime class, so each subclass has its own store; commit
	 * writes synchronously before returning.
	 */
	protected void setCacheData(String key,Object data){
		SharedPreferences preferences =getSharedPreferences(getClass().getName(),
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();  
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(data));
        editor.commit(); 
	}
	protected Object getCacheData(String key,Class<?> cls){
		SharedPreferences preferences = getSharedPreferences(getClass().getName(),  
	            MODE_PRIVATE);
	    // A missing key yields the empty string, which Gson turns into null rather than an
	    // exception.
	    String strJson = preferences.getString(key, "");
		Gson gson = new Gson();
	    return gson.fromJson(strJson, cls);
	}
	/**
	 * Takes a full Type, for example a TypeToken for a generic list, because a Class alone cannot
	 * carry the element type.
	 */
	protected Object getCacheList(String key,Type type){
		SharedPreferences preferences = getSharedPreferences(getClass().getName(),  
	            MODE_PRIVATE);
	    String strJson = preferences.getString(key, "");
		Gson gson = new Gson();
	    return gson.fromJson(strJson, type);
	}
    protected boolean containCacheData(String key, Object object) {
        SharedPreferences preferences = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
        String strJson = preferences.getString(key, "");
        Gson gson = new Gson();
        // Matches by comparing JSON text, so equal objects match only when Gson serialises them
        // identically; a missing key never matches because toJson never returns an empty string.
        return strJson.equals(gson.toJson(object));
    }
	

    @Override
    public void onBackPressed() {
        int num = getSupportFragmentManager().getBackStackEntryCount();//FragmentManager中存储的同级的fragment的个数
        Fragment lastFragment = null;
        BackInterceptFragment backInterceptFragment = null;
        List<Fragment> list = getSupportFragmentManager().getFragments();//FragmentManager中存储的fragment的总个数
        if(list != null && list.size() > 0){
            // More fragments than back stack entries means the root was added without a back stack
            // entry, so the scan runs from the newest fragment down. For example, with 3 fragments
            // and 2 entries it checks indices 2, 1 and 0 and stops at the first added and visible
            // intercept fragment.
            if(list.size() > num){
                for(int i =list.size()-1; i >=0; i--){
                    if(list.get(i) instanceof BackInterceptFragment){
                        lastFragment = list.get(i);
                        backInterceptFragment = (BackInterceptFragment)lastFragment;
                        if(backInterceptFragment.isAdded()&&backInterceptFragment.isVisible()){//判断添加成功并且可见
                            break;
                        }
                    }
                }
            }else if(num > 0){
                try{
                    if(list.get(num - 1) != null){
                        if(list.get(num - 1) instanceof BackInterceptFragment){
                            lastFragment = list.get(num - 1);
                            backInterceptFragment = (BackInterceptFragment)lastFragment;
                        }
                    }
                }catch (Exception e){
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "list.get exception" );
                }
            }
        }


        // The chosen fragment gets the back press only if it is still added and visible, since the
        // scan may end on a hidden one. When it does not consume the press, the top entry is
        // popped, or with no entries the default back action runs.
        if(backInterceptFragment != null && backInterceptFragment.isAdded() && backInterceptFragment.isVisible()){
            if(!backInterceptFragment.interceptBack()){
                if(num <= 0){
                    super.onBackPressed();
                }else{
                    getSupportFragmentManager().popBackStack();
                }
            }
        }else{
            super.onBackPressed();
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
		// RunningContext and screen metrics are set up before anything reads them during creation.
		RunningContext.init(getApplication());
		
		initScreenParm();
		
		// mUIData is ready before super.onCreate, which is where FragmentActivity recreates saved
		// fragments.
		if (savedInstanceState == null) {
			mUIData = initUIData();
		} else{
			savedInstanceState.setClassLoader(getClass().getClassLoader());
			mUIData = (UIData)savedInstanceState.getSerializable(UIDATA);
			postRestoreUIData(savedInstanceState);
		}

    	super.onCreate(savedInstanceState);
    	
    	imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	mExitReciver = new ExitReceiver();
    	// From Android 13 a runtime receiver needs an explicit export flag; NOT_EXPORTED accepts
    	// only broadcasts from this app.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
    		registerReceiver(mExitReciver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    	}else{
    		registerReceiver(mExitReciver, mIntentFilter);
    	}
    }

	public void initScreenParm() {
        // The static metrics are filled once per process, when any of them is still zero, and then
        // shared by all instances.
        if(RunningContext.sScreenHeight == 0||RunningContext.sScreenWidth==0||
        		RunningContext.sScreenDpi==0){
        	DisplayMetrics displayMetrics =new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    		int w = displayMetrics.widthPixels;
    		int h = displayMetrics.heightPixels;
    		int dpi = displayMetrics.densityDpi;
    		RunningContext.sScreenHeight = h;
    		RunningContext.sScreenWidth = w;
    		RunningContext.sScreenDpi = dpi;
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isFragmentEntryCountZero(){
        List<Fragment> listData = selectValidFragments(getSupportFragmentManager().getFragments());
        boolean isZero = listData.size() == 0;
        listData.clear();
        return isZero;
    }

    /**
     * Looks only at the first intercept fragment and returns it only when it is an SmsFragment
     * that is added and visible; otherwise it returns null.
     */
    public Fragment getSMSFragment(){
        List<Fragment> listData = selectValidFragments(getSupportFragmentManager().getFragments());
        if(listData.size() > 0){
            Fragment fragment = listData.get(0);
            if(fragment.isAdded() && fragment.isVisible() && fragment instanceof SmsFragment){
                return fragment;
            }
        }
        listData.clear();
        return null;
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the window goes away; the exit receiver registered in
        // onCreate is released here.
        dismissProgress();
        dismissCustomProgress();
        super.onDestroy();
    	if(mExitReciver != null)
    		unregisterReceiver(mExitReciver);
    }

    @Override  
    protected void onPause() {  
        super.onPause();
    }

    @Override
	protected void onResume() {
		super.onResume();
		// The container is cached as the scroll target only when the layout makes it a ScrollView;
		// otherwise setScrollView must supply one.
		if(mScrollView==null){
			View view = findViewById(R.id.jdpay_fragment_container);
			if(view instanceof ScrollView){
				mScrollView = (ScrollView) view;
			}
		}
	}
	
	public boolean checkNetWork(){
		if(!RunningContext.checkNetWork()){
            ToastUtil.showText(getString(R.string.general_error_net_unconnect));
			return false;
		}else{
			return true;
		}
	}
	
	@Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Fixes the font scale at 1.0 so the user's system font size does not change this screen's
        // text sizes.
        if (1.0f != configuration.fontScale) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, null);
        }
        return resources;
    }
	

	public void setScrollView(ScrollView scrollView) {
		this.mScrollView = scrollView;
	}

	 
	
	public void scrollToView(View view) {
		scrollToView(view, 300);
	}

	/**
	 * After delay milliseconds, it compares the view's on-screen top with the scroll view height
	 * minus 10 and scrolls when the view starts below that line. For example, with a height of 800
	 * the line is 790; a view at screen y 900 with bottom 950 scrolls by 950 minus 790, which is
	 * 160. Nothing happens if either view is null.
	 */
	public void scrollToView(final View view, int delay) {
		if (view != null&&mScrollView!=null) {
			 
			mScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					int heightOne =mScrollView.getHeight()-10;
					int heightAll = view.getBottom();
					int[] location ={-1,-1}; 
					view.getLocationOnScreen(location);
					int heightTwo =location[1];
					if(heightTwo>heightOne){
					    mScrollView.smoothScrollBy(0, heightAll - heightOne);
					}
				}
			}, delay);
		}
	}

	/**
	 * The title and the listener are updated only when a title bar has been set.
	 */
	public void setSimpleTitle(String title) {
		if(mTitleBar!=null){
			mTitleBar.setSimpleTitle(title);
			if(mTitleChangeListener!=null){
				mTitleChangeListener.onSetTitle(title);
			}
		}
	}
	
	public void setTitleBarVisible(boolean visible) {
		 
		 
	}
	
	public void setActions(List<CPAction> actions) {
		 
		 
	}
	
	/**
	 * titleBar must be non-null; the listener receives the bar's current title text at once.
	 */
	public void setTitleBar(CPTitleBar titleBar) {
		this.mTitleBar = titleBar;
		if(mTitleChangeListener!=null){
			mTitleChangeListener.onSetTitle(titleBar.getTitleTxt().getText().toString());
		}
	}

	public void setOnTitleChangeListener(OnTitleChangeListener titleChangeListener) {
		this.mTitleChangeListener = titleChangeListener;
	}
    /**
     * Null until onCreate has run.
     */
    public InputMethodManager getImm() {
        return imm;
    }

    /**
     * Returns the name of the top back stack entry, which is the fragment class name for entries
     * pushed by startFragment, or an empty string when the stack is empty.
     */
    protected String getLastFragmentName(){
        int num = getSupportFragmentManager().getBackStackEntryCount();//FragmentManager中存储的同级的fragment的个数
        if(num == 0){
            return "";
        }else{
            return getSupportFragmentManager().getBackStackEntryAt(num-1).getName();
        }
    }

	/**
	 * The listener is notified with the bury name through the same title callback.
	 */
	public void setBuryName(String buryName) {
		this.mBuryName = buryName;
		if(mTitleChangeListener!=null){
			mTitleChangeListener.onSetTitle(mBuryName);
		}
	}

	public void setBury(boolean isBury) {
		this.mIsBury = isBury;
	}
	
	/**
	 * True only for SplashFragment and SmsFragment instances.
	 */
	public boolean needRepleaceCurrentFragment (BackInterceptFragment currentFragment) { 
		if(currentFragment instanceof SplashFragment) {
			return true;
		} else if (currentFragment instanceof SmsFragment) {
			return true;
		} else {
			return false; 
		}
	}
}

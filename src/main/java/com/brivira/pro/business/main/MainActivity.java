/*
 * Hosts three bottom tabs (recommend, community, mine) by hiding and showing pre-built fragments
 * in one container, with the selected index kept in currentTab and restored from the saved-state
 * bundle or a launcher extra. On first data load it may route an intent payload to a web or in-app
 * page, then a delayed IO task reports exposure and asks the presenter for version data. Presenter
 * callbacks drive a popup chain: the upgrade dialog, then showLoginPrompt, then the sign popup,
 * and finally a one-time benefit card gated by accessBenefitDialog and a preference flag. It also
 * runs the floating feed-entrance animation, double-tap tab actions and back-to-exit.
 */
package com.brivira.pro.business.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.jd.jrapp.library.sgm.watch.ApmTimeWatcher;
import com.brivira.pro.R;
import com.brivira.pro.base.BaseActivity;
import com.brivira.pro.base.BaseContract;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.bean.TabEntityBean;
import com.brivira.pro.business.community.CommunityFragment;
import com.brivira.pro.business.login.JDPhoneNumLoginActivity;
import com.brivira.pro.business.main.bean.ActivityPopupInfo;
import com.brivira.pro.business.main.contract.MainContract;
import com.brivira.pro.business.main.presenter.MarketingPresenter;
import com.brivira.pro.business.mine.BenefitDetailActivity;
import com.brivira.pro.business.mine.MineFragment;
import com.brivira.pro.business.mine.event.LoginEvent;
import com.brivira.pro.business.mine.model.BenefitVirtualResponse;
import com.brivira.pro.business.mine.model.UpdateInfo;
import com.brivira.pro.business.recommend.GoodsDetailActivity;
import com.brivira.pro.business.recommend.HomeMainFragment;
import com.brivira.pro.business.recommend.HomeMainIndexItemFragment;
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity;
import com.brivira.pro.business.search.event.SearchDarkDataEvent;
import com.brivira.pro.utils.ActivationUtils;
import com.brivira.pro.utils.AbTestUtils;
import com.brivira.pro.utils.DateUtils;
import com.brivira.pro.utils.DeviceInfoUtils;
import com.brivira.pro.utils.DialogUtils;
import com.brivira.pro.utils.LoginUtils;
import com.brivira.pro.utils.SchedulerUtils;
import com.brivira.pro.utils.SpUtils;
import com.brivira.pro.utils.ThemeManager;
import com.brivira.pro.utils.analytics.QidianReporter;
import com.brivira.pro.utils.download.ApkDownloader;
import com.brivira.pro.utils.download.DownloadListener;
import com.brivira.pro.view.dialog.BenefitCardDialog;
import com.brivira.pro.view.dialog.DialogCallbacks;
import com.brivira.pro.view.dialog.FreshUserDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页Activity
 */
public class MainActivity extends BaseActivity implements MainContract.MainView {

    /**
     * Boolean preference read with default true; the first delayed exposure report flips it to
     * false, so later launches report the other event id.
     */
    public static final String FIRST_EXPOSE_SP_KEY = "sp_first_expose";
    // 跳转页面，标志
    public static final String EXTRA_FROM = "extra_from";
    /**
     * EXTRA_FROM value marking a launch from the feed: it suppresses the upgrade dialog and
     * activation tracking and enables the floating feed entrance.
     */
    public static final String TYPE_FROM_FEED = "type_from_feed";
    /**
     * Two reselects of the same tab closer than this many milliseconds count as a double tap.
     */
    private static final int TAB_CLICK_INTERVAL_MS = 600;
    /** Minimum interval in milliseconds between two double-tap refreshes of the home tab. */
    private static final int TAB_REFRESH_INTERVAL_MS = 5000;
    /**
     * Stores "<pin>_<formatted date>" for the last time the sign popup was shown to a logged-in
     * user; showLoginPrompt compares against it so refreshHome is requested at most once per user
     * per date.
     */
    private static final String FRESH_LOGIN_SHOW_DATE_SP_KEY = "sp_new_fresh_login_user_show_date";

    /**
     * Last benefit card created; stays null until the first card is shown and is checked so no new
     * ads request starts while a card is still visible.
     */
    private BenefitCardDialog benefitCardDialog;
    /**
     * Rebuilt on each setFeedEntranceActive call that gets past its early returns, together with
     * translationAnimator.
     */
    private ObjectAnimator alphaAnimator;
    private ObjectAnimator translationAnimator;
    /**
     * Pending 1.5 s main-thread task that starts the slide-in; disposed when the entrance is
     * reactivated or the activity is destroyed.
     */
    private Disposable hideDisposable;

    // 页面容器
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    /** 登录入口 */
    @BindView(R.id.login_bar)
    RelativeLayout loginBar;

    /** 登录按钮 */
    @BindView(R.id.login_btn)
    TextView loginBtn;

    /**
     * Mirrors currentTab; switchTab calls setCurrentTab so programmatic switches (such as back
     * press) also move the indicator.
     */
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;

    /**
     * Shown and played only when launched from the feed while the home tab is selected; hidden and
     * stopped otherwise.
     */
    @BindView(R.id.iv_single_feed_entrance)
    LottieAnimationView singleFeedEntrance;

    /** fragments */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Taken from the fragment manager when it already holds one (after recreation), otherwise
     * created in initFragments.
     */
    private HomeMainFragment homeFragment;
    private MineFragment mineFragment;
    private CommunityFragment communityFragment;

    /**
     * tab index
     */
    public static final int TYPE_HOME = 0;
    public static final int TYPE_COMMUNITY = 1;
    public static final int TYPE_MINE = 2;

    /**
     * tab标题,icon默认值
     */
    private String[] tabTitles = {"推荐", "社区", "我的"};
    /**
     * Index-aligned with tabTitles and the TYPE_ constants; initViews pairs the arrays by index,
     * so all four icon arrays must keep the same length as tabTitles.
     */
    private int[] tabIconsNormal = {
            R.mipmap.icon_home_tab_nor,
            R.mipmap.icon_community_tab_nor,
            R.mipmap.icon_me_tab_nor,
    };

    /**
     * Night variant of the unselected icons, used when ThemeManager reports night mode.
     */
    private int[] tabIconsNormalNight = {
            R.mipmap.icon_home_tab_nor_night,
            R.mipmap.icon_community_tab_nor_night,
            R.mipmap.icon_me_tab_nor_night,
    };

    /**
     * Selected icons for day mode, passed to TabEntityBean before the matching normal icon.
     */
    private int[] tabIconsSelected = {
            R.mipmap.icon_home_tab_pre,
            R.mipmap.icon_community_tab_pre,
            R.mipmap.icon_me_tab_pre,
    };

    /**
     * Selected icons for night mode.
     */
    private int[] tabIconsSelectedNight = {
            R.mipmap.icon_home_tab_pre_night,
            R.mipmap.icon_community_tab_pre_night,
            R.mipmap.icon_me_tab_pre_night,
    };
    /**
     * Filled once in initViews with one entity per title, then handed to tabLayout.
     */
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabItems = new ArrayList<>();
    /**
     * Index into fragments; switchTab reads it as the fragment to hide before overwriting it with
     * the new position.
     */
    private int currentTab = 0;

    /**
     * Set from EXTRA_FROM in initData and may become null when the extra is absent; every
     * comparison calls equals on a constant, so null simply never matches.
     */
    private String sourceFrom = "";
    /**
     * Gate for the benefit card: set once the sign popup flow has finished or was not needed,
     * cleared when that popup reports a logged-out user.
     */
    private boolean accessBenefitDialog = false;
    /**
     * Set after the sign popup is shown to a logged-out user, so showLoginPrompt stops requesting
     * refreshHome for guests.
     */
    private boolean loginPromptShown = false;
    /**
     * Login state captured in onCreate; with hover type 5 it makes showSignInfo skip the popup and
     * go straight to the benefit card.
     */
    private boolean hasLoginOnCreate = false;

    /**
     * Time of the previous tab reselect, used to detect double taps.
     */
    private long lastTabClickTime;
    /**
     * Time of the last double-tap home refresh, throttled by TAB_REFRESH_INTERVAL_MS.
     */
    private long lastRefreshTime;
    /**
     * Shows the sign popup; attached in onCreate and detached in onDestroy.
     */
    private MainDialogController dialogController;
    /**
     * Replaced with a new set on each animated state change; the old one is cancelled first.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * True at start and once a slide-in has started, false after a slide-out;
     * setFeedEntranceActive returns early when it equals the requested state.
     */
    private boolean entranceHidden = true;
    /**
     * Latest requested entrance state, checked by resumeEntranceAnimation when its delayed task
     * fires.
     */
    private boolean feedEntranceActive = false;
    /**
     * Time of the last back press on the home tab, used for the two-press exit.
     */
    private long lastBackPressTime;

    /**
     * Delegates to createMainPresenter so a subclass can swap the presenter; other methods cast
     * presenter to MarketingPresenter, so a replacement must stay of that type.
     */
    @Override
    protected BaseContract.BasePresenter2 createPresenter() {
        return createMainPresenter();
    }

    /**
     * Click target for the floating entrance: opens the single-feed container with the "ABTEST"
     * argument, then reports the click.
     */
    @OnClick(R.id.iv_single_feed_entrance)
    public void entrance(View view) {

        SingleFeedContainerActivity.Companion.start(this, "ABTEST");
        QidianReporter.reportSimpleEvent(this,
                "RecommendFragment",
                "M7001|36887",
                "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with recordLaunchMethodTimeEnd at the end of onCreate to time the method under
        // the "Main" key.
        ApmTimeWatcher.recordLaunchMethodTimeStart("Main");
        // Must run before the tab and view code below, since the base class sets up the layout and
        // the bound views used here.
        super.onCreate(savedInstanceState);
        // get saved tab index
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currTabIndex");
        }

        // get tab from main activity position
        int tabIndexFromLauncher = getIntent().getIntExtra(
                "EXTRA_MAIN_ACTIVITY_POSITION", -1);
        // A launcher extra overrides the saved index; e.g. saved 2 with extra 0 selects tab 0,
        // while extra -1 keeps 2.
        if (tabIndexFromLauncher != -1) {
            currentTab = tabIndexFromLauncher;
        }

        //模拟点击，唤起tab被选中
        tabLayout.setCurrentTab(currentTab);
        // Selects the tab and shows its fragment; switchTab returns without doing anything if
        // fragments is still empty.
        switchTab(currentTab, this);

        /*
          使用EventBus
         */
        EventBus.getDefault().register(this);

        /*
          presenter 初始化
         */
        dialogController = new MainDialogControllerImpl();
        // Controller gets the activity before any presenter callback can call showDialog.
        dialogController.attachActivity(this);

        // Read once here; later login changes do not update it.
        hasLoginOnCreate = LoginUtils.getLoginHelper().hasLogin();

        // 每次创建时重置为默认值
        HomeMainIndexItemFragment.Companion.setSelectedTab(0);

        // screen info
        LogUtils.d("density height = " + ScreenUtils.getScreenHeight() + ", width = " + ScreenUtils.getScreenWidth());
        // Closes the timing started at the top of onCreate.
        ApmTimeWatcher.recordLaunchMethodTimeEnd("Main");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isNightMode() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Same "Main" timing pair around the first focus change, so the window-ready moment is
        // recorded too.
        ApmTimeWatcher.recordLaunchMethodTimeStart("Main");
        super.onWindowFocusChanged(hasFocus);
        ApmTimeWatcher.recordLaunchMethodTimeEnd("Main");
    }

    @Override
    protected void setupStatusBar() {
        // Transparent bar in both modes; only day mode adds the light-status-bar flag, giving dark
        // icons on a light background.
        BarUtils.transparentStatusBar(this);
        if (ThemeManager.getInstance().isNightMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void initViews() {

        // One entity per title, using night or day icons depending on the theme at the time the
        // views are created.
        if (ThemeManager.getInstance().isNightMode()) {
            for (int i = 0; i < tabTitles.length; i++) {
                tabItems.add(new TabEntityBean(tabTitles[i], tabIconsSelectedNight[i], tabIconsNormalNight[i]));
            }
        } else {
            for (int i = 0; i < tabTitles.length; i++) {
                tabItems.add(new TabEntityBean(tabTitles[i], tabIconsSelected[i], tabIconsNormal[i]));
            }
        }
        tabLayout.setTabData(tabItems);

        // onTabSelect switches fragments; onTabReselect handles double taps on the already
        // selected tab.
        tabLayout.setOnTabSelectListener(
                new com.flyco.tablayout.listener.OnTabSelectListener() {

                    @Override
                    public void onTabSelect(int position) {
                        switchTab(position, MainActivity.this);
                    }

                    @Override
                    public void onTabReselect(int position) {
                        // Example: reselects at t=0 and t=400 ms with the last refresh 10 s ago
                        // refresh the home feed; another double tap 3 s later is ignored because
                        // 5000 ms have not passed. lastTabClickTime is updated on every reselect,
                        // so each pair of taps within 600 ms counts.
                        if (currentTab == TYPE_HOME) {
                            // double tap on home tab, refresh at most once per interval
                            if (System.currentTimeMillis() - lastTabClickTime < TAB_CLICK_INTERVAL_MS
                                    && System.currentTimeMillis() - lastRefreshTime > TAB_REFRESH_INTERVAL_MS) {
                                // refresh and update last refresh time
                                ((HomeMainFragment) fragments.get(0)).refreshAll();
                                lastRefreshTime = System.currentTimeMillis();
                            }
                            lastTabClickTime = System.currentTimeMillis();
                        } else if (currentTab == TYPE_COMMUNITY) {
                            if (System.currentTimeMillis() - lastTabClickTime < TAB_CLICK_INTERVAL_MS) {
                                ((CommunityFragment) fragments.get(1)).scrollToTop2();
                            }
                            lastTabClickTime = System.currentTimeMillis();
                        }
                    }
                });

        // Fills fragments, which switchTab and the reselect casts rely on by index.
        initFragments();
        // Debounced so fast repeated taps open the login screen only once; extra_login_action 4
        // tells the login screen where it was started from.
        loginBtn.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                Intent intent = new Intent(MainActivity.this, JDPhoneNumLoginActivity.class);
                intent.putExtra("extra_login_action", 4);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
        // go to certain page
        Intent intent = getIntent();
        // Deep-link handling: runs only when TARGET_TAG, SOURCE and BODY are all non-empty.
        if (intent != null) {
            String type = intent.getStringExtra("TARGET_TAG");
            String source = intent.getStringExtra("SOURCE");
            String body = intent.getStringExtra("BODY");
            sourceFrom = intent.getStringExtra(EXTRA_FROM);

            if (!TextUtils.isEmpty(type)
                    && !TextUtils.isEmpty(source) && !TextUtils.isEmpty(body)) {
                try {
                    // BODY must be JSON with string fields targetType and targetUrl, otherwise
                    // getString throws; sku is optional and becomes "" when absent.
                    JSONObject bodyJsonObj = new JSONObject(body);
                    String targetType = bodyJsonObj.getString("targetType");
                    String targetUrl = bodyJsonObj.getString("targetUrl");
                    String sku = bodyJsonObj.optString("sku");

                    //targetType  0：h5页；1：应用内页面
                    switch (targetType) {
                        // from url
                        case "0":
                            // targetType "0" opens targetUrl as a web page.
                            LoginUtils.openJumpUrl(targetUrl, true, this, "");
                            break;
                        // from in-app
                        case "1":
                            // targetType "1" names an in-app screen; only the goods and benefit
                            // detail screens are recognised, other names do nothing.
                            if (targetUrl.equals("GoodsDetailActivity")) {
                                Intent goodsIntent = new Intent(this, GoodsDetailActivity.class);
                                goodsIntent.putExtra("extra_goods_sku", sku);
                                goodsIntent.putExtra("extra_from_web", true);
                                startActivity(goodsIntent);
                            } else if (targetUrl.equals("BenefitDetailActivity")) {
                                // sku must parse as a long; e.g. an empty sku makes parseLong
                                // throw NumberFormatException, which the catch below absorbs.
                                BenefitDetailActivity.LAUNCHER.start(this, Long.parseLong(sku));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException | NumberFormatException e) {
                    // Failures are only printed; the rest of initData still runs.
                    e.printStackTrace();
                }
            }
        }

        // report user page exposure
        SchedulerUtils.Companion.getIoWorker().schedule(new Runnable() {
            @Override
            public void run() {
                if (getIntent() != null && getIntent().getIntExtra("EXTRA_MAIN_ACTIVITY_POSITION",
                        -1) == -1) {
                    // First exposure since install, or since preferences were cleared, reports one
                    // event id; every later one reports the other.
                    if (SPUtils.getInstance().getBoolean(FIRST_EXPOSE_SP_KEY, true)) {
                        SPUtils.getInstance().put(FIRST_EXPOSE_SP_KEY, false);
                        QidianReporter.reportSkuPageView(MainActivity.this, "MXXQMainActivity", "M7009|25225", "");
                    } else {
                        QidianReporter.reportSkuPageView(MainActivity.this, "MXXQMainActivity", "M7009|25224", "");
                    }
                    // 版本更新
                    reportVersion();

                    //激活事件上报
                    trackLaunch();
                    //切换到推荐页签曝光
                    QidianReporter.reportPageExposure(MainActivity.this,
                            "RecommendFragment",
                            "M7001|32652");

                }
            }
        }, 1000, TimeUnit.MILLISECONDS);

        // 缓存设备信息
        String commandIp = (String) SpUtils.get("COMMAND_IP", "");
        // Device info is rewritten when COMMAND_IP is missing or the whole preference store is
        // empty, otherwise the cached values are kept.
        Map<String, ?> getInfo = SpUtils.getAll();
        if (TextUtils.isEmpty(commandIp) || getInfo.isEmpty()) {
            SpUtils.put("COMMAND_IP", DeviceInfoUtils.getLocalIpAddress());
            SpUtils.putAll(DeviceInfoUtils.buildDeviceInfo());
        }
    }

    @Override
    public void showAdsHtml(AdsHtmlResponse adsHtmlResponse) {
    }

    /**
     * 创建页面的 Presenter
     */
    protected MarketingPresenter createMainPresenter() {
        // Concrete presenter for this screen; callers cast presenter to this type.
        return new MarketingPresenter();
    }

    @Override
    public void showUpgradeDialog(final UpdateInfo info) {
        // Without info the chain stops here: no upgrade dialog and no showLoginPrompt.
        if (info == null) {
            return;
        }

        // Example: installed version code 120 with server code 121 and a description shows the
        // dialog; server code 120, or an empty description, skips straight to showLoginPrompt.
        boolean noVersionUpgrade = info.getVersionCode() <= AppUtils.getAppVersionCode() ||
                TextUtils.isEmpty(info.getDescription());

        // 从 feed 流进入时不弹版本更新弹窗
        if (noVersionUpgrade || TYPE_FROM_FEED.equals(sourceFrom)) {
            showLoginPrompt();
        } else {
            // isForce == 1 flips the two boolean flags given to the dialog; the title shows "V"
            // plus the version name, then the description on a new line.
            DialogUtils.showConfirmDialog(this, "需要升级了！", "V" + info.getVersionName() + "\n" + info.getDescription(),
                    info.isForce() == 1, info.isForce() != 1, "确定", new DialogCallbacks.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm starts the APK download.
                            startDownload(info);
                        }
                    }, "", null, new DialogCallbacks.CancelListener3() {
                        private void onDismissed() {
                            showLoginPrompt();
                        }

                        @Override
                        public void onDismiss() {
                            // After dismissal the app-list permission request runs first, and the
                            // popup chain continues only from its callback.
                            ApkDownloader.Companion.requestAppListPermission(MainActivity.this, () -> {
                                onDismissed();
                                return null;

                            });
                        }
                    }
            );
        }
        //ab 测试
        AbTestUtils.saveStatus(info.getAbTest());
    }

    /**
     * Called from onResume, onCardAction, showSignInfo and 1 s after switching to home; it
     * requires the home tab, a logged-in user and this activity on top, so the card never appears
     * over another screen.
     */
    private void showBenefitDialogIfNeeded() {
        if (currentTab == TYPE_HOME
                && LoginUtils.getLoginHelper().hasLogin()
                // do NOT show benefit popup over other activities
                && ActivityUtils.getTopActivity() == this) {
            // benefit card dialog show only once
            boolean isHintPlusDialog = (boolean) SpUtils.get("is_hint_plus_dialog", false);
            // Debug trace of every gate value used below.
            LogUtils.d("isHintPlusDialog = " + isHintPlusDialog + ", accessBenefitDialog = " + accessBenefitDialog + ", benefitCardDialog = " + benefitCardDialog);
            // Once is_hint_plus_dialog is true no further ads request is made, so the card appears
            // at most once until that preference is cleared.
            if (!isHintPlusDialog && accessBenefitDialog) {
                // Skips the request while a card is still on screen.
                if (benefitCardDialog == null || !benefitCardDialog.isShowing()) {
                    ((MarketingPresenter) presenter).loadAds();
                }
            }
        }
    }

    @Override
    public void showBenefitInfo(BaseResponse<BenefitVirtualResponse> response) {
        // Code 10 is treated as success; any other code, or a null response, shows nothing.
        if (response != null && response.code == 10) {
            final BenefitVirtualResponse benefitInfo = response.data;
            if (benefitInfo != null && !(boolean) SpUtils.get("is_hint_plus_dialog", false)) {
                // The card is created, bound and shown, then the flag is stored so later calls
                // never build another.
                benefitCardDialog = new BenefitCardDialog(MainActivity.this);
                benefitCardDialog.bindBenefit(benefitInfo.getPkgName(),
                        benefitInfo.getStatus(),
                        benefitInfo.getUserVirtualActivateVOS());
                benefitCardDialog.bindBackButton(View.VISIBLE);
                benefitCardDialog.show();
                LogUtils.d("show benefit dialog");
                SpUtils.put("is_hint_plus_dialog", true);
            }
        }
    }

    @Override
    public void showSignInfo(BaseResponse<ActivityPopupInfo> response) {
        // A non-success response or missing data falls through to the benefit card.
        if (response.code == 10 && response.data != null) {
            // Users logged in at creation with hover type 5 skip the sign popup and go straight to
            // the benefit check.
            if (hasLoginOnCreate && response.data.getHoverType() == 5) {
                accessBenefitDialog = true;
                showBenefitDialogIfNeeded();
            } else {
                final MainActivity activity = this;

                // Card actions and a claimed reward open the benefit gate; a not-logged-in report
                // closes it.
                dialogController.showDialog(response.data, activity::onCardAction, new FreshUserDialog.FreshUserCallback() {

                    @Override
                    public void onNotLoggedIn() {
                        accessBenefitDialog = false;
                    }

                    @Override
                    public void onClaimed() {
                        accessBenefitDialog = true;
                        showBenefitDialogIfNeeded();
                    }
                });

                // Logged-in users get today's "<pin>_<date>" stored; guests get loginPromptShown,
                // so the same popup is not requested again.
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    String date = DateUtils.formatDate(System.currentTimeMillis());
                    SPUtils.getInstance().put(FRESH_LOGIN_SHOW_DATE_SP_KEY,
                            LoginUtils.getLoginHelper().getPin() + "_" + date);
                } else {
                    loginPromptShown = true;
                }

                // If the controller did not leave a dialog on screen, the benefit check runs now
                // instead of waiting for a callback.
                if (dialogController.getDialog() == null || !dialogController.getDialog().isShowing()) {
                    accessBenefitDialog = true;
                    showBenefitDialogIfNeeded();
                }
            }
        } else {
            // No usable popup data: open the gate and try the benefit card.
            accessBenefitDialog = true;
            showBenefitDialogIfNeeded();
        }
    }


    /**
     * Button argument is ignored; any card action opens the benefit gate.
     */
    private void onCardAction(View button) {
        accessBenefitDialog = true;
        showBenefitDialogIfNeeded();
    }

    /**
     * 下载操作
     */
    private void startDownload(UpdateInfo info) {
        // Empty URL means no download and no toast.
        if (TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        // Downloads to a file named mxxq.apk, checked against the MD5 from the update info.
        ApkDownloader upgrade = new ApkDownloader(this, "mxxq.apk",
                info.getUrl(), info.getMd5());
        upgrade.setListener(new DownloadListener() {
            @Override
            public void onStart() {
                // Only the start is reported to the user.
                ToastUtils.make().show("开始下载...");
            }

            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onError(Throwable throwable) {
            }

        });
        upgrade.startDownload();
    }

    /**
     * Logged-in: refreshHome runs unless the stored value equals "<pin>_<formatted current date>";
     * e.g. the same user on the same date is skipped, a new user or date is requested. Guests: it
     * runs until loginPromptShown is set.
     */
    private void showLoginPrompt() {
        if (LoginUtils.getLoginHelper().hasLogin()) {
            String date = DateUtils.formatDate(System.currentTimeMillis());
            String lastShowDate = SPUtils.getInstance().getString(FRESH_LOGIN_SHOW_DATE_SP_KEY, "");
            String currentShowDate = LoginUtils.getLoginHelper().getPin() + "_" + date;
            if (!lastShowDate.equals(currentShowDate)) {
                ((MarketingPresenter) presenter).refreshHome();
            }
        } else if (!loginPromptShown) {
            ((MarketingPresenter) presenter).refreshHome();
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, JDPhoneNumLoginActivity.class);
        startActivity(intent);
    }


    /**
     * The new intent is not passed to setIntent, so initData and the delayed task still see the
     * intent that created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // do nothing
    }

    /**
     * initFragments
     */
    private void initFragments() {
        // Reuses fragments the manager restored after recreation, so switchTab does not add
        // duplicates to the container.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeMainFragment) {
                homeFragment = (HomeMainFragment) fragment;
            } else if (fragment instanceof CommunityFragment) {
                communityFragment = (CommunityFragment) fragment;
            } else if (fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
            }
        }
        if (homeFragment == null) {
            homeFragment = HomeMainFragment.newInstance(tabTitles[TYPE_HOME]);
        }
        if (communityFragment == null) {
            communityFragment = CommunityFragment.newInstance(tabTitles[TYPE_COMMUNITY]);
        }
        if (mineFragment == null) {
            mineFragment = MineFragment.Companion.newInstance(tabTitles[TYPE_MINE]);
        }
        // Added in TYPE_ order, so fragments.get(TYPE_X) and the reselect casts return the right
        // fragment.
        fragments.add(homeFragment);
        fragments.add(communityFragment);
        fragments.add(mineFragment);
    }

    /**
     * switch tab to certain position
     */
    public void switchTab(int position, FragmentActivity activity) {

        // Out-of-range positions, including any position while fragments is empty, are ignored.
        if (position >= fragments.size()) {
            return;
        }

        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        Fragment clickFragment = fragments.get(position);
        // Read before currentTab changes, so it is the fragment being left; when both indexes
        // match, the same fragment is hidden and shown again.
        Fragment currentFragment = fragments.get(currentTab);
        currentTab = position;

        mTransaction.hide(currentFragment);
        // Each fragment is added to the container only once; later switches just hide and show.
        if (!clickFragment.isAdded()) {
            mTransaction.add(R.id.fl_container, clickFragment);
        }
        mTransaction.show(clickFragment);
        // this prevents the java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
        mTransaction.commitAllowingStateLoss();
        // Keeps the indicator in step when switchTab is called from code rather than by a tap.
        tabLayout.setCurrentTab(currentTab);
        updateLoginBar();
        trackTabExposure();

        // The benefit check runs 1 s later on the IO worker, only for the home tab.
        if (position == TYPE_HOME) {
            SchedulerUtils.Companion.getIoWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    showBenefitDialogIfNeeded();
                }
            }, 1000, TimeUnit.MILLISECONDS);
        }
        // Passing true lets the entrance appear when the other conditions hold.
        updateSingleFeedEntrance(true);
    }

    private void updateSingleFeedEntrance(boolean home) {
        // The literal equals TYPE_FROM_FEED; all three conditions must hold for the entrance to
        // show and play.
        if (home && "type_from_feed".equals(this.sourceFrom) && currentTab == TYPE_HOME) {
            //从feed入口进入，且当前tab为推荐时，需要播放lottie动画
            singleFeedEntrance.setVisibility(View.VISIBLE);
            singleFeedEntrance.playAnimation();
        } else {
            singleFeedEntrance.setVisibility(View.GONE);
            singleFeedEntrance.cancelAnimation();
        }

    }

    /**
     * Index of the visible tab, matching the TYPE_ constants.
     */
    public int getCurrentTab() {
        return currentTab;
    }

    private void trackTabExposure() {

        // One exposure event per tab on each switch; unknown indexes report nothing.
        switch (currentTab) {
            case TYPE_HOME:
                QidianReporter.reportSkuEvent(this,
                        "RecommendFragment", "M7001|27626", "");
                break;
            case TYPE_COMMUNITY:
                QidianReporter.reportSkuEvent(this, "CommunityFragment",
                        "M1017|27627", "");

                break;
            case TYPE_MINE:
                QidianReporter.reportSkuEvent(this, "MXXQMineFragment",
                        "M7004|27628", "");

                break;
            default:
                break;
        }
    }

    /**
     * 这里是 onSaveInstanceState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("onSaveInstanceState crash..." + currentTab);
        // Saved only when views are bound; onCreate reads this key and falls back to 0 when it is
        // missing.
        if (tabLayout != null) {
            outState.putInt("currTabIndex", currentTab);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state may have changed on another screen, so the bar and the benefit gate are
        // checked again on each resume.
        updateLoginBar();
        showBenefitDialogIfNeeded();

        // Re-shows the entrance that onStart hid.
        updateSingleFeedEntrance(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // false always hides the entrance and stops its animation until onResume runs.
        updateSingleFeedEntrance(false);
    }

    private void updateLoginBar() {

        // The login bar shows only for guests on the home or community tab.
        if (!LoginUtils.getLoginHelper().hasLogin()
                && (currentTab == TYPE_HOME || currentTab == TYPE_COMMUNITY)) {
            loginBar.setVisibility(View.VISIBLE);
        } else {
            loginBar.setVisibility(View.GONE);
        }
    }

    /**
     * reportVersion  上报版本数据
     */
    private void reportVersion() {
        ((MarketingPresenter) presenter).loadHomeData(AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()));
    }

    /**
     * 控制 feed 入口的展开/收起动画
     */
    public void setFeedEntranceActive(boolean active) {
        // Example from rest (entranceHidden true, alpha 1): false fades 1→0.6 and slides 50 dp
        // out, then sets entranceHidden false; a later true builds the reverse set and starts it
        // 1.5 s later if still active.
        feedEntranceActive = active;
        if (active) {
            // A newer activation cancels the pending slide-in so only the latest one fires.
            if (hideDisposable != null && !hideDisposable.isDisposed()) {
                hideDisposable.dispose();
            }
        }
        // Hiding is skipped while the entrance is not fully opaque, for example already faded or
        // mid-animation.
        if (!active && singleFeedEntrance.getAlpha() < 1) {
            return;
        }
        // Nothing to do when the stored state already matches the request.
        if (entranceHidden == active) {
            return;
        }
        // Stops any running set before it is replaced.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        if (active) {
            alphaAnimator = ObjectAnimator.ofFloat(singleFeedEntrance, View.ALPHA, 0.6f, 1f);
            translationAnimator = ObjectAnimator.ofFloat(singleFeedEntrance,
                    View.TRANSLATION_X, SizeUtils.dp2px(50), 0f);
            animatorSet.playTogether(alphaAnimator, translationAnimator);
            // The slide-in set is not started now; resumeEntranceAnimation starts it after 1.5 s
            // on the main worker.
            hideDisposable = SchedulerUtils.Companion.getMainWorker().schedule(new Runnable() {
                @Override
                public void run() {

                    resumeEntranceAnimation();
                }
            }, 1500, TimeUnit.MILLISECONDS);
        } else {
            alphaAnimator = ObjectAnimator.ofFloat(singleFeedEntrance, View.ALPHA, 1f, 0.6f);
            translationAnimator = ObjectAnimator.ofFloat(singleFeedEntrance,
                    View.TRANSLATION_X, 0f, SizeUtils.dp2px(50));
            animatorSet.playTogether(alphaAnimator, translationAnimator);
            // The slide-out starts at once.
            animatorSet.start();
            entranceHidden = false;
        }
    }

    private void resumeEntranceAnimation() {
        // Starts the prepared slide-in only if no later call has turned the entrance off.
        if (feedEntranceActive) {
            animatorSet.start();
            entranceHidden = true;
        }
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back first returns to home.
        if (currentTab != TYPE_HOME) {
            switchTab(TYPE_HOME, this);
        } else {

            // Example: presses 1500 ms apart send the task to the background; presses 2500 ms
            // apart only show the toast again.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.make().setMode("dark").show("再次返回退出免息星球");
                // saved current time for next clicks
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // keep app running in background
                moveTaskToBack(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the controller and EventBus registration, then stops animations and the pending
        // slide-in so none touch the destroyed views.
        dialogController.detachActivity();
        EventBus.getDefault().unregister(this);
        animatorSet.cancel();
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 200 carries a DARK_LIST extra, which is forwarded to EventBus subscribers.
        if (resultCode == 200) {
            ArrayList darkArrayList = data.getParcelableArrayListExtra("DARK_LIST");
            EventBus.getDefault().post(new SearchDarkDataEvent(darkArrayList));
        }
    }

    public void startActivityByClass(Context context, Class<? extends Activity> targetActivity) {
        // Uses the given context rather than this activity to build and start the intent.
        Intent intent = new Intent(context, targetActivity);
        context.startActivity(intent);
    }

    private void trackLaunch() {
        // Activation tracking is skipped for launches from the feed.
        if (!TYPE_FROM_FEED.equals(sourceFrom)) {
            ActivationUtils.start();
        }
    }

    /**
     * Delivered on the main thread; failed logins are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (!event.getSuccess()) {
            return;
        }
        // Waits 3 s, then for login action 6 only, re-runs showLoginPrompt from the IO worker.
        SchedulerUtils.Companion.getIoWorker().schedule(new Runnable() {
            @Override
            public void run() {
                if (event.getLoginAction() == 6) {
                    showLoginPrompt();
                }
            }
        }, 3000, TimeUnit.MILLISECONDS);
    }

}

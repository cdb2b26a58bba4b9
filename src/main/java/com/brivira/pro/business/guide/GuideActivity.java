/*
 * Runs a first-launch onboarding screen. A bundled background video plays while the presenter
 * fetches tags; then the user picks a gender and an age on one fragment, and at least two
 * interests on a second, before being routed home. showAdsHtml splits the tag response by tag type
 * into three lists, which showFragment passes to the fragments as arguments. The fragments report
 * picks back through onGuideDataChanged. btnClick moves step from 0 to 1 to -1, collecting the
 * chosen ids in selectedIds and saving them to preferences. The skip text, or a video end with no
 * age data, sets GUIDE_SKIP and goes straight home, forwarding any route extras from the launching
 * intent.
 */
package com.brivira.pro.business.guide;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.brivira.pro.R;
import com.brivira.pro.base.BaseActivity;
import com.brivira.pro.base.BaseContract;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.business.guide.contract.GuideContract;
import com.brivira.pro.business.guide.fragment.GuideCheckGenderAgeFragment;
import com.brivira.pro.business.guide.fragment.GuideCheckInterestsFragment;
import com.brivira.pro.business.guide.model.GuideDataModel;
import com.brivira.pro.business.guide.presenter.GuidePresenter;
import com.brivira.pro.business.main.MainActivity;
import com.brivira.pro.business.mine.model.UpdateInfo;
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity;
import com.brivira.pro.utils.AbTestUtils;
import com.brivira.pro.utils.SpUtils;
import com.brivira.pro.view.FullScreenVideoView;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements GuideDataListener, GuideContract.View2 {

    //fragment
    private FragmentManager fragmentManager = null;
    /**
     * Reassigned by every showFragment call; each transaction is committed once and not reused.
     */
    private FragmentTransaction fragmentTransaction = null;
    //fragment类
    private GuideCheckGenderAgeFragment genderAgeFragment;
    private GuideCheckInterestsFragment interestsFragment;

    /**
     * Page state read by btnClick: 0 on the gender and age page, 1 on the interest page, and -1
     * once the guide is saved, after which further next clicks match neither branch and do
     * nothing.
     */
    private int step = 0;

    @BindView(R.id.tv_page)
    TextView pageNum;
    @BindView(R.id.btn_guide_next)
    TextView nextBtn;

    //选中的性别、年龄、兴趣标签id的集合
    ArrayList<Integer> selectedIds;
    //选中的兴趣爱好数据
    private ArrayList<GuideDataModel> interestItems = null;

    /**
     * 性别、年龄、兴趣数据缓存
     */
    private ArrayList<GuideDataModel> genderList = null;
    private ArrayList<GuideDataModel> ageList = null;
    private ArrayList<GuideDataModel> interestList = null;

    Drawable placeholderDrawable = null;

    int stateFlag = 0;
    //性别
    int genderId = -1;
    //年龄
    int ageId = -1;

    /**
     * 路由的参数
     */
    String targetTag;
    String source;
    String body;

    private GuidePresenter guidePresenter;

    @Override
    protected BaseContract.BasePresenter2 createPresenter() {
        // guidePresenter is only assigned here, and initData calls it, so this must run before
        // initData.
        return createGuidePresenter();
    }

    @BindView(R.id.video)
    FullScreenVideoView videoView;

    @BindView(R.id.video_layout)
    FrameLayout videoLayout;

    @BindView(R.id.btn_skip)
    Button skipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置成无标题的全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A no-title request only takes effect before any content is added to the window, so it
        // and the fullscreen flags come ahead of super.onCreate.
        super.onCreate(savedInstanceState);
    }

    /**
     * Key written into the "mxxqApp" preference store when the video ends with age data available.
     */
    public static final String IS_OPEN_GUIDE_KEY = "IS_OPEN_GUIDE";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews() {
        // Each extra may still be null even when the intent exists; navigateToHome treats null and
        // empty alike.
        Intent intent = getIntent();
        if (null != intent) {
            targetTag = intent.getStringExtra("TARGET_TAG");
            source = intent.getStringExtra("SOURCE");
            body = intent.getStringExtra("BODY");
        } else {
            targetTag = "";
            source = "";
            body = "";
        }

        pageNum.setText(1 + "/");
        /**
         * 视频链接
         */
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" +
                R.raw.guide_bg));
        videoView.start();
        // The player is only handed out in the prepared callback, so the volume is lowered there
        // to a tenth on both channels.
        videoView.setOnPreparedListener(player -> player.setVolume(0.1f, 0.1f));
        // The natural end of the video leads into the same decision as the skip button.
        videoView.setOnCompletionListener(mp -> onVideoFinished());
        videoView.setOnClickListener(null);
    }

    /**
     * 视频结束：有年龄数据时显示引导页，否则跳过引导直接进入首页
     */
    private void onVideoFinished() {
        // videoView is nulled below after the first run, so a later call from completion or a
        // delayed skip returns here.
        if (null == videoView) {
            return;
        }

        // ageList is filled by showAdsHtml. If the tag response has not arrived yet or held no age
        // tags, the guide is skipped and the user goes straight home. Otherwise the video layer is
        // removed to reveal the guide page underneath.
        if (null != ageList && !ageList.isEmpty()) {
            SPUtils.getInstance("mxxqApp")
                    .put(IS_OPEN_GUIDE_KEY, true);
        } else {
            SpUtils.put("GUIDE_SKIP", true);
            navigateToHome(targetTag, source, body);
        }

        if (null != videoView) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            // Nulling videoView also keeps onStart and onStop from touching the finished player.
            videoView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops while the activity is hidden and restarts in onStart, until the video has
        // finished and videoView is null.
        if (null != videoView) {
            videoView.stopPlayback();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != videoView) {
            videoView.start();
        }
    }

    @Override
    protected void initData() {
        // guidePresenter was set in createPresenter; loadTags ends in showAdsHtml, which builds the
        // lists and shows the first page.
        fragmentManager = getSupportFragmentManager();
        selectedIds = new ArrayList<Integer>();
        //标签加载
        guidePresenter.loadTags(0);
    }

    /**
     * 创建并绑定 presenter
     */
    protected GuidePresenter createGuidePresenter() {
        guidePresenter = new GuidePresenter();
        guidePresenter.attachView(this);
        return guidePresenter;
    }

    @OnClick({R.id.btn_guide_next, R.id.btn_skip, R.id.tv_skip})
    public void btnClick(View v) {

        switch (v.getId()) {
            case R.id.btn_guide_next:
                Log.i("==路由=", "====" + step);
                v.setEnabled(true);
                // Page 0 needs both a gender and an age; genderId and ageId stay -1 until the
                // first fragment reports a pick.
                if (0 == step) {
                    if (genderId == -1) {
                        Toast.makeText(this, "请选择性别", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        if (ageId == -1) {
                            Toast.makeText(this, "请选择年龄段", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // Gender and age ids are added only once, because step moves to 1
                            // right after; interest ids are appended behind them on the next page.
                            selectedIds.add(genderId);
                            selectedIds.add(ageId);
                            pageNum.setText(2 + "/");
                            interestsFragment = new GuideCheckInterestsFragment();
                            interestsFragment.setListener(this);
                            showFragment(interestsFragment);

                            step = 1;
                            nextBtn.setText("进入免息星球");
                        }
                    }
                } else if (1 == step) {
                    // interestItems is the latest list reported by the interest fragment and must
                    // hold at least two entries. For example, picks with ids 7, 9 and 12 make
                    // selectedIds [gender, age, 7, 9, 12].
                    if (null == interestItems || interestItems.size() < 2) {
                        Toast.makeText(this, "至少选择2个兴趣爱好", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        for (GuideDataModel item : interestItems) {

                            int id = item.getId();

                            //把选中的兴趣标签的id都保存到这个集合
                            selectedIds.add(id);
                        }
                        // The chosen ids are saved with IS_COMMIT_GUIDE and GUIDE_SKIP both false,
                        // which sets this path apart from the skip text, where GUIDE_SKIP is true
                        // and the list is empty.
                        SpUtils.put("GUIDE_DATA", selectedIds);
                        SpUtils.put("IS_COMMIT_GUIDE", false);
                        SpUtils.put("GUIDE_SKIP", false);
                        step = -1;

                        //启动主页
                        navigateToHome(targetTag, source, body);
                    }
                }
                break;

            case R.id.btn_skip: {
                // The skip button runs the video-end logic after a 500 ms delay rather than at
                // once; the null check in onVideoFinished covers the video ending during that
                // delay.
                v.postDelayed(() -> skipVideo(), 500);
            }
            break;

            case R.id.tv_skip: {
                SpUtils.put("GUIDE_SKIP", true);
                // An empty list overwrites any GUIDE_DATA saved earlier.
                SpUtils.put("GUIDE_DATA", new ArrayList());
                //跳去首页
                navigateToHome(targetTag, source, body);
            }
            break;

            default:
                break;
        }
    }

    private void skipVideo() {
        onVideoFinished();
    }

    /**
     * 首页路由
     */
    private void navigateToHome(String target, String sourceMsg, String bodyMsg) {
        Intent intent;
        // The A/B flag picks the landing screen: MainActivity when enabled, otherwise the
        // single-feed container tagged with extra_source ABTEST.
        if (AbTestUtils.isTestEnabled()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, SingleFeedContainerActivity.class);
            intent.putExtra("extra_source", "ABTEST");
        }
        // The route values are forwarded only when all three are non-empty; null counts as empty.
        if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(sourceMsg) && !TextUtils.isEmpty(bodyMsg)) {
            intent.putExtra("TARGET_TAG", target);
            intent.putExtra("SOURCE", sourceMsg);
            intent.putExtra("BODY", bodyMsg);
        }
        startActivity(intent);
        // finish removes the guide from the back stack, so going back from the home screen does
        // not return to it.
        finish();
    }

    /**
     * fragment之间的切换
     */
    private void showFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        // Each fragment gets only its own lists: the gender and age fragment gets both of those
        // lists, and any other fragment gets the interest list.
        if (fragment instanceof GuideCheckGenderAgeFragment) {
            bundle.putParcelableArrayList("GUIDE_GENDER_LIST", genderList);
            bundle.putParcelableArrayList("GUIDE_AGE_LIST", ageList);
        } else {
            bundle.putParcelableArrayList("GUIDE_INTERESTED_LIST", interestList);
        }
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever guide fragment is showing, so the interest page takes the
        // place of the gender and age page.
        fragmentTransaction.replace(R.id.guideFrameLayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 接收fragment的数据
     * <p>
     * 0 性别
     * 1 年龄
     * 2 兴趣
     */
    @Override
    public void onGuideDataChanged(int type, Object data) {
        switch (type) {
            case 0:
                // The casts expect a GuideDataModel for types 0 and 1 and an ArrayList for type 2;
                // any other type is ignored.
                GuideDataModel sex = (GuideDataModel) data;
                genderId = sex.getId();
                break;
            case 1:
                GuideDataModel age = (GuideDataModel) data;
                // An age reported as already checked resets ageId to -1, so no age is chosen and
                // the next button stops at the age toast.
                if (age.isChecked()) {
                    ageId = -1;
                } else {
                    ageId = age.getId();
                }

                Log.i("==data==", "ID：" + ageId);
                break;
            case 2:
                // Replaces the previous list rather than merging with it.
                interestItems = (ArrayList) data;
                Log.i("==data==", "====" + interestItems.size());
                break;
        }
    }

    /**
     * 请求回来的数据集合的处理，分开放到各个集合里
     */
    @Override
    public void showAdsHtml(AdsHtmlResponse response) {
        genderList = new ArrayList<GuideDataModel>();
        ageList = new ArrayList<GuideDataModel>();
        interestList = new ArrayList<GuideDataModel>();
        // data is read as a raw list whose elements are converted with String.valueOf, so each
        // element's string form must be JSON for Gson to parse.
        ArrayList adsList = (ArrayList) response.data;

        // With no data the lists stay empty and no fragment is shown, and the video end later
        // skips the guide because ageList is empty.
        if (null != adsList) {
            for (int i = 0; i < adsList.size(); i++) {
                String json = String.valueOf(adsList.get(i));
                Gson gson = new Gson();
                GuideDataModel tempModel = gson.fromJson(json, GuideDataModel.class);
                // Tag type 0 goes to gender, 1 to age and 2 to interests; any other type is
                // dropped.
                switch (tempModel.getTagType()) {
                    case 0:
                        genderList.add(tempModel);
                        break;
                    case 1:
                        ageList.add(tempModel);
                        break;
                    case 2:
                        interestList.add(tempModel);
                        break;
                }
            }
            Log.i("====", "性别数据：" + genderList.size() + "\n 年龄数据：" + ageList.size() + "\n " +
                    "兴趣爱好数据：" + interestList.size());
            // The first page appears only after the tags are split. For example, 2 gender, 5 age
            // and 12 interest tags put 2 and 5 items in its arguments.
            genderAgeFragment = new GuideCheckGenderAgeFragment();
            genderAgeFragment.setListener(this);
            showFragment(genderAgeFragment);
        }
    }

    @Override
    public void showMineInfo(UpdateInfo updateInfo) {
    }
}

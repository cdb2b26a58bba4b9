/*
 * Shows one or more chart images in a swipeable pager and lets the user save the image on the
 * current page to storage. initView binds the pager, the title bar and the save button. initData
 * reads the image list from the intent, or a single image if there is no list, then attaches the
 * adapter and page listener and picks the start page. initData uses viewPager and mTitleCenterTv
 * from initView, so initView must run first. Each page shown goes through loadImg, which keeps the
 * loaded drawable in mCache for startSavePhoto, and saving first needs both storage permissions,
 * requested with code 18 if missing.
 */
package com.fenrelin.live.chart;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrelin.base.BaseActivity;
import com.fenrelin.live.R;
import com.fenrelin.live.chart.adapter.PicturePreviewAdapter;
import com.fenrelin.live.chart.dialog.LiveCustomDialog;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.live.chart.widget.PreviewViewPager;
import com.fenrelin.live.models.ChartConfigResult;
import com.fenrelin.live.permission.PermissionHelper;
import com.fenrelin.utils.ImageLoader2;
import com.fenrelin.utils.Logger2;
import com.fenrelin.utils.MediaUtils;
import com.fenrelin.utils.TimeUtils;
import com.fenrelin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览
 *
 */
public class LivePicturePreviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LivePicturePreviewActivity";
    private List<ChartInfo> mData = new ArrayList<>();
    private PicturePreviewAdapter mAdapter;
    /**
     * Page shown first. It is read from the intent only when there is more than one image;
     * otherwise it stays 0.
     */
    private int idx = 0;
    /**
     * One-shot flag: the first onPageScrolled call loads the page it reports, covering a start
     * page that may never get an onPageSelected call.
     */
    private boolean isFirst = true;
    protected PreviewViewPager viewPager;
    /**
     * Drawable of the last successful load, which startSavePhoto writes out. It is set on
     * success and cleared on a failed load.
     */
    private Drawable mCache;
    private ImageView mTitleBackBtn;
    private TextView mTitleCenterTv;
    private View mTitleContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.jdcn_live_act_preview;
    }

    /**
     * Loads the full image into the page view whose tag equals position; if that page view does
     * not exist yet, nothing is loaded or shown. A loading dialog is queued to appear after 500
     * ms, and both load callbacks remove it, so a load that ends in, say, 200 ms never shows the
     * dialog.
     */
    private void loadImg(int position) {
        Logger2.logError(TAG, "set position:" + position + ",view:" + viewPager
                .findViewWithTag(Integer.valueOf(position)));
        if (viewPager.findViewWithTag(position) != null) {
            // Drops the delayed dialog from an earlier page so that at most one is pending.
            if (showDialog != null) {
                if (viewPager.getHandler() != null) {
                    viewPager.getHandler().removeCallbacks(showDialog);
                }
            }
            if (viewPager.getHandler() != null) {
                // The new runnable is stored in showDialog first, so the load callbacks below
                // remove this one and not an older one.
                viewPager.getHandler().postDelayed(showDialog = new Runnable() {
                    @Override
                    public void run() {
                        showPleaseDialog();
                        if (mLoadingDialog != null) {
                            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                        KeyEvent event) {
                                    // Back on the loading dialog leaves the screen through
                                    // onCancelClicked; returning false leaves the key event
                                    // unconsumed.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        onCancelClicked(mLoadingDialog);
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }, 500);
            }
            ImageView touchImageView = (ImageView) viewPager.findViewWithTag(position)
                    .findViewById(R.id.preview_image);
            ImageLoader2.loadWithCallback(mContext, mData.get(position).url, touchImageView,
                    new ImageLoader2.LoadCallback() {
                        @Override
                        public void onFail() {
                            // Clearing the cache makes the save button do nothing after a failed
                            // load, instead of saving an image from another page.
                            mCache = null;
                            if (viewPager != null) {
                                if (viewPager.getHandler() != null) {
                                    viewPager.getHandler().removeCallbacks(showDialog);
                                }
                            }
                            ToastUtils.showShort(mContext, R.string.jdcn_live_img_load_fail);
                            dismissDialog();
                        }

                        @Override
                        public void onSuccess(Drawable drawable) {
                            mCache = drawable;
                            if (viewPager != null) {
                                if (viewPager.getHandler() != null) {
                                    viewPager.getHandler().removeCallbacks(showDialog);
                                }
                            }
                            dismissDialog();
                        }
                    });
        }
    }

    private void onCancelClicked(DialogInterface dialog) {
        // Result code 100 tells the caller the preview was left while an image was still loading.
        setResult(100);
        finish();
        dialog.dismiss();
    }

    /**
     * Latest delayed dialog runnable; it stays null until loadImg finds a page view and the pager
     * has a handler.
     */
    Runnable showDialog;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        ChartConfigResult previewData = (ChartConfigResult) intent
                .getSerializableExtra("KEY_PREVIEW_DATA");
        // A list extra takes priority over the single-image extra; if neither is present the
        // method returns before setting an adapter, so the pager stays empty.
        if (previewData != null && previewData.imageList != null) {
            mData.addAll(previewData.imageList);
        } else {
            //单张
            ChartInfo img = (ChartInfo) intent.getSerializableExtra("KEY_PREVIEW_IMG");
            if (img == null) return;
            mData.add(img);
        }

        mAdapter = new PicturePreviewAdapter(mContext, mData);
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isFirst) {
                    isFirst = false;
                    loadImg(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: selecting position 2 of 5 pages shows "3/5".
                mTitleCenterTv.setText((position + 1) + "/" + mAdapter.getCount());
                loadImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With one image the counter is hidden and the intent index is not read, so the start page
        // is 0.
        if (mData.size() == 1) {
            mTitleCenterTv.setVisibility(View.GONE);
        } else {
            idx = intent.getIntExtra("KEY_PREVIEW_IDX", 0);
            mTitleCenterTv.setText((idx + 1) + "/" + mAdapter.getCount());
        }
        // The listener is added before this call, so a page change caused here reaches loadImg.
        viewPager.setCurrentItem(idx);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.preview_pager);
        mTitleContainer = findViewById(R.id.live_title);
        // The title bar is transparent over the black preview, with a white back icon and white
        // title text.
        mTitleContainer.setBackgroundColor(getColor(android.R.color.transparent));
        mTitleBackBtn = (ImageView) findViewById(R.id.live_title_back);
        mTitleBackBtn.setImageResource(R.mipmap.jdcn_live_btn_title_back_white);
        mTitleBackBtn.setOnClickListener(this);
        mTitleCenterTv = (TextView) findViewById(R.id.live_title_center);
        mTitleCenterTv.setTextColor(getColor(android.R.color.white));
        // These three are fields of BaseActivity; here the toolbar and status bar are both set to
        // black.
        isOpenWhiteStatusBar = false;
        mToolbarColor = getColor(android.R.color.black);
        mStatusBarColor = getColor(android.R.color.black);
        findViewById(R.id.preview_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.preview_add) {
            // Saving goes ahead only when both read and write permissions are held; otherwise they
            // are requested together, and onRequestPermissionsResult matches the result by code
            // 18.
            if (PermissionHelper.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    && PermissionHelper.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startSavePhoto();
            } else {
                PermissionHelper.requestPermissions(LivePicturePreviewActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
            }
        }
    }

    /**
     * Writes the last loaded image under a "PPT_" name with a timestamp added by TimeUtils. It
     * does nothing when mCache is null, and the cast requires the loader to have returned a
     * BitmapDrawable.
     */
    private void startSavePhoto() {
        if (mCache != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mCache;
            MediaUtils
                    .saveBitmap(mContext, bitmapDrawable.getBitmap(), TimeUtils.appendTimestamp("PPT_"));
            ToastUtils.showShort(mContext, getString(R.string.jdcn_live_img_save_success));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 18) {
            // Both results are checked, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE in the
            // request above.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //保存图片
                startSavePhoto();
            } else {
                // Any denial, or a result with fewer than two entries, shows the explanation
                // dialog instead of saving.
                showPermissionsDialog(getString(R.string.jdcn_live_picture_jurisdiction));
            }
        }
    }

    /**
     * 显示权限错误提示框
     *
     * @param content 提示内容
     */
    protected void showPermissionsDialog(String content) {
        // Skips the dialog while the activity is finishing, because its window is going away.
        if (isFinishing()) {
            return;
        }
        final LiveCustomDialog dialog = new LiveCustomDialog(mContext,
                R.layout.picture_wind_base_dialog);
        // The dialog can be cancelled with back but not by touching outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        final Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tvTitle.setText(getString(R.string.jdcn_live_picture_prompt));
        tv_content.setText(content);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                // The app settings screen opens even when the activity is finishing and the
                // dismiss is skipped.
                PermissionHelper.launchAppDetailsSettings(mContext);
            }
        });
        dialog.show();
    }
}

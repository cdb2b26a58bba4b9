/*
 * Shows the device's images in a three-column grid, loading them page by page through
 * LocalMediaPageLoader, and launches a crop screen for the image the user taps. Loading starts in
 * initData, which needs initView to have created the adapter and folder popup first; the folder
 * list binds the popup and the first folder's first page fills the grid. Tags on the title view
 * hold the shared state: the current bucket id, the folder index and the image count. Switching
 * folders caches the old folder's loaded items, page and has-more flag on its LocalMediaFolder and
 * restores them on return. A successful crop result is handed back to the caller and the activity
 * finishes.
 */
package com.fenrelin.live.chart;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrelin.base.BaseActivity;
import com.fenrelin.live.R;
import com.fenrelin.live.chart.adapter.PictureImageGridAdapter;
import com.fenrelin.live.chart.decoration.GridSpacingItemDecoration;
import com.fenrelin.live.chart.dialog.LiveCustomDialog;
import com.fenrelin.live.chart.listener.OnAlbumItemClickListener;
import com.fenrelin.live.chart.listener.OnPhotoSelectChangedListener;
import com.fenrelin.live.chart.listener.OnQueryDataResultListener;
import com.fenrelin.live.chart.listener.OnRecyclerViewPreloadMoreListener;
import com.fenrelin.live.chart.models.LocalMedia;
import com.fenrelin.live.chart.models.LocalMediaFolder;
import com.fenrelin.live.chart.models.LocalMediaPageLoader;
import com.fenrelin.live.chart.models.PictureMimeType;
import com.fenrelin.live.chart.ucrop.LiveCrop;
import com.fenrelin.live.chart.ucrop.model.CutInfo;
import com.fenrelin.live.chart.widget.FolderPopWindow;
import com.fenrelin.live.chart.widget.RecyclerPreloadView;
import com.fenrelin.utils.ClickThrottle;
import com.fenrelin.utils.DeviceInfo2;
import com.fenrelin.utils.ToastUtils;
import com.fenrelin.utils.FileUtils;
import com.fenrelin.utils.DensityUtil;
import com.fenrelin.utils.ParseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LivePhotoSelectActivity extends BaseActivity implements View.OnClickListener, OnAlbumItemClickListener,
        OnPhotoSelectChangedListener<LocalMedia>, OnRecyclerViewPreloadMoreListener {
    /**
     * Single-image crop path: no CutInfo list is passed, so the cut list in the options stays
     * null.
     */
    private LiveCrop.Options basicOptions() {
        return basicOptions(null);
    }

    /**
     * Builds the crop settings used for every crop started here: a fixed, non-free frame at
     * 375:192 (about 1.95 wide to 1 high), no rotation, hidden bottom controls and JPEG-style
     * quality 90. The option bundle also carries liveRoomId and userId copied from the Intent that
     * started this activity, so the crop screen gets them without extra wiring.
     */
    private LiveCrop.Options basicOptions(ArrayList<CutInfo> cuts) {
        LiveCrop.Options options = new LiveCrop.Options();
        // 圆形裁剪
        options.setCircleDimmedLayer(false);
        // 设置裁剪框边框颜色
        options.setDimmedLayerBorderColor(0);
        // 设置裁剪边框宽度
        options.setCropFrameStrokeWidth(DensityUtil.dpToPx(mContext, 3.0F));
        // 是否显示裁剪框
        options.setShowCropFrame(true);
        // 裁剪框是否可拖拽
        options.setDragFrameEnabled(true);
        // 是否显示网格线
        options.setShowCropGrid(true);
        // 是否可缩放
        options.setScaleEnabled(true);
        // 是否可旋转
        options.setRotateEnabled(false);
        options.isMultipleSkipCrop(true);
        // 隐藏底部工具栏裁剪
        options.setHideBottomControls(true);
        // 压缩质量
        options.setCompressionQuality(90);
        // 裁剪后文件重命名
        options.setRenameCropFileName("");
        // 不是拍照后裁剪
        options.isCamera(false);
        // 裁剪后数据
        options.setCutListData(cuts);
        options.isWithVideoImage(false);
        // 裁剪框固定
        options.setFreeStyleCropEnabled(false);
        // 裁剪框退出动画
        options.setCropExitAnimation(0);
        // 导航栏颜色
        options.setNavBarColor(0);
        // 裁剪宽高比
        options.withAspectRatio(375.0f, 192.0f);
        options.isMultipleRecyclerAnimation(true);
        options.getOptionBundle().putString("liveRoomId",
                getIntent().getStringExtra("liveRoomId"));
        options.getOptionBundle().putString("userId",
                getIntent().getStringExtra("userId"));
        return options;
    }

    /**
     * Cleared when a page request reports no append; loadMoreData does nothing while it is false.
     */
    protected boolean mIsHasMore = true;
    /**
     * One-based page number of the last page requested for the current folder; restored from the
     * folder cache on switch.
     */
    protected int mPage = 1;
    /**
     * Running total of adapter sizes seen by initPageModel's callback; it is added to, never
     * reset, and compared with the result size there.
     */
    protected int oldCurrentListSize;

    protected FolderPopWindow folderWindow;
    private TextView mTitleCenter;
    private View mTitleView;
    private TextView mTvEmpty;
    private RecyclerPreloadView mPhotoSelectRv;
    private PictureImageGridAdapter mAdapter;
    private ImageView mIvArrow;

    /**
     * Page size for loadMoreData: 60, minus mOpenCameraCount when the current bucket tag is -1.
     * For example a count of 3 gives 57; the count is then zeroed so only one page is shortened.
     */
    private int getPageLimit() {
        int limit = 60;
        // The bucket id tag is set to -1 in initView and replaced only by onItemClick.
        int mFirstBucketId = ParseUtils.parseInt(mTitleCenter.getTag(R.id.view_tag));
        if (mFirstBucketId == -1) {
            if (mOpenCameraCount > 0) {
                limit = 60 - mOpenCameraCount;
            }
            mOpenCameraCount = 0;
        }
        return limit;
    }

    /**
     * 检测数据不为空时
     */
    private void hideDataNull() {
        if (mTvEmpty.getVisibility() == View.VISIBLE) {
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the folder list from loadAllMediaData; null shows the data-error placeholder
     * instead. It binds the popup, takes folder 0 as the current folder and requests its first
     * page, using bucket -1 when there is no folder 0.
     */
    private void initPageModel(List<LocalMediaFolder> folders){
        if(folders != null) {
            folderWindow.bindFolder(folders);
            mPage = 1;
            LocalMediaFolder folder = folderWindow.getFolder(0);
            mTitleCenter.setText(folder != null ? folder.getName() :
                    getText(R.string.jdcn_live_title_bar_photo_pick_center));
            mTitleCenter.setTag(R.id.view_count_tag, folder != null ? folder.getImageNum() : 0);
            // Folder 0 is marked current so setLastCacheFolderData caches into the right folder on
            // the first switch.
            mTitleCenter.setTag(R.id.view_index_tag, 0);
            long bucketId = folder != null ? folder.getBucketId() : -1;
            mPhotoSelectRv.setEnabledLoadMore(true);
            LocalMediaPageLoader.getInstance(mContext).loadPageMediaData(bucketId, mPage,
                    new OnQueryDataResultListener<LocalMedia>() {
                        @Override
                        public void onComplete(List<LocalMedia> result, int currentPage, boolean isAppend) {
                            if (!isFinishing()) {
                                dismissDialog();
                                if (mAdapter != null) {
                                    mIsHasMore = true;
                                    // An appending but empty page just asks for the next page.
                                    if (isAppend && result.size() == 0) {
                                        onRecyclerViewPreloadMore();
                                    } else {
                                        int currentSize = mAdapter.getSize();
                                        int resultSize = result.size();
                                        // When the result is shorter than the adapter, no branch
                                        // below runs and the shown items stay.
                                        oldCurrentListSize += currentSize;
                                        if (resultSize >= currentSize) {
                                            if (currentSize > 0 && currentSize < resultSize) {
                                                if (oldCurrentListSize != resultSize) {
                                                    // Example: adapter has 20 items, result has 60 and
                                                    // the total is 20. If the first items match, the
                                                    // result replaces the list; otherwise it is appended
                                                    // to the existing data.
                                                    if (isLocalMediaSame(result.get(0))) {
                                                        mAdapter.bindData(result);
                                                    } else { // 新增数据插入处理
                                                        mAdapter.getData().addAll(result);
                                                    }
                                                } else {
                                                    // 更新原有数据
                                                    mAdapter.bindData(result);
                                                }
                                            } else {
                                                // 更新原有数据
                                                mAdapter.bindData(result);
                                            }
                                        }
                                        // 最终检测一下，要是数据源是空显示占位
                                        if (mAdapter.isDataEmpty()) {
                                            showDataNull(getString(R.string.jdcn_live_picture_empty),
                                                    R.mipmap.jdcn_live_ic_no_data);
                                        } else {
                                            hideDataNull();
                                        }
                                    }
                                }
                            }
                        }
                    });
        } else {
            showDataNull(getString(R.string.jdcn_live_picture_data_exception),
                    R.mipmap.jdcn_live_ic_data_error);
            dismissDialog();
        }
    }

    /**
     * Only sets icon and text when the placeholder is hidden, so an already shown message is not
     * replaced by a later one.
     */
    private void showDataNull(String errorMsg, int mipmapRes) {
        if (mTvEmpty.getVisibility() == View.GONE || mTvEmpty.getVisibility() == View.INVISIBLE) {
            mTvEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, mipmapRes, 0, 0);
            mTvEmpty.setText(errorMsg);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells whether newMedia matches the adapter's first item: paths equal, or both paths pass
     * PictureMimeType.isContent and share the text after the last "/", e.g. ".../media/42" and
     * ".../media/42". Returns false if either item is null.
     */
    private boolean isLocalMediaSame(LocalMedia newMedia) {
        LocalMedia oldMedia = mAdapter.getItem(0);
        if (oldMedia != null && newMedia != null) {
            if (oldMedia.getPath().equals(newMedia.getPath())) {
                return true;
            } else { // uri path
                return PictureMimeType.isContent(newMedia.getPath()) && PictureMimeType.isContent(oldMedia.getPath())
                        && !TextUtils.isEmpty(newMedia.getPath()) && !TextUtils.isEmpty(oldMedia.getPath()) &&
                        newMedia.getPath().substring(newMedia.getPath().lastIndexOf("/") + 1)
                                .equals(oldMedia.getPath().substring(oldMedia.getPath().lastIndexOf("/") + 1));
            }
        } else {
            return false;
        }
    }

    /**
     * Shows the waiting dialog, which initPageModel dismisses on both its success and null
     * branches.
     */
    private void loadAllMediaData() {
        showPleaseDialog();
        LocalMediaPageLoader.getInstance(mContext)
                .loadAllMedia(new OnQueryDataResultListener() {
                    @Override
                    public void onComplete(List result, int currentPage, boolean isAppend) {
                        if (!isFinishing()) {
                            mIsHasMore = true;
                            initPageModel(result);
                        }
                    }
                });
    }

    /**
     * Called by the preload listener near the bottom of the grid. mPage is advanced before the
     * request, so each call fetches the following page of the bucket stored in the title tag.
     */
    private void loadMoreData() {
        if (mAdapter != null && mIsHasMore) {
            mPage++;
            long mFirstBucketId = ParseUtils.parseLong(mTitleCenter.getTag(R.id.view_tag));
            LocalMediaPageLoader.getInstance(mContext).loadPageMediaData(mFirstBucketId, mPage, getPageLimit(),
                    new OnQueryDataResultListener<LocalMedia>() {
                @Override
                public void onComplete(List<LocalMedia> data, int currentPage, boolean isAppend) {
                    if (!isFinishing()) {
                        // The loader's isAppend flag decides whether further pages exist; false
                        // stops all later loadMoreData calls.
                        mIsHasMore = isAppend;
                        if (!mIsHasMore) {
                            if (mAdapter.isDataEmpty()) {
                                // An empty grid in bucket -1 shows the "no pictures" text; any
                                // other bucket shows the "no data" text.
                                showDataNull(getString(mFirstBucketId == -1 ? R.string.jdcn_live_picture_empty :
                                        R.string.jdcn_live_picture_data_null), R.mipmap.jdcn_live_ic_no_data);
                            }
                            return;
                        }
                        hideDataNull();
                        int currentSize = data.size();
                        if (currentSize > 0) {
                            int positionStart = mAdapter.getSize();
                            mAdapter.getData().addAll(data);
                            mAdapter.notifyItemRangeChanged(positionStart,
                                    mAdapter.getItemCount());
                        } else {
                            // An empty page that still reports more data immediately requests the
                            // next one, repeating until a page has items or isAppend is false.
                            onRecyclerViewPreloadMore();
                        }
                        // A page under 10 items may not fill the grid enough to scroll, so
                        // onScrolled is called with the current offsets to run the view's scroll
                        // handling without a user gesture.
                        if (currentSize < 10) {
                            mPhotoSelectRv.onScrolled(
                                    mPhotoSelectRv.getScrollX(),
                                    mPhotoSelectRv.getScrollY());
                        }
                    }
                }
            });
        }
    }

    /**
     * Saves the grid's items, page number and has-more flag on the folder at the current index
     * tag. It must run before isCurrentCacheFolderData, which overwrites that tag with the new
     * index.
     */
    private void setLastCacheFolderData() {
        int mFirstIndex = ParseUtils.parseInt(mTitleCenter.getTag(
                R.id.view_index_tag));
        LocalMediaFolder lastFolder = folderWindow.getFolder(mFirstIndex);
        lastFolder.setData(mAdapter.getData());
        lastFolder.setCurrentDataPage(mPage);
        lastFolder.setHasMore(mIsHasMore);
    }

    /**
     * Marks position as the current folder, then restores its cached items, page and flag if it
     * holds any; false means nothing is cached and the caller must load page 1.
     */
    private boolean isCurrentCacheFolderData(int position) {
        mTitleCenter.setTag(R.id.view_index_tag, position);
        LocalMediaFolder currentFolder = folderWindow.getFolder(position);
        if (currentFolder != null && currentFolder.getData() != null && currentFolder.getData().size() > 0) {
            mAdapter.bindData(currentFolder.getData());
            mPage = currentFolder.getCurrentDataPage();
            mIsHasMore = currentFolder.isHasMore();
            mPhotoSelectRv.smoothScrollToPosition(0);
            return true;
        }
        return false;
    }

    private int mOpenCameraCount;

    @Override
    protected int getLayoutId() {
        return R.layout.jdcn_live_act_photo_select;
    }

    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.live_title_container);
        findViewById(R.id.live_title_cancel).setOnClickListener(this);
        mTitleCenter = findViewById(R.id.live_title_center);
        mTitleCenter.setOnClickListener(this);
        // -1 is the starting bucket id; it differs from any real bucket id, so the first folder
        // pick always counts as a switch.
        mTitleCenter.setTag(R.id.view_tag, -1);
        mTvEmpty = findViewById(R.id.tv_empty);
        mIvArrow = findViewById(R.id.live_title_arrow);
        mPhotoSelectRv = findViewById(R.id.live_photo_list);
        int recyclerViewPredictNumber = 2;
        int spanCount = 3;
        int marginSize = DensityUtil.dpToPx(this, 3.0F);
        mPhotoSelectRv.addItemDecoration(new GridSpacingItemDecoration(spanCount, marginSize, false));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        mPhotoSelectRv.setLayoutManager(gridLayoutManager);
        // 距离底部还剩 recyclerViewPredictNumber 行时开始加载下一页
        mPhotoSelectRv.setReachBottomRow(recyclerViewPredictNumber);
        mPhotoSelectRv.setOnRecyclerViewPreloadListener(this);
        // 取消默认动画
        RecyclerView.ItemAnimator itemAnimator = mPhotoSelectRv.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            // Removing the animator keeps appends and rebinds from flashing items while paging.
            mPhotoSelectRv.setItemAnimator(null);
        }
        mAdapter = new PictureImageGridAdapter(mContext);
        mAdapter.setOnPhotoSelectChangedListener(this);
        mPhotoSelectRv.setAdapter(mAdapter);
        folderWindow = new FolderPopWindow(this);
        folderWindow.setArrowImageView(mIvArrow);
        folderWindow.setOnAlbumItemClickListener(this);
    }

    @Override
    protected void initData() {
        loadAllMediaData();
    }

    @Override
    public void onChange(List selectList) {

    }

    @Override
    public void onPictureClick(LocalMedia media, int position) {
        if (media != null) {
            // 10485760 bytes is 10 × 1024 × 1024, so images over 10 MiB show the warning instead
            // of opening the crop screen.
            if (media.getSize() > 10485760L) {// 图片大小限制
                showPicSizeMaxDialog(getString(R.string.jdcn_live_picture_size_to_long));
                return;
            }
            startCrop(media.getPath(), media.getMimeType());
        }
    }

    @Override
    public void onTakePhoto() {
    }

    @Override
    public void onItemClick(int position, boolean isCameraFolder, long bucketId, String folderName, List<LocalMedia> data) {
        mTitleCenter.setText(folderName);
        long oldBucketId = ParseUtils.parseLong(mTitleCenter.getTag(R.id.view_tag));
        mTitleCenter.setTag(R.id.view_count_tag, folderWindow.getFolder(position) != null ? folderWindow.getFolder(position).getImageNum() : 0);
        if (oldBucketId != bucketId) {
            // 缓存切换相册前的数据
            setLastCacheFolderData();
            // 有缓存数据，直接拿缓存
            if (!isCurrentCacheFolderData(position)) {
                mPage = 1;
                showPleaseDialog();

                LocalMediaPageLoader.getInstance(mContext).loadPageMediaData(bucketId, mPage,
                        new OnQueryDataResultListener<LocalMedia>() {
                            @Override
                            public void onComplete(List<LocalMedia> result, int currentPage, boolean isAppend) {
                                // Set before the isFinishing check, so the has-more flag changes
                                // even if the screen is closing.
                                mIsHasMore = isAppend;
                                if (!isFinishing()) {
                                    // 没有数据时清空之前的列表
                                    if (result.size() == 0) {
                                        // Clearing first makes an empty folder show an empty grid
                                        // instead of the previous folder's items.
                                        mAdapter.clear();
                                    }
                                    mAdapter.bindData(result);
                                    mPhotoSelectRv.onScrolled(0, 0);
                                    mPhotoSelectRv.smoothScrollToPosition(0);
                                    dismissDialog();
                                }
                            }
                        });
            }
        }
        // Stored after the request starts; the callback uses the bucketId parameter, not this tag.
        mTitleCenter.setTag(R.id.view_tag, bucketId);
        folderWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Cancel leaves through onBackPressed; the title toggles the folder popup, which is not
        // shown while it has no folders.
        if (view.getId() == R.id.live_title_cancel) {
            onBackPressed();
        } else if (view.getId() == R.id.live_title_center) {
            if (folderWindow.isShowing()) {
                folderWindow.dismiss();
            } else {
                if (!folderWindow.isEmpty()) {
                    folderWindow.showAsDropDown(mTitleView);
                }
            }
        }
    }

    @Override
    public void onRecyclerViewPreloadMore() {
        loadMoreData();
    }

    /**
     * Shows a one-button notice with the message in the title view and the body view hidden; back
     * can close it, a touch outside cannot.
     */
    protected void showPicSizeMaxDialog(String content) {
        if (isFinishing()) {
            return;
        }
        LiveCustomDialog dialog = new LiveCustomDialog(mContext,
                R.layout.picture_wind_base_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Button commit = dialog.findViewById(R.id.btn_commit);
        commit.setTextColor(getColor(R.color.jdcn_live_delete));
        commit.setText(R.string.jdcn_live_picture_known);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(content);
        tvTitle.setTypeface(Typeface.DEFAULT);
        tvTitle.setPadding(0, DensityUtil.dpToPx(mContext, 30.0F),
                0, DensityUtil.dpToPx(mContext, 30.0F));
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setVisibility(View.GONE);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard avoids dismissing after the activity has begun finishing.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop screen uploaded the picture: the picker closes with its result.
        if (requestCode == LiveCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Any other request or result code, such as a cancelled crop, leaves the picker open
            // so another image can be chosen.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Repeated taps inside the ClickThrottle window are ignored, so a double tap does not open two
     * crop screens; an empty path shows a toast instead.
     */
    protected void startCrop(String origin, String mimeType) {
        if (ClickThrottle.isThrottled()) {
            return;
        }
        if (TextUtils.isEmpty(origin)) {
            ToastUtils.showShortText(mContext, getString(
                    R.string.jdcn_live_picture_not_crop_data));
            return;
        }
        startSingleCropActivity(origin, mimeType, basicOptions());
    }

    /**
     * Opens the crop screen with the source image URI and a fixed temporary output file in the
     * disk cache directory.
     */
    private void startSingleCropActivity(String originalPath, String mimeType, LiveCrop.Options options) {
        boolean isHttp = PictureMimeType.isHasHttp(originalPath);
        // The output suffix comes from the mime type, e.g. "image/png" gives ".png" and the file
        // IMG_CROP_TEMP.png.
        String suffix = mimeType.replace("image/", ".");
        File outPutCropCacheFile = new File(FileUtils.getDiskCacheDir(mContext), "IMG_CROP_TEMP" + suffix);
        Uri uri;
        // HTTP paths and all paths on Android Q or later are parsed as URI strings; older versions
        // wrap the path as a file URI.
        if (isHttp || DeviceInfo2.isAndroidQOrLater()) {
            uri = Uri.parse(originalPath);
        } else {
            uri = Uri.fromFile(new File(originalPath));
        }
        // The fixed temp name is reused for every crop, so a file left from an earlier crop is
        // deleted first.
        if (outPutCropCacheFile.exists()) {
            outPutCropCacheFile.delete();
        }
        LiveCrop.of(uri, Uri.fromFile(outPutCropCacheFile))
                .withOptions(options)
                .startAnimationActivity(this, R.anim.jdcn_live_picture_anim_enter);

    }
}

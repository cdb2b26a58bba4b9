/*
 * Lists a live room's chart images and lets the user choose which one is being taught. refreshData
 * fetches the list with liveRoomId and userId, marks the image in use, shows it big in the bound
 * JDCNChartView and fills the adapter. A teach-button tap sets or clears the image in use through
 * ChartDataProvider.updateUsedImage, then reloads the list and reports through mTeachingCallback.
 * An image tap opens a preview dialog. Callers must call setLiveRoomId and setUserId and then
 * refreshData, because the call made during construction stops at the empty-id check.
 */
package com.fenrelin.live.chart;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.biz.JDCNCallback;
import com.fenrelin.live.chart.adapter.ChartMgrViewAdapter;
import com.fenrelin.live.chart.dialog.LivePreviewDialog;
import com.fenrelin.live.chart.listener.OnItemClickListener;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.live.chart.provider.ChartDataProvider;
import com.fenrelin.live.chart.widget.JDCNLoadingView;
import com.fenrelin.live.models.ChartConfigResult;
import com.fenrelin.utils.AppConfig;
import com.fenrelin.utils.ToastUtils;
import com.fenrelin.utils.b.JdcnCallbackAdapter;

/**
 * 图片上下课管理视图
 */
public class JDCNChartMgrView extends ConstraintLayout {
    private Context mContext;
    /**
     * Optional big/small display that is fed the selected image; every use is null-checked, so the
     * list works without it.
     */
    private JDCNChartView mZoomView;
    private RecyclerView mRvView;
    private ChartMgrViewAdapter mAdapter;
    private String liveRoomId;
    private String userId;
    /**
     * Last deserialized list response, kept so the preview dialog gets the same data the adapter
     * shows.
     */
    private ChartConfigResult result;
    private JDCNLoadingView loadingView;
    private TextView mTitleView;
    private JDCNCallback mTeachingCallback;

    public JDCNChartMgrView(Context context) {
        super(context);
        initView(context);
    }

    public JDCNChartMgrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JDCNChartMgrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Created lazily on the first successful list load, so mAdapter stays null until then.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new ChartMgrViewAdapter(mContext);
            mRvView.setAdapter(mAdapter);
            // The dialog receives the whole response plus the tapped position, so it can index
            // into the same imageList the adapter holds.
            mAdapter.setOnImgClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    LivePreviewDialog picPreviewDialog = new LivePreviewDialog(mContext);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_PREVIEW_DATA", result);
                    bundle.putInt("KEY_PREVIEW_IDX", position);
                    picPreviewDialog.setData(bundle);
                    picPreviewDialog.show();
                }
            });
            mAdapter.setOnTeachBtnClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the adapter's data, which refreshData sets to
                    // result.imageList.
                    final ChartInfo info = mAdapter.getData().get(position);
                    if (info == null) {
                        return;
                    }

                    if (loadingView != null) {
                        loadingView.showLoadingView();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("appName", AppConfig.appName);
                    bundle.putString("appAuthorityKey", AppConfig.secretKey);
                    bundle.putString("businessId", AppConfig.appCode);
                    bundle.putString("liveRoomId", liveRoomId);
                    bundle.putString("userId", userId);
                    // Toggle: tapping the item already in use sends an empty imageId to clear it,
                    // and tapping any other item sends its id. For example, with B in use, tapping
                    // B clears it and tapping C makes C the image in use.
                    bundle.putString("imageId", info.isTeach ? "" : info.imgId);
                    ChartDataProvider.updateUsedImage(bundle, new JdcnCallbackAdapter() {
                        @Override
                        public void onFail(int resultCode, String msg) {
                            // post queues the UI work on the view's main-thread queue, so it is
                            // valid whichever thread runs the callback.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // The toast sits inside the loadingView check, as in
                                    // refreshData's failure path.
                                    if (loadingView != null) {
                                        loadingView.hiddenView();
                                        ToastUtils.showShort(mContext, R.string.jdcn_live_response_net_error);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Bundle bundle) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingView != null) {
                                        loadingView.hiddenView();
                                    }
                                    // Mirrors the toggle above: a cleared image hides the zoom
                                    // view, which also fires that view's own GONE status callback
                                    // if one is set; a newly chosen image is shown big.
                                    if (info.isTeach) {
                                        if (mZoomView != null) {
                                            mZoomView.hidden();
                                        }
                                    } else {
                                        if (mZoomView != null) {
                                            mZoomView.showBig(info);
                                        }
                                    }

                                    // Reloads the list so the isTeach flags come from the server's
                                    // usedImageId; this shows the loading view again.
                                    refreshData();
                                    if (mTeachingCallback != null) {
                                        Bundle bundle = new Bundle();
                                        // Carries the tapped item's id whether the image was set
                                        // or cleared.
                                        bundle.putSerializable("imageId", info.imgId);
                                        // The status codes reuse JDCNChartView's constants: GONE
                                        // after clearing, BIG after setting.
                                        mTeachingCallback.callback(info.isTeach ? JDCNChartView.VIEW_STATUS_GONE : JDCNChartView.VIEW_STATUS_BIG,
                                                "", bundle);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private void initRecycleView() {
        mRvView = findViewById(R.id.live_view_mgr_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvView.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        mRvView.addItemDecoration(decoration);

        mTitleView = findViewById(R.id.live_view_mgr_title);
        // Runs during construction, before any setter can run, so it returns at the empty-id guard
        // without sending a request.
        refreshData();
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.jdcn_live_view_chart_mgr, this);
        loadingView = findViewById(R.id.live_view_mgr_loading);
        initRecycleView();
    }

    /**
     * Sends the same credentials as the other requests plus an image id and event code; both
     * callbacks are empty, so the result and any failure are ignored.
     */
    private void onEvent(String imgId, String eventCode){
            Bundle bundle = new Bundle();
            bundle.putString("appName", AppConfig.appName);
            bundle.putString("appAuthorityKey", AppConfig.secretKey);
            bundle.putString("businessId", AppConfig.appCode);
            bundle.putString("liveRoomId", liveRoomId);
            bundle.putString("userId", userId);
            bundle.putString("imageId", imgId);
            bundle.putString("eventCode", eventCode);
            ChartDataProvider.uploadImageEvent(bundle, new JdcnCallbackAdapter() {
                @Override
                public void onSuccess(Bundle info) {
                }

                @Override
                public void onFail(int resultCode, String msg) {
                }
            });

    }

    public void bindZoomView(JDCNChartView view) {
        mZoomView = view;
    }

    public void refreshData() {
        // Both ids are required; with either one null or empty, nothing is requested and the
        // loading view is not shown.
        if(TextUtils.isEmpty(liveRoomId) || TextUtils.isEmpty(userId)) {
            return;
        }
        if (loadingView != null) {
            loadingView.showLoadingView();
        }

        Bundle bundle = new Bundle();
        bundle.putString("appName", AppConfig.appName);
        bundle.putString("appAuthorityKey", AppConfig.secretKey);
        bundle.putString("businessId", AppConfig.appCode);
        bundle.putString("liveRoomId", liveRoomId);
        bundle.putString("userId", userId);
        // Uses the same parameters as updateUsedImage, without the imageId.
        ChartDataProvider.getImageList(bundle, new JdcnCallbackAdapter() {
            @Override
            public void onFail(int resultCode, String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading view is hidden and the toast shown on every failure,
                        // whether or not a list is already shown.
                        if (loadingView != null) {
                            loadingView.hiddenView();
                            ToastUtils.showShort(mContext, R.string.jdcn_live_response_net_error);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final Bundle data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.hiddenView();
                        }

                        // If the bundle lacks "response", result and the list stay unchanged. If
                        // imageList is null, result is still replaced but the title and adapter
                        // keep their old content.
                        if (data != null && data.containsKey("response")) {
                            result = (ChartConfigResult) data.getSerializable("response");
                            if(result != null && result.imageList != null) {
                                // With an empty usedImageId the loop is skipped: isTeach flags
                                // keep their deserialized values and the zoom view is left as it
                                // is.
                                if(!TextUtils.isEmpty(result.usedImageId)) {
                                    for(ChartInfo info : result.imageList) {
                                        if(info == null) {
                                            continue;
                                        }
                                        // When the zoom view already shows this id, showBig only
                                        // reloads the images, so a repeated refresh does not undo
                                        // a user's shrink to small style.
                                        if(result.usedImageId.equals(info.imgId) && mZoomView != null) {
                                            mZoomView.showBig(info);
                                        }
                                        // Every non-null item is rewritten, so only items matching
                                        // usedImageId end up flagged; null entries are skipped.
                                        info.isTeach = result.usedImageId.equals(info.imgId);
                                    }
                                }

                                // The list size fills the format argument, for example 5 for a
                                // five-image list.
                                mTitleView.setText(getResources().getString(R.string.jdcn_live_chart_teach_head,
                                        result.imageList.size()));
                                // The adapter is created on the first successful load, so this
                                // must come before mAdapter is used.
                                initAdapter();
                                mAdapter.setList(result.imageList);
                            }

                        }

                    }
                });

            }
        });
    }

    /**
     * Does not trigger a reload; call refreshData after both ids are set.
     */
    public void setLiveRoomId(String id) {
        this.liveRoomId = id;
    }

    /**
     * Receives VIEW_STATUS_GONE or VIEW_STATUS_BIG, with the tapped image's id under "imageId",
     * after each successful teach-button update.
     */
    public void setTeachingCallback(JDCNCallback callback) {
        mTeachingCallback = callback;
    }

    public void setUserId(String id) {
        this.userId = id;
    }
}

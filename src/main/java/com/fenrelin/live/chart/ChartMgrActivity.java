/*
 * Shows the pictures saved for one live room and user, and lets the user add, preview or delete
 * them. onResume always calls refreshData, which fetches the list through ChartDataProvider and
 * fills the adapter on the UI thread. Deleting sends the remaining ids plus the removed id, then
 * fetches again. The add button asks for storage permission first and opens the picker. The edit
 * screen gets the same ChartConfigResult snapshot that fills the list. isRefresh, the loading view
 * and result are shared between the pull-to-refresh path and the normal load path.
 */
package com.fenrelin.live.chart;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrelin.base.BaseActivity;
import com.fenrelin.live.R;
import com.fenrelin.live.chart.adapter.ChartMgrAdapter;
import com.fenrelin.live.chart.dialog.LiveCustomDialog;
import com.fenrelin.live.chart.dialog.LivePreviewDialog;
import com.fenrelin.live.chart.listener.OnItemClickListener;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.live.chart.provider.ChartDataProvider;
import com.fenrelin.live.chart.widget.JDCNLoadingView;
import com.fenrelin.live.models.ChartConfigResult;
import com.fenrelin.live.permission.PermissionHelper;
import com.fenrelin.utils.b.JdcnCallbackAdapter;
import com.fenrelin.utils.DoubleClickChecker;
import com.fenrelin.utils.AppConfig;
import com.fenrelin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 图图片管理界面
 */

public class ChartMgrActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView  mPhotosRv;
    private ChartMgrAdapter  mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView mTitleRightBtn;
    /**
     * May be null if the layout lacks the view, so every use checks it first.
     */
    private JDCNLoadingView loadingView;

    private String liveRoomId;
    private String userId;
    /**
     * True while a pull-to-refresh request is pending. It hides the loading overlay, blocks
     * overlapping pulls, and is cleared only in refreshComplete.
     */
    private boolean isRefresh = false;
    /**
     * Last ChartConfigResult from a successful load; null before the first one. The preview dialog
     * and the edit screen receive this same object.
     */
    private ChartConfigResult result;

    @Override
    protected int getLayoutId() {
        return R.layout.jdcn_live_act_chart_mgr;
    }

    @Override
    protected void initData() {
        // Missing extras leave these null, and they are passed on unchecked to requests and child
        // screens.
        liveRoomId = getIntent().getStringExtra("liveRoomId");
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void initView() {
        // Order matters: initRecycleView must set mPhotosRv before initRecycleAdapter attaches the
        // adapter to it.
        initTitleView();
        initSwipeView();
        initRecycleView();
        initRecycleAdapter();
    }


    private void initRecycleAdapter(){
        mAdapter = new ChartMgrAdapter(mContext,new ChartMgrAdapter.OnAddPicClickListener() {
            @Override
            public void onAddPicClick(int pos) {
                    // Repeated taps are filtered per position.
                    if (DoubleClickChecker.isDoubleClick(pos)) {
                        return;
                    }
                    // Both storage permissions must be granted. Otherwise both are requested with
                    // code 18, which onRequestPermissionsResult handles.
                    if (PermissionHelper.checkSelfPermission(mContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            PermissionHelper.checkSelfPermission(mContext,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        startSelectPage();
                    } else {
                        PermissionHelper.requestPermissions(ChartMgrActivity.this,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },18);
                    }

            }
        });
        mPhotosRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes the adapter's current list, so it must match the data last passed to
                // setList.
                ChartInfo chartInfo = mAdapter.getData().get(pos);
                //checkStatus 为 "2" 时直接删除
                if (chartInfo != null && "2".equals(chartInfo.checkStatus)) {
                    submitData(chartInfo.imgId);//删除
                }else {
                    LivePreviewDialog previewDialog = new LivePreviewDialog(mContext);
                    Bundle bundle = new Bundle();
                    // The whole result goes in with the index, so the dialog can page through the
                    // full list starting at the tapped picture.
                    bundle.putSerializable("KEY_PREVIEW_DATA",result);
                    bundle.putInt("KEY_PREVIEW_IDX",pos);
                    previewDialog.setData(bundle);
                    previewDialog.show();
                }
            }
        });
    }

    private void initRecycleView() {
        mPhotosRv = ChartScreenViews.initPhotoList(this);

    }

    private void initSwipeView(){

        mSwipeLayout = findViewById(R.id.swipeLayout);
        //设置拖动刷新响应的颜色 多个颜色轮流显示
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        //设置刷新的响应距离
        mSwipeLayout.setDistanceToTriggerSync(300);
        // 设置背景色
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置刷新的大小 DEFAULT/LARGE
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // Pull gestures call back into onRefresh on this activity.
        mSwipeLayout.setOnRefreshListener(this);

    }

    private void initTitleView(){
        mTitleRightBtn = ChartScreenViews.initTitleBar(this, this,
                R.string.jdcn_live_title_bar_photo_select_center, R.string.jdcn_live_picture_edit);

        // Hidden at first; it is shown only once a load returns a non-empty list.
        mTitleRightBtn.setVisibility(View.GONE);
        loadingView = findViewById(R.id.live_view_mgr_loading);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.live_title_back){
            onBackPressed();
        }else if(v.getId() == R.id.live_title_right){
            // Repeated taps are filtered per view id.
            if (DoubleClickChecker.isDoubleClick(v.getId())) {
                return;
            }
            Intent intent = new Intent(mContext,ChartMgrEditActivity.class);
            intent.putExtra("liveRoomId",liveRoomId);
            intent.putExtra("userId",userId);
            intent.putExtra("KEY_PREVIEW_DATA",result);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A second pull while one request is pending is ignored, so only one refresh runs at a
        // time.
        if (!isRefresh){
            isRefresh = true;
            refreshData();
        }

    }

    //刷新完成
    private void refreshComplete(boolean isSuccess){
        // Called from both request callbacks. It stops the spinner and allows the next pull.
        isRefresh = false;
        mSwipeLayout.setRefreshing(false);
    }

    //启动图片选择界面
    private void  startSelectPage(){
        Intent intent = new Intent(mContext,LivePhotoSelectActivity.class);
        intent.putExtra("liveRoomId",liveRoomId);
        intent.putExtra("userId",userId);
        // There is no result handling for code 17. The list is reloaded by onResume when this
        // screen comes back.
        startActivityForResult(intent,17);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 18) {
            // Only the first entry is checked. That entry is READ_EXTERNAL_STORAGE, the first
            // permission requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSelectPage();
            }else  {
                showPermissionsDialog(getString(R.string.jdcn_live_picture_jurisdiction));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again after returning from the picker or edit screen, so the
        // list always reflects the server.
        refreshData();
    }

    //获取数据
    private void refreshData(){

        // Pull-to-refresh already shows the swipe spinner, so the overlay appears only for
        // non-pull loads.
        if (!isRefresh && loadingView != null) {
            loadingView.showLoadingView();
        }
        Bundle bundle = new Bundle();
        bundle.putString("appName", AppConfig.appName);
        bundle.putString("appAuthorityKey", AppConfig.secretKey);
        bundle.putString("businessId", AppConfig.appCode);
        bundle.putString("liveRoomId", liveRoomId);
        bundle.putString("userId", userId);
        // Both callbacks post their UI work through runOnUiThread before touching views.
        ChartDataProvider.getImageList(bundle, new JdcnCallbackAdapter() {
            @Override
            public void onFail(int resultCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.hiddenView();
                        }
                        // isRefresh is still set here, because refreshComplete runs after. A
                        // failed pull with 5 pictures shown keeps them and shows no toast; a
                        // failed first load with an empty list does.
                        if (!isRefresh &&loadingView != null
                                && mAdapter != null
                                && mAdapter.getData().isEmpty()) {
                            ToastUtils.showShort(mContext, R.string.jdcn_live_response_net_error);
                        }
                        //服务器出错
                        refreshComplete(false);
                    }
                });
            }

            @Override
            public void onSuccess(final Bundle bundle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null){
                            loadingView.hiddenView();
                        }
                        // Without a "response" key, the adapter and result stay as they were. If
                        // the value is null, result becomes null but the list stays.
                        if (bundle!=null && bundle.containsKey("response")){
                            result = (ChartConfigResult)bundle.getSerializable("response");
                            if (result != null && result.imageList != null){
                                mAdapter.setList(result.imageList);
                                if (mTitleRightBtn != null ) {
                                    // The edit button follows the list size, e.g. 0 pictures hides
                                    // it and 3 shows it.
                                    mTitleRightBtn.setVisibility(result.imageList.size()>0?View.VISIBLE:View.GONE);
                                }
                            }
                        }
                        // Runs even when the response was unusable, so the spinner and flag never
                        // stay stuck.
                        refreshComplete(true);
                    }
                });
            }
        });
    }

    //删除图片
    private void submitData(String imgId){

        // Deletion sends the full new order plus the removed id, rather than the id alone.
        List<ChartInfo> list = mAdapter.getData();
        if (list == null){
            return;
        }
        if (loadingView != null) {
            loadingView.showLoadingView();
        }
        ArrayList<String> orderList = new ArrayList<>();
        ArrayList<String> deleteList = new ArrayList<>();

        // imgId must be non-null, since equals is called on it. For a list [a, b, c] and imgId b,
        // orderList becomes [a, c] and deleteList becomes [b]; every entry with a matching id is
        // dropped.
        for(ChartInfo chartInfo:list){
            if (imgId.equals(chartInfo.imgId)){
                continue;
            }
            orderList.add(chartInfo.imgId);
        }
        deleteList.add(imgId);

        Bundle bundle = new Bundle();
        bundle.putString("appName", AppConfig.appName);
        bundle.putString("appAuthorityKey", AppConfig.secretKey);
        bundle.putString("businessId", AppConfig.appCode);
        bundle.putString("liveRoomId", liveRoomId);
        bundle.putString("userId", userId);
        bundle.putStringArrayList("orderList", orderList);
        bundle.putStringArrayList("deleteList", deleteList);
        ChartDataProvider.updateImageList(bundle, new JdcnCallbackAdapter() {
            @Override
            public void onFail(int resultCode, String msg) {

                // On failure the list is not changed; the overlay is hidden and the toast shown
                // only when loadingView exists.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.hiddenView();
                            ToastUtils.showShort(mContext, R.string.jdcn_live_response_net_error);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Bundle bundle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is edited locally. The list is fetched again, which shows the
                        // overlay once more because isRefresh is false.
                        refreshData();
                    }
                });
            }
        });

    }


    //提示权限未开启
    protected void showPermissionsDialog(final String confirmButtonTxt) {
        // A dialog cannot be shown for an activity that is finishing.
        if (isFinishing()) {
            return;
        }
        final LiveCustomDialog dialog = new LiveCustomDialog(mContext,R.layout.picture_wind_base_dialog);
        dialog.setBackground(R.drawable.jdcn_live_picture_dialog_shadow);
        dialog.setCancelable(true);
        // Back can close it, but touches outside cannot.
        dialog.setCanceledOnTouchOutside(false);

        Button bt_commit = dialog.findViewById(R.id.btn_commit);
        TextView tv_title = dialog.findViewById(R.id.tvTitle);
        TextView tv_content = dialog.findViewById(R.id.tv_content);

        tv_title.setText(getString(R.string.jdcn_live_picture_prompt));
        // The argument fills the content text, not the button.
        tv_content.setText(confirmButtonTxt);
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                // Settings open on every tap, even when the dismiss is skipped.
                PermissionHelper.launchAppDetailsSettings(mContext);
            }
        });
        dialog.show();
    }

}

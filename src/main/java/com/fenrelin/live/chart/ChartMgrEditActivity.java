/*
 * Shows a room's picture list for reordering and deletion, then sends the result to the server.
 * The list comes from the intent's ChartConfigResult into the adapter. Drags reorder the adapter's
 * own list in place and renumber idx when they end, and the adapter reports whether rows are
 * ticked to switch the delete button. Both "done" and delete go through submit, which splits rows
 * into kept ids in display order and deleted ids and calls ChartDataProvider. Success finishes the
 * screen unless a delete leaves rows behind, in which case the screen stays with the remaining
 * rows.
 */
package com.fenrelin.live.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.base.BaseActivity;
import com.fenrelin.live.R;
import com.fenrelin.live.biz.JDCNCallback;
import com.fenrelin.live.chart.adapter.ChartMgrEditAdapter;
import com.fenrelin.live.chart.dialog.LivePreviewDialog;
import com.fenrelin.live.chart.listener.OnItemClickListener;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.live.chart.provider.ChartDataProvider;
import com.fenrelin.live.models.ChartConfigResult;
import com.fenrelin.utils.ToastUtils;
import com.fenrelin.utils.b.JdcnCallbackAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits the room's picture list (extras liveRoomId, userId, KEY_PREVIEW_DATA): drag rows by their
 * handle to reorder, tick rows and delete them, "done" saves the order.
 */
public class ChartMgrEditActivity extends BaseActivity implements View.OnClickListener {
    private ChartMgrEditAdapter mAdapter;
    private Button mDeleteBtn;
    private String liveRoomId;
    private String userId;
    /**
     * The intent's list wrapper; it is reused for previews so the dialog gets the rows in their
     * on-screen order.
     */
    private ChartConfigResult result;

    @Override
    protected int getLayoutId() {
        return R.layout.jdcn_live_act_chart_edit;
    }

    @Override
    protected void initView() {
        ChartScreenViews.initTitleBar(this, this, R.string.jdcn_live_picture_edit, R.string.jdcn_live_picture_done);
        mDeleteBtn = findViewById(R.id.live_edit_delete);
        mDeleteBtn.setOnClickListener(this);
        // Stays disabled until the adapter reports a ticked row.
        mDeleteBtn.setEnabled(false);

        RecyclerView photos = ChartScreenViews.initPhotoList(this);
        mAdapter = new ChartMgrEditAdapter(mContext);
        mAdapter.setCheckedCallback(new JDCNCallback() {
            @Override
            public void callback(int code, String msg, Bundle info) {
                // Only code 1 enables the delete button; any other code disables it.
                mDeleteBtn.setEnabled(code == 1);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                LivePreviewDialog previewDialog = new LivePreviewDialog(mContext);
                Bundle bundle = new Bundle();
                result.imageList = mAdapter.getData();   // the rows in their current order
                bundle.putSerializable("KEY_PREVIEW_DATA", result);
                bundle.putInt("KEY_PREVIEW_IDX", pos);
                previewDialog.setData(bundle);
                previewDialog.show();
            }
        });
        // Vertical drag only, with swipe directions 0, so rows can be reordered but never swiped
        // away.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press does not start a drag, so a drag must be started explicitly; for
                // that the helper is passed to the adapter below.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // Called once the drag settles; renumbering here rather than in onMove writes idx once
            // per drag, then every row is rebound.
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                renumber();
                mAdapter.notifyDataSetChanged();
            }
        });
        touchHelper.attachToRecyclerView(photos);
        mAdapter.setTouchEditHelper(touchHelper);
        photos.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // mAdapter is used below, so this relies on initView having run first.
        liveRoomId = getIntent().getStringExtra("liveRoomId");
        userId = getIntent().getStringExtra("userId");
        result = (ChartConfigResult) getIntent().getSerializableExtra("KEY_PREVIEW_DATA");
        List<ChartInfo> list = new ArrayList<>();
        if (result != null && result.imageList != null) {
            for (ChartInfo info : result.imageList) {
                if (info != null) {
                    // Ticks are cleared and null entries dropped, so the screen opens with nothing
                    // ticked.
                    info.isChecked = false;
                    list.add(info);
                }
            }
        }
        mAdapter.setList(list);
    }

    /** Moves a row (as a drag does) and keeps the list order. */
    void moveItem(int from, int to) {
        List<ChartInfo> list = mAdapter.getData();
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        mAdapter.notifyItemMoved(from, to);
    }

    /**
     * Writes one-based idx strings in list order, so the first row gets "1".
     */
    private void renumber() {
        List<ChartInfo> list = mAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).idx = String.valueOf(i + 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.live_title_right) {
            submit(false);
        } else if (v.getId() == R.id.live_edit_delete) {
            submit(true);
        }
    }

    /** Sends the order of the rows left (without the ticked ones when deleting) and the deleted ids. */
    private void submit(final boolean deleteChecked) {
        final ArrayList<String> orderList = new ArrayList<>();
        ArrayList<String> deleteList = new ArrayList<>();
        final List<ChartInfo> kept = new ArrayList<>();
        // With deleteChecked false no row is deleted, so orderList holds every id and deleteList
        // is sent empty.
        for (ChartInfo info : mAdapter.getData()) {
            if (deleteChecked && info.isChecked) {
                deleteList.add(info.imgId);
            } else {
                orderList.add(info.imgId);
                kept.add(info);
            }
        }
        showPleaseDialog();
        // The bundle from roomRequest carries the room and user; both lists are added to it.
        Bundle bundle = ChartDataProvider.roomRequest(liveRoomId, userId);
        bundle.putStringArrayList("orderList", orderList);
        bundle.putStringArrayList("deleteList", deleteList);
        ChartDataProvider.updateImageList(bundle, new JdcnCallbackAdapter() {
            @Override
            public void onSuccess(Bundle info) {
                // runOnUiThread moves the view work to the UI thread, whichever thread the
                // callback comes on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // Saving the order, or a delete that removed every row, ends the screen;
                        // otherwise the screen stays on the rows that were kept.
                        if (!deleteChecked || kept.isEmpty()) {
                            finish();
                            return;
                        }
                        // The adapter now holds the kept rows, and renumber closes the gaps left
                        // by the deleted ones, e.g. keeping rows 1, 3 and 4 gives 1, 2 and 3.
                        mAdapter.setList(kept);
                        renumber();
                        // No ticked rows remain, so delete is disabled again.
                        mDeleteBtn.setEnabled(false);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // The list is left as it was, so the user can retry.
                        ToastUtils.showShort(mContext, R.string.jdcn_live_response_net_error);
                    }
                });
            }
        });
    }
}

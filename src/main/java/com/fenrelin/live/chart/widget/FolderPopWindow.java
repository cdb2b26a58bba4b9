/*
 * A RecyclerView of folders shown as a popup. Folder data lives only in the adapter, which
 * getFolder and isEmpty read. The arrow turns to 180 on showAsDropDown and back to 0 in dismiss,
 * so every way the popup closes resets it.
 */
package com.fenrelin.live.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.chart.adapter.PictureAlbumDirectoryAdapter;
import com.fenrelin.live.chart.listener.OnAlbumItemClickListener;
import com.fenrelin.live.chart.models.LocalMediaFolder;

import java.util.List;

/**
 * The drop-down list of picture folders under the photo picker's title; the title arrow turns while it shows.
 */
public class FolderPopWindow extends PopupWindow {
    private final PictureAlbumDirectoryAdapter adapter = new PictureAlbumDirectoryAdapter();
    private ImageView arrowView;

    public FolderPopWindow(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable set, so a tap outside or the
        // back key closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        adapter.bindFolderData(folders);
    }

    public LocalMediaFolder getFolder(int position) {
        List<LocalMediaFolder> folders = adapter.getFolderData();
        // A position outside the list returns null instead of throwing.
        return position >= 0 && position < folders.size() ? folders.get(position) : null;
    }

    public boolean isEmpty() {
        return adapter.getFolderData().isEmpty();
    }

    public void setArrowImageView(ImageView arrowView) {
        this.arrowView = arrowView;
    }

    public void setOnAlbumItemClickListener(OnAlbumItemClickListener listener) {
        adapter.setOnAlbumItemClickListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (arrowView != null) {
            arrowView.setRotation(180);
        }
    }

    @Override
    public void dismiss() {
        // Outside-touch and back dismissal both come through dismiss(), so the arrow is reset each
        // time.
        super.dismiss();
        if (arrowView != null) {
            arrowView.setRotation(0);
        }
    }
}

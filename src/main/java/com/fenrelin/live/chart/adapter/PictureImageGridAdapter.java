/*
 * Shows a grid of LocalMedia thumbnails and reports a tapped picture, with its bind-time position,
 * to the OnPhotoSelectChangedListener. Before reporting, a tap checks that the picture's real path
 * still exists on disk, showing a hint for its type instead if it does not, and starts
 * MediaUtils.fixOrientationAsync for the image. Size, emptiness and item lookups treat a null list
 * as empty.
 */
package com.fenrelin.live.chart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.listener.OnPhotoSelectChangedListener;
import com.fenrelin.live.chart.models.LocalMedia;
import com.fenrelin.live.chart.models.PictureMimeType;
import com.fenrelin.utils.ImageLoader2;
import com.fenrelin.utils.MediaUtils;
import com.fenrelin.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LocalMedia> data = new ArrayList<>();
    private List<LocalMedia> selectData = new ArrayList<>();
    private Context context;
    private OnPhotoSelectChangedListener imageSelectChangedListener;

    public PictureImageGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null is replaced by an empty list; otherwise the caller's list is kept by reference, so
     * clear() below empties that same list.
     */
    public void bindData(List<LocalMedia> list) {
        if (list == null) list = new ArrayList<>();
        this.data = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place without notifying RecyclerView, so the caller must notify
     * afterwards to update the grid.
     */
    public void clear() {
        if (getSize() > 0) {
            data.clear();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<LocalMedia> getData() {
        return data == null ? new ArrayList<LocalMedia>() : data;
    }

    /**
     * Returns null only for an empty list; otherwise position must lie within the list.
     */
    public LocalMedia getItem(int position) {
        return getSize() > 0 ? data.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public List<LocalMedia> getSelectedData() {
        return selectData == null ? new ArrayList<LocalMedia>() : selectData;
    }

    public int getSelectedSize() {
        return selectData == null ? 0 : selectData.size();
    }

    public int getSize() {
        return data == null ? 0 : data.size();
    }

    public boolean isDataEmpty() {
        return data == null || data.size() == 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder contentHolder = (ViewHolder) holder;
        final LocalMedia image = data.get(position);
        // Writes the holder's adapter position into the media item on each bind, so the item
        // carries the row it was last bound to.
        image.position = contentHolder.getAdapterPosition();
        String path = image.getPath();
        final String pictureType = image.getMimeType();
        ImageLoader2.loadWithCallback(context, path, contentHolder.ivPicture, null);
        contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = image.getRealPath();
                // An empty real path skips the existence check and goes on to report the click; a
                // non-empty path whose file is gone shows the hint for the mime type and stops.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (!file.exists()) {
                        ToastUtils.showShortText(context, PictureMimeType.getHint(context, pictureType));
                        return;
                    }
                }

                // position is the bind-time value captured here, not one read at click time.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MediaUtils.fixOrientationAsync(context, image, true, true, null);
                // The listener is called without a null check, so setOnPhotoSelectChangedListener
                // must be called before any tap.
                imageSelectChangedListener.onPictureClick(image, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jdcn_live_item_photo_pick, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener listener) {
        imageSelectChangedListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        View contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        }
    }
}

/*
 * Lists local media folders, showing each folder's first image, its name and image count, with the
 * checked folder marked as selected. Tapping a row moves the checked flag to that folder alone,
 * rebinds all rows so the selection follows, and then passes the folder's position, camera flag,
 * bucket id, name and data to the album click listener.
 */
package com.fenrelin.live.chart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.listener.OnAlbumItemClickListener;
import com.fenrelin.live.chart.models.LocalMediaFolder;
import com.fenrelin.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class PictureAlbumDirectoryAdapter extends RecyclerView.Adapter<PictureAlbumDirectoryAdapter.ViewHolder> {

    private List<LocalMediaFolder> folders = new ArrayList<>();
    private OnAlbumItemClickListener onAlbumItemClickListener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LocalMediaFolder folder = folders.get(position);
        String folderName = folder.getName();
        int imageNum = folder.getImageNum();
        String imagePath = folder.getFirstImagePath();
        boolean isChecked = folder.isChecked();
        // The selected state mirrors the folder's checked flag, so rows must be bound again after
        // the flag changes.
        holder.itemView.setSelected(isChecked);
        ImageLoader2.load(holder.itemView.getContext(), imagePath, holder.ivFirstImage);
        Context context = holder.itemView.getContext();
        // Any folder whose getOfAllType is not -1 is labelled with the camera roll string instead
        // of its own name; the click listener still receives getName.
        if (folder.getOfAllType() != -1) {
            folderName = context.getString(R.string.jdcn_live_picture_camera_roll);
        }
        holder.tvFolderName.setText(folderName);
        holder.tvFolderNum.setText(String.valueOf(imageNum));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set a tap does nothing, not even a change of selection.
                if (onAlbumItemClickListener != null) {
                    int size = folders.size();
                    // All flags are cleared before the tapped folder is set, so only the tapped
                    // folder is left checked.
                    for (int i = 0; i < size; i++) {
                        LocalMediaFolder folder = folders.get(i);
                        folder.setChecked(false);
                    }
                    folder.setChecked(true);
                    notifyDataSetChanged();
                    // position is the value given at bind; the notifyDataSetChanged above makes
                    // every row bind again with current positions.
                    onAlbumItemClickListener.onItemClick(position, folder.isCameraFolder(), folder.getBucketId(), folder.getName(), folder.getData());

                }
            }
        });
    }

    @Override
    public PictureAlbumDirectoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_album_folder_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindFolderData(List<LocalMediaFolder> folders) {
        // A null list becomes an empty one, so getItemCount and binding never meet null; a
        // non-null list is kept by reference.
        this.folders = folders == null ? new ArrayList<LocalMediaFolder>() : folders;
        notifyDataSetChanged();
    }

    public List<LocalMediaFolder> getFolderData() {
        return folders == null ? new ArrayList<LocalMediaFolder>() : folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setOnAlbumItemClickListener(OnAlbumItemClickListener onAlbumItemClickListener) {
        this.onAlbumItemClickListener = onAlbumItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFirstImage;
        TextView tvFolderName;
        TextView tvFolderNum;

        public ViewHolder(View view) {
            super(view);
            ivFirstImage = (ImageView) view.findViewById(R.id.first_image);
            tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
            tvFolderNum = (TextView) view.findViewById(R.id.tv_folder_num);
        }

    }
}

/*
 * Reports a tap on an album folder row with its folder identity and loaded media.
 */
package com.fenrelin.live.chart.listener;

import com.fenrelin.live.chart.models.LocalMedia;

import java.util.List;

public interface OnAlbumItemClickListener {
    void onItemClick(int position, boolean isCameraFolder, long bucketId, String folderName, List<LocalMedia> data);
}

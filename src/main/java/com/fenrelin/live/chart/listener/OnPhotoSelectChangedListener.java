/*
 * Picture grid callbacks: selection changed, a picture tapped, or the take-photo cell.
 */
package com.fenrelin.live.chart.listener;

import java.util.List;

public interface OnPhotoSelectChangedListener<T> {
    void onChange(List<T> selectData);

    void onPictureClick(T media, int position);

    void onTakePhoto();
}

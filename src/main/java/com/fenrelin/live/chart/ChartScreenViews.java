package com.fenrelin.live.chart;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.widget.FullyLinearLayoutManager;

/**
 * The title bar and the photo list the picture screens share (ids live_title_back, live_title_center,
 * live_title_right, live_edit_photos of their layouts).
 */
public final class ChartScreenViews {
    private ChartScreenViews() {
    }

    /** Back and right button tap to the listener, title and right button texts set; returns the right button. */
    public static TextView initTitleBar(Activity activity, View.OnClickListener listener, int titleRes, int rightRes) {
        activity.findViewById(R.id.live_title_back).setOnClickListener(listener);
        ((TextView) activity.findViewById(R.id.live_title_center)).setText(titleRes);
        TextView right = activity.findViewById(R.id.live_title_right);
        right.setText(rightRes);
        right.setOnClickListener(listener);
        return right;
    }

    /** The photo list, laid out as one full-height column. */
    public static RecyclerView initPhotoList(Activity activity) {
        RecyclerView photos = activity.findViewById(R.id.live_edit_photos);
        photos.setLayoutManager(new FullyLinearLayoutManager(activity));
        return photos;
    }
}

/*
 * Shows the chosen chart image either big (full image plus shrink button) or small (a thumbnail
 * panel), and starts hidden. showBig and showSmall load both images, record the current ChartInfo
 * and report the new style to statusCallback. showBigViewStyle and showSmallViewStyle, reached by
 * clicks, switch visibility only and send no status. hidden clears the current info, and
 * updateChartView picks big or small from the current visibility and image id.
 */
package com.fenrelin.live.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrelin.live.R;
import com.fenrelin.live.biz.JDCNCallback;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.utils.DensityUtil;
import com.fenrelin.utils.ImageLoader2;

/**
 * 图片展示
 */
public class JDCNChartView extends ConstraintLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mBigBtn, mSmallImg;
    private ImageView mImg;
    private LinearLayout mSmallView;
    /**
     * Margins for the small panel, 0 until setSmallViewMargin(int, int) changes them.
     */
    private int mSmallViewMarginBottom = 0;
    private int mSmallViewMarginRight = 0;
    /**
     * Image currently shown; null before the first show and after hidden, and used to skip
     * repeated shows of the same id.
     */
    private ChartInfo mInfo;

    /**
     * Status codes sent to statusCallback and reused by JDCNChartMgrView's teaching callback.
     */
    public static final int VIEW_STATUS_GONE = 0;
    public static final int VIEW_STATUS_BIG = 1;
    public static final int VIEW_STATUS_SMALL = 2;
    private JDCNCallback statusCallback;

    private View.OnClickListener mBigImgClick;

    public JDCNChartView(Context context) {
        super(context);
        initViews(context);
    }

    public JDCNChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public JDCNChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.jdcn_live_chat_view, this);

        mImg = findViewById(R.id.jdcn_live_chart_zoom_img);
        mImg.setOnClickListener(this);

        mSmallImg = findViewById(R.id.jdcn_live_chart_img_small);
        mBigBtn = findViewById(R.id.jdcn_live_chart_zoom_big);
        mBigBtn.setOnClickListener(this);

        mSmallView = findViewById(R.id.jdcn_live_chart_zoom_small);
        mSmallView.setOnClickListener(this);

        setVisibility(GONE);
        setSmallViewMargin();
    }

    private void setSmallViewMargin() {
        if(mSmallView != null) {
            // Inside a ConstraintLayout subclass, LayoutParams resolves to
            // ConstraintLayout.LayoutParams, so the small panel must sit directly in this layout.
            LayoutParams layoutParams = (LayoutParams) mSmallView.getLayoutParams();
            layoutParams.rightMargin = mSmallViewMarginRight;
            layoutParams.bottomMargin = mSmallViewMarginBottom;
            mSmallView.setLayoutParams(layoutParams);
        }
    }

    public ChartInfo getCurUsedInfo() {
        return mInfo;
    }

    public void hidden() {
        setVisibility(GONE);
        mInfo = null;
        if (statusCallback != null) {
            // The GONE status carries a null bundle.
            statusCallback.callback(VIEW_STATUS_GONE, "", null);
        }
    }

    @Override
    public void onClick(View v) {
        // Shrink and expand clicks only switch styles and do not notify statusCallback.
        if (v.getId() == R.id.jdcn_live_chart_zoom_big) { //缩小
            showSmallViewStyle();
        } else if (v.getId() == R.id.jdcn_live_chart_zoom_small) {
            showBigViewStyle();
        } else if(v.getId() == R.id.jdcn_live_chart_zoom_img) {
            if(mBigImgClick != null) {
                mBigImgClick.onClick(v);
            }
        }
    }

    public void setBigImgClick(OnClickListener mClick) {
        this.mBigImgClick = mClick;
    }

    public void setSmallViewMargin(int rightMargin, int bottomMargin) {
        this.mSmallViewMarginRight = rightMargin;
        this.mSmallViewMarginBottom = bottomMargin;

        // Applied at once, so it works at any time after construction.
        setSmallViewMargin();
    }

    public void setStatusCallback(JDCNCallback callback) {
        statusCallback = callback;
    }

    public void showBig(ChartInfo info) {
        // info must be non-null, since its url is read before the id check. The large image and
        // the thumbnail get different processing suffixes.
        ImageLoader2.loadResized(mContext, info.url + "?x-oss-process=img/s/350/170",
                mImg, DensityUtil.dpToPx(mContext, 4.0F), R.drawable.jdcn_live_img_default);
        ImageLoader2.loadResized(mContext, info.url + "?x-oss-process=img/s/100/100",
                mSmallImg, DensityUtil.dpToPx(mContext, 4.0F), R.drawable.jdcn_live_img_default);

        // Same id as the current image: the images are reloaded, but visibility and style stay as
        // they are and no status is sent, so a view shrunk to small stays small.
        if(mInfo != null && info != null && mInfo.imgId.equals(info.imgId)) {
            return;
        }
        mInfo = info;
        setVisibility(VISIBLE);
        mSmallView.setVisibility(GONE);
        mImg.setVisibility(VISIBLE);
        mBigBtn.setVisibility(VISIBLE);

        if (statusCallback != null) {
            statusCallback.callback(VIEW_STATUS_BIG, "", null);
        }
    }

    public void showBigViewStyle() {
        if (mImg == null) {
            return;
        }
        mImg.setVisibility(VISIBLE);
        mBigBtn.setVisibility(VISIBLE);
        mSmallView.setVisibility(GONE);
    }

    public void showSmall(ChartInfo info) {
        ImageLoader2.loadResized(mContext, info.url + "?x-oss-process=img/s/350/170", mImg, DensityUtil.dpToPx(mContext, 4.0F), R.drawable.jdcn_live_img_default);
        ImageLoader2.loadResized(mContext, info.url + "?x-oss-process=img/s/100/100", mSmallImg, DensityUtil.dpToPx(mContext, 4.0F), R.drawable.jdcn_live_img_default);

        // Same early return as showBig: a repeated id keeps the current style.
        if(mInfo != null && info != null && mInfo.imgId.equals(info.imgId)) {
            return;
        }

        mInfo = info;
        setVisibility(VISIBLE);
        mSmallView.setVisibility(VISIBLE);
        mImg.setVisibility(GONE);
        mBigBtn.setVisibility(GONE);

        if (statusCallback != null) {
            statusCallback.callback(VIEW_STATUS_SMALL, "", null);
        }
    }

    public void showSmallViewStyle() {
        if (mImg == null) {
            return;
        }
        mImg.setVisibility(GONE);
        mBigBtn.setVisibility(GONE);
        mSmallView.setVisibility(VISIBLE);
    }

    public void updateChartView(ChartInfo info) {
        // Example: with the small panel showing A, updating with A calls showSmall and only
        // reloads images, while updating with B falls to showBig and switches to big style. A view
        // that is fully hidden also goes to showBig.
        if (mImg.getVisibility() == VISIBLE ) {
            showBig(info);
        } else if((mInfo == null || info == null || mInfo.imgId.equals(info.imgId))
                && mSmallView.getVisibility() == VISIBLE){
            showSmall(info);
        } else {
            showBig(info);
        }

        // Forced visible even when showBig or showSmall returned early for a repeated id.
        setVisibility(VISIBLE);
    }
}

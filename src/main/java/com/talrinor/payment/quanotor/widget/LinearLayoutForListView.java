/*
 * Renders every item of a BaseAdapter as a direct child of a vertical LinearLayout, with no
 * scrolling or view recycling. setAdapter stores the adapter and rebuilds the children. Both the
 * rebuild and setListener attach per-child click handlers, so the two can be called in either
 * order. The children reflect the adapter only as of the last bindLinearLayout call.
 */
package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public  class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    private ListItemClickListener mListener;

    public LinearLayoutForListView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }
    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }
    public void setAdapter(BaseAdapter adapter){
        this.adapter = adapter;
        bindLinearLayout();
    }
    public BaseAdapter getAdpater() {
        return adapter;
    }
    /**
     * Needs a non-null adapter. Each call drops all children and creates fresh views via getView
     * with no convertView or parent, then attaches the click handlers again.
     */
    public void bindLinearLayout(){
        this.removeAllViews();
        int count = adapter.getCount();
        for(int i =0;i<count;i++){
            View view = adapter.getView(i,null,null);
                this.addView(view,i);
        }
        setItemClickListener();
    }

    public View addLine(View view){
        View line = new View(view.getContext());
        // Converts 0.5dp to pixels and rounds it. For example, 1.5px at density 3 rounds to 2, and
        // 0.5px at density 1 rounds to 1.
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, view.getResources().getDisplayMetrics()));
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        line.setBackgroundColor(view.getSolidColor());
        LinearLayout listItemView = new LinearLayout(view.getContext());
        listItemView.setOrientation(LinearLayout.VERTICAL);
        listItemView.addView(view);
        listItemView.addView(line);
        return listItemView;
    }

    public void setListener(ListItemClickListener listener){
        this.mListener = listener;
        setItemClickListener();
    }

    /**
     * Does nothing until both an adapter and a listener are set. Each handler captures its child's
     * index as the reported position.
     */
    private void setItemClickListener() {


        if (adapter != null) {
            for (int i = 0; i < this.getChildCount(); i++) {
                final View child = this.getChildAt(i);
                final int j = i;
                if(mListener!=null) {
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked again at click time so that clearing the listener makes
                            // handlers that were already attached do nothing.
                            if (mListener != null) {
                                mListener.itemClickListener(child, j, adapter);
                            }
                        }
                    });
                }
            }
        }
    }


    public interface ListItemClickListener{
        void itemClickListener(View v, int position, BaseAdapter adapter);
    }
}

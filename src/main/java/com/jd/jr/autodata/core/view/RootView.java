/*
 * Wraps a page's existing content in a FrameLayout so touches passing through the page can be
 * observed. install posts work to the main thread that creates a RootView, which takes the
 * parent's first child through attach and puts itself in that child's place. Each ACTION_DOWN seen
 * while intercepting goes to dispatchTouchPoint, which walks the view tree with hitTestView. Every
 * non-group view whose bounds contain the point is logged, named by its resource id when one
 * resolves and otherwise by its class name.
 */
package com.jd.jr.autodata.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.jr.autodata.core.logger.Logger2;

import java.util.ArrayList;

/**
 * 页面的根布局
 */
public class RootView extends FrameLayout {

    private ViewGroup parent;

    private View content;
    /**
     * Reused for every getHitRect call so touch handling allocates nothing; each level reads it
     * before recursing, so children overwriting it later is harmless.
     */
    private Rect hitRect = new Rect();


    public RootView(Context context) {
        super(context);
    }


    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }


    /**
     * Requires setParent first and a child at index 0 in the parent. That child must be removed
     * before setContent adds it here, because a view that still has a parent cannot be added to
     * another.
     */
    public void attach(){
        View contentView = this.parent.getChildAt(0);
        this.parent.removeViewAt(0);
        setContent(contentView);
        // When the wrapped view was the parent's only child, RootView ends up at index 0, which is
        // the position install checks to avoid wrapping twice.
        this.parent.addView(this,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }


    public void setContent(View contentView){
        if(content!=null){
            removeView(content);
        }
        this.content = contentView;
        addView(content);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            dispatchTouchPoint(ev.getX(),ev.getY());
        }
        // Returns the default decision, so logging the down event does not take the gesture away
        // from the children.
        return super.onInterceptTouchEvent(ev);
    }


    public ArrayList<View> dispatchTouchPoint(float x,float y){
        Logger2.debug("touch x(%f) y(%f)",x,y);
        hitTestView(this,x,y);
        return null;
    }


    public void hitTestView(View v, float x, float y){
        v.getHitRect(hitRect);
        if((v instanceof ViewGroup) == false){
            if(hitRect.contains((int)x,(int)y)){
                String name = v.getClass().getSimpleName();
                int viewID = v.getId();
                if(viewID != View.NO_ID && viewID!=0){
                    Resources resources = getContext().getResources();
                    try {
                        name = resources.getResourceName(viewID);
                    } catch (Resources.NotFoundException e) {
                        // Ids generated at runtime have no resource name; keep the class name.
                    }
                }
                Logger2.debug("view (%s) hit rect(%s)",name,hitRect.toShortString());
            }
        }

        if(v instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)v;
            // Children's hit rects are relative to vg, so move the point into vg's content space.
            float cx = x + vg.getScrollX() - (vg == this ? 0 : vg.getLeft());
            float cy = y + vg.getScrollY() - (vg == this ? 0 : vg.getTop());
            for(int i=0,n=vg.getChildCount();i<n;i++){
                hitTestView(vg.getChildAt(i),cx,cy);
            }
        }
    }



    public static void install(final View parent){
        if(parent instanceof ViewGroup == false){
            throw new IllegalArgumentException("parent must be ViewGroup , but is "+parent.getClass().getName());
        }
        if(((ViewGroup)parent).getChildAt(0) instanceof RootView){
            return;
        }
        // Posted to the main looper so the tree is changed on the UI thread wherever install is
        // called from; the index-0 check above runs before the post, not inside it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RootView rootView = new RootView(parent.getContext());
                rootView.setParent((ViewGroup)parent);
                rootView.attach();
            }
        });
    }
}

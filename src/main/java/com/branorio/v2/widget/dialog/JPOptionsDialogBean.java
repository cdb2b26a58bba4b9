package com.branorio.v2.widget.dialog;

import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link JPOptionsDialog} shows: title, content, the options and how they are laid out
 * (0 horizontal in a row, 1 vertical), the content's gravity and the dialog's width (px, 0 =
 * default).
 */
public class JPOptionsDialogBean {

    public final String title;
    public final String content;
    public final List<JPOptionDialogItemBean> options;
    public final int orientation;
    private int contentGravity = Gravity.START;
    private int width;

    public JPOptionsDialogBean(String title, String content, List<? extends JPOptionDialogItemBean> options) {
        this(title, content, options, 0);
    }

    public JPOptionsDialogBean(String title, String content, List<? extends JPOptionDialogItemBean> options,
                               int orientation) {
        this.title = title;
        this.content = content;
        this.options = options == null ? new ArrayList<JPOptionDialogItemBean>()
                : new ArrayList<JPOptionDialogItemBean>(options);
        this.orientation = orientation;
    }

    public int getContentGravity() {
        return contentGravity;
    }

    /**
     * (sic) The gravity of the content text.
     */
    public void setContnetGravity(int gravity) {
        this.contentGravity = gravity;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

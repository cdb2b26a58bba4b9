/*
 * Shows a dialog with an optional image, optional text and one positive button, sized to
 * PayCore.getDialogWidth. Callers fill it through setImageUrlData or setImageResData before the
 * first show, and onCreate reads those fields to build the views. A non-empty URL wins over a
 * resource id, and with neither the image is hidden. The button first dismisses the dialog, then
 * runs the caller's listener if there is one.
 */
package com.branorio.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.dialog.JPBaseDialog;

/**
 * 包含图片的弹窗
 */
public class ImageDialog extends JPBaseDialog {

    /**
     * Zero means no resource image.
     */
    private int imageResId;
    private String imageUrl;
    private String content;
    private String positiveText;
    /**
     * May be null; the button still dismisses the dialog.
     */
    private View.OnClickListener positiveListener;

    private ImageView imageView;
    private TextView contentView;
    private TextView positiveView;

    public ImageDialog(Context context) {
        super(context);
    }

    public ImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ImageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpp_image_dialog);

        imageView = findViewById(R.id.jpp_image_dialog_image);
        contentView = findViewById(R.id.jpp_image_dialog_content);
        positiveView = findViewById(R.id.jpp_image_dialog_positive);

        // 显示图片
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl);
        } else if (imageResId != 0) {
            showImageResource(imageResId);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // 显示描述
        setContentText(content);

        // 设置操作按钮
        setPositiveButton(positiveText, positiveListener);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is overridden; other window attributes stay as they were.
        lp.width = PayCore.getDialogWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * If both setters are called, both sources stay set and the URL is shown because onCreate
     * checks it first.
     */
    public void setImageUrlData(String content, String url, String positiveText, View.OnClickListener clickListener) {
        this.content = content;
        this.imageUrl = url;
        this.positiveText = positiveText;
        this.positiveListener = clickListener;
    }

    public void setImageResData(String content, int imageResId, String positiveText, View.OnClickListener clickListener) {
        this.content = content;
        this.imageResId = imageResId;
        this.positiveText = positiveText;
        this.positiveListener = clickListener;
    }

    private void setPositiveButton(String text, View.OnClickListener clickListener) {
        // 设置按钮文字
        if (!TextUtils.isEmpty(text)) {
            positiveView.setVisibility(View.VISIBLE);
            positiveView.setText(text);
        } else {
            // The click listener below is still attached when the button is hidden.
            positiveView.setVisibility(View.GONE);
        }

        // 设置点击事件
        positiveView.setOnClickListener(OnClick.create(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the caller's listener, so the listener runs after the dialog
                // is closing.
                ImageDialog.this.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }));
    }

    private void showImageResource(int imageResId) {
        if (imageResId != 0) {
            // Any exception from setting the resource hides the image instead of leaving onCreate.
            try {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(imageResId);
            } catch (Exception e) {
                e.printStackTrace();
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void loadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            // Made visible before loading starts, so the view keeps its space while the image
            // loads.
            PayCore.getImageLoader().uri(url).defaultCache(getContext().getApplicationContext()).to(imageView).load();
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void setContentText(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }
}

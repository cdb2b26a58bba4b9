/*
 * Base screen for the tagging pages. onCreate builds a vertical layout holding a 44 dp title bar
 * and a subclass-supplied body, then installs it as the content view. The subclass's
 * createBodyView runs inside super.onCreate, after the title-bar fields are set. Subclasses can
 * therefore wire leftButton and helpButton there, and any code after their super.onCreate call
 * sees the body already built.
 */
package com.jd.jr.autodata.qidian.visual;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.Utils.DensityUtils;

public abstract class QidianBaseActivity extends Activity{

    protected TextView titleText;
    protected LinearLayout contentLayout;
    protected View bodyView;
    protected View titleBar;
    protected LayoutInflater inflater;
    protected TextView leftButton;
    protected TextView helpButton;

    protected abstract View createBodyView();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(QidianBaseActivity.this);
        // Must come before setContentView, because the framework only accepts window features
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupLayout();
        this.setContentView(contentLayout);
    }

    /**
     * 布局
     */
    private void setupLayout() {

        contentLayout = new LinearLayout(QidianBaseActivity.this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        contentLayout.setLayoutParams(containerParams);

        //标题栏
        titleBar = createTitleBar();
        // Found by id in whatever createTitleBar returns; an override lacking these ids leaves
        // these fields null.
        titleText = (TextView) titleBar.findViewById(R.id.title_tv);
        leftButton = (TextView)titleBar.findViewById(R.id.btn_left);
        helpButton = (TextView)titleBar.findViewById(R.id.helpBtn);

        LinearLayout.LayoutParams titlePara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(QidianBaseActivity.this, 44));
        contentLayout.addView(titleBar, titlePara);

        //内容区布局
        bodyView = createBodyView();
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(bodyView, bodyLayoutParams);
    }

    protected View createTitleBar(){
        // Inflated with a null parent; the LayoutParams passed in setupLayout decide its size.
        return inflater.inflate(R.layout.base_titlebar,null);
    }

    protected void setTitle2(String titleStr) {
        // Does nothing until setupLayout has found the title view.
        if (titleText != null) {
            titleText.setText(titleStr);
        }
    }
}

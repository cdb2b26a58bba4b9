/*
 * Fragment whose whole content is one plain View built in code, with no layout inflated, filled
 * with the jpp_shade_bg color resource.
 */
package com.branorio.pay.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.branorio.pay.R;

/**
 * Description:遮罩布局，使用遮罩背景色
 */

public class JPPLayerFargment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getContext());
        view.setBackgroundResource(R.color.jpp_shade_bg);
        return view;
    }
}

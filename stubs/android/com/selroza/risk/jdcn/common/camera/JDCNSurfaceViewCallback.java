// Stand-in for the vendor camera kit: the preview surface's life as its screen sees it.
package com.selroza.risk.jdcn.common.camera;

import android.view.SurfaceHolder;

public interface JDCNSurfaceViewCallback {
    void onSurfaceViewCreated(SurfaceHolder holder);

    void onSurfaceViewChanged(SurfaceHolder holder);

    void onSurfaceViewDestoryed();
}

/*
 * Checks that dispatching a touch point on RootView over a child whose id was generated at runtime
 * returns without throwing. There is no assertion, so the test passes as long as no exception
 * escapes.
 */
package com.jd.jr.autodata.core.view;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootViewTest {

    @Test
    public void touchOnViewWithGeneratedIdDoesNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        RootView root = new RootView(app);
        View leaf = new View(app);
        // an id made at runtime has no resource name
        leaf.setId(View.generateViewId());
        root.addView(leaf);
        // Laid out from 0,0 to 100,100 so the point 10,10 falls inside the leaf.
        leaf.layout(0, 0, 100, 100);

        root.dispatchTouchPoint(10f, 10f);
    }
}

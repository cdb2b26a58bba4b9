/*
 * Drives the app end to end on one Robolectric main looper. start() launches the manifest's
 * launcher activity, then advances the looper in 100 ms steps. After each step it checks for an
 * activity the app asked to start and builds it as the new top screen. Once the time runs out,
 * windows() reads the window manager's root views through reflection and sorts them into z-order.
 * printTexts and draw then walk that one list, so an index in roots always pairs with the same
 * index in params.
 */
package com.brivira.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): runs the app as Android would under Robolectric. The
 * stand-in servers start first; the Application comes from the manifest; the MAIN/LAUNCHER activity
 * is resolved through the PackageManager and started with its launcher intent. Activities the app
 * starts on its own are followed. At the end it prints the texts on screen (dialogs too) and writes
 * a picture of the screen to target/screen.png.
 * Settings: -Dapphost.waitMs=2000 (how long the app runs before the picture).
 * Not a test (the name does not end in Test): run it with
 * mvn -q -B -o test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        // The servers must be up before any activity is created, because the app may call them
        // while its first screen is set up.
        stubs.StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        // The launcher flags a home-screen tap would add, so the activity starts as it would from
        // the launcher.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());

        Activity top = startActivity(launch);
        // Read as milliseconds and walked in 100 ms steps, so the default 2000 gives 20 steps.
        long waitMs = Long.getLong("apphost.waitMs", 2000L);
        for (long t = 0; t < waitMs; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            // At most one started activity is taken per step. An intent with no component, or one
            // that resolves to no activity in the manifest, is left alone, so startActivity's
            // Class.forName only sees declared activities.
            if (next != null && next.getComponent() != null && pm.resolveActivity(next, 0) != null) {
                System.out.println("Started by the app: " + next.getComponent().getClassName());
                top = startActivity(next);
            }
        }
        // A last idle runs whatever is due once the timed steps are over, so the screen is read in
        // a settled state.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + top.getClass().getName());
        List<View> roots = new ArrayList<>();
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        windows(roots, params);
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            // Hidden windows are listed neither here nor in the picture, but they keep their
            // index, so window numbers follow the z-order.
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            System.out.println("-- window " + (i + 1) + ": " + params.get(i).getTitle() + " " + root.getWidth() + "x" + root.getHeight());
            printTexts(root, "  ");
        }
        // project.dir sets the base folder; without it the picture lands under target in the
        // working directory.
        File png = new File(System.getProperty("project.dir", "."), "target/screen.png");
        draw(app.getResources().getDisplayMetrics(), roots, params, png);
        System.out.println("Picture of the screen: " + png.getPath());
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // window is attached before texts are read.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The window manager's root views, bottom to top, with their layout params. */
    @SuppressWarnings("unchecked")
    private static void windows(List<View> roots, List<WindowManager.LayoutParams> params) throws Exception {
        // WindowManagerGlobal is not public API; its mViews and mParams lists are reached through
        // reflection and hold one entry per window, in matching order.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Method getInstance = global.getMethod("getInstance");
        Object wmg = getInstance.invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        Field lps = global.getDeclaredField("mParams");
        lps.setAccessible(true);
        // Both lists are copied, so sorting and later window changes cannot touch the window
        // manager's own lists.
        List<View> v = new ArrayList<>((List<View>) views.get(wmg));
        List<WindowManager.LayoutParams> p = new ArrayList<>((List<WindowManager.LayoutParams>) lps.get(wmg));
        // z-order as the window manager keeps it: by window type (an activity below its dialogs),
        // then in the order the windows were added
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < v.size(); i++) {
            order.add(i);
        }
        // List.sort is stable, so windows of the same type keep the order they were added in.
        order.sort((a, b) -> Integer.compare(p.get(a).type, p.get(b).type));
        for (int i : order) {
            roots.add(v.get(i));
            params.add(p.get(i));
        }
    }

    private static void printTexts(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            } else if (view instanceof EditText && tv.getHint() != null) {
                System.out.println(indent + "[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /** Draws each window where the window manager puts it, dimming behind dialogs. */
    private static void draw(DisplayMetrics dm, List<View> roots, List<WindowManager.LayoutParams> params,
                             File out) throws IOException {
        // The bitmap is the size of the display. Under this class's qualifiers, w360dp-h640dp at
        // xhdpi (density 2), that is 720 by 1280 pixels.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Rect screen = new Rect(0, 0, width, height);
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            WindowManager.LayoutParams lp = params.get(i);
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim covers everything drawn so far, that is every window below this one. A
                // dimAmount of 0.6, for example, gives alpha round(153.0) = 153.
                canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            }
            // A window that has never been laid out is measured here. MATCH_PARENT gets the full
            // screen exactly; any other size gets at most the screen.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                int ws = lp.width == ViewGroup.LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                int hs = lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
                root.measure(ws, hs);
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            Rect frame = new Rect();
            // Gravity 0 is treated as top-start. Gravity.apply places the window's size inside the
            // screen, offset by lp.x and lp.y. For example, CENTER with a 600 by 400 window on 720
            // by 1280 gives a frame starting at 60, 440.
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity,
                    root.getWidth(), root.getHeight(), screen, lp.x, lp.y, frame);
            // save and restore keep each window's translation from carrying over to the next one.
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        // Creates the target folder if it is missing, so the FileOutputStream can open the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}

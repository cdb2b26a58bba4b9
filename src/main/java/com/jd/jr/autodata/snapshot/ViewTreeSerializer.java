/*
 * Walks a view hierarchy depth-first and writes one JSON object per view that is visible, lies
 * fully inside the screen and belongs to the page being captured. It also captures the window as a
 * compressed bitmap and saves it to a fixed file, whose path getScreenshotPath gives back to the
 * uploader. serialize stores the screen size and page ctp in fields that the recursive
 * writeViewNode reads. visitedIds keeps vids already written so each vid appears once.
 */
package com.jd.jr.autodata.snapshot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.JsonWriter;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jrapp.library.common.source.MTATrackBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ViewTreeSerializer {
    private final ClassNameCache classNames;
    private int screenWidth;
    private int screenHeight;
    private String pageCtp;
    private int pendingIndex = -1;
    private int pathIndex = -1;
    private int childCount = -1;
    /**
     * Holds every vid written so far; nothing in the class clears it, so it persists across
     * serialize calls on the same instance.
     */
    private List<String> visitedIds = new ArrayList<>();
    private static final int CACHE_SIZE = 255;

    /**
     * LRU cache of up to CACHE_SIZE classes; a miss computes the class's canonical name through
     * create.
     */
    private static class ClassNameCache extends LruCache<Class<?>, String> {
        public ClassNameCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected String create(final Class<?> key) {
            return canonicalName(key);
        }

        protected String canonicalName(final Class<?> klass) {
            return klass.getCanonicalName();
        }
    }

    public ViewTreeSerializer() {
        classNames = new ClassNameCache(CACHE_SIZE);
    }

    /**
     * Writes into bout through its own writer and flushes without closing, so the caller can keep
     * appending. The caller must flush its own writer on the same stream first. Exceptions are
     * printed and swallowed.
     */
    public synchronized void serialize(
            final ByteArrayOutputStream bout,
            final View viewScanning,
            final int w,
            final int h,
            String ctp) {
        try {
            final OutputStreamWriter writer = new OutputStreamWriter(bout);
            final JsonWriter j = new JsonWriter(writer);
            screenWidth = w;
            screenHeight = h;
            pageCtp = ctp;
            writeViewArray(j, viewScanning);
            j.flush();
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeViewArray(final JsonWriter j, final View viewScanning)
            throws IOException {
        j.beginArray();
        writeViewNode(j, viewScanning);
        j.endArray();
    }

    /**
     * A view is written only when it is visible and its window rectangle fits the screen. For
     * example, with screenWidth 1080 a view at x=900 with width 200 ends at 1100 and is skipped.
     * Its children are still visited, because the recursion sits outside that check.
     */
    private void writeViewNode(final JsonWriter j, final View view) {
        try {
            String vId = String.valueOf(view.getId());
            // Views carrying dynamic analysis data get vid "cms" and bypass the vid check, so
            // every such view is written.
            if (view.getTag(R.id.jr_dynamic_analysis_data) != null) {
                vId = "cms";
            }

            int[] location = new int[2];
            view.getLocationInWindow(location);

            //将部分符合条件的视图写入到j对象中，包括布局信息、文本信息等
            if (view != null && view.getVisibility() == View.VISIBLE && location[1] >= 0 && location[0] >= 0 && location[0] + view.getWidth() <= screenWidth && location[1] + view.getHeight() <= screenHeight) {
                boolean isWrite = true;
                String vid = "";
                if (!"cms".equals(vId)) {
                    // The first view in depth-first pre-order with a given vid is written; later
                    // views with the same vid are skipped.
                    vid = QidianAnalysis.getInstance(QidianAnalysis.getContext()).getQDVid("", "", view);
                    if (visitedIds.contains(vid)) {
                        isWrite = false;
                    } else {
                        visitedIds.add(vid);
                    }
                }

                if (isWrite) {
                    String viewCtp = String.valueOf(view.getTag(R.id.qidian_view_ctp));
                    if ("null".equals(viewCtp) || TextUtils.isEmpty(viewCtp)) {
                        viewCtp = EventTracker.getPageName(view);
                    }

                    // Only views whose ctp equals the page ctp or is "ChappieApplication" are
                    // written.
                    if (viewCtp.equals(pageCtp) || viewCtp.equals("ChappieApplication")) {
                        j.beginObject();
                        j.name("hashCode").value(view.hashCode());

                        if ("cms".equals(vId)) {
                            j.name("vid").value("cms");
                            MTATrackBean trackBean = (MTATrackBean) view.getTag(R.id.jr_dynamic_analysis_data);
                            j.name("trackData").value(QidianAnalysis.getInstance(QidianAnalysis.getContext()).bundleToJson(trackBean.asBundle()));
                        } else {
                            j.name("vid").value(vid);
                        }

                        // pathIndex is never reassigned from -1, so the top-level path carries no
                        // "#" suffix from this call.
                        j.name("vPath").value(getViewPath(view, this.pathIndex));
                        j.name("childCount").value(this.childCount);

                        if (view instanceof TextView) {
                            TextView textView = (TextView) view;
                            String text = textView.getText().toString();
                            j.name("textStr").value(text);
                        }

                        if (!TextUtils.isEmpty(viewCtp) && !"null".equals(viewCtp))
                            j.name("ctp").value(viewCtp);

                        j.name("locationX").value(location[0]);
                        // Shifts y by the status bar height so coordinates match the screenshot,
                        // which is cropped to start below the status bar.
                        j.name("locationY").value(location[1] - getStatusBarHeight(view.getContext()));
                        j.name("width").value(view.getWidth());
                        j.name("height").value(view.getHeight());
                        j.name("visibility").value(view.getVisibility());

                        j.endObject();
                    }
                }
            }

            // Each child's recursive call has its own try, so a failing subtree is skipped while
            // its siblings are still written.
            if (view instanceof ViewGroup) {
                //若当前view为ViewGroup，则递归遍历子view
                final ViewGroup group = (ViewGroup) view;
                final int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    final View child = group.getChildAt(i);
                    if (null != child) {
                        writeViewNode(j, child);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the id's resource entry name, plus "#i" when i is not -1. When the id has no resource
     * entry, a ViewGroup takes its index among siblings (only if the parent has more than one
     * child and is not the decor view) and borrows the first child's non-empty path. For example,
     * an id-less layout third among four siblings whose first child is "title" yields "title#2".
     * Other views fall back to their simple class name.
     */
    public static String getViewPath(View view, int i) {
        try {
            //获取view的资源名称，该名称作为唯一标识
            String path = view.getContext().getResources().getResourceEntryName(view.getId());
            if (i != -1) {
                path += "#" + i;
            }
            return path;
        } catch (Resources.NotFoundException e) {
            String path = view.getClass().getSimpleName();
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                final int childCount = viewGroup.getChildCount();
                if (view.getParent() != null && view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getChildCount() > 1) {
                    if (view.getContext() instanceof Activity && view.getParent().equals(((Activity) view.getContext()).getWindow().getDecorView())) {
                        i = -1;
                    } else {
                        i = -1;
                        int tempNum = ((ViewGroup) view.getParent()).getChildCount();
                        for (int k = 0; k < tempNum; k++) {
                            if (view.equals(((ViewGroup) view.getParent()).getChildAt(k))) {
                                i = k;
                            }
                        }
                    }
                } else {
                    i = -1;
                }
                if (childCount > 0) {
                    // the path of the first child with a non-empty path, else the last child's
                    for (int j = 0; j < childCount; j++) {
                        View childView = viewGroup.getChildAt(j);
                        // The sibling index is passed down only when this group has several
                        // children; a single child resolves with -1.
                        path = getViewPath(childView, childCount > 1 ? i : -1);
                        if (!TextUtils.isEmpty(path)) {
                            break;
                        }
                    }
                }
            }
            return path;
        }
    }

    /**
     * Context must be an Activity or a Fragment attached to one, or this throws. The decor view's
     * drawing cache is cropped to start at the status bar height, with the display width and a
     * height of decor height minus status bar, then compressed.
     */
    public static Bitmap captureWindow(Object context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof Fragment) {
            activity = ((Fragment) context).getActivity();
        }

        final View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap b = decorView.getDrawingCache();
        int statusBarHeight = getStatusBarHeight(activity);
        short s = 0;
        Bitmap bitmap = Bitmap.createBitmap(b, s, statusBarHeight, (int) getScreenSize(activity)[0], decorView.getHeight() - statusBarHeight);
        // The crop is copied out before the cache is destroyed.
        decorView.destroyDrawingCache();
        return compressBitmap(bitmap);
    }

    public static float[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float[] result = new float[2];
        //屏幕宽度（像素）
        result[0] = dm.widthPixels;
        //屏幕高度（像素）
        result[1] = dm.heightPixels;
        return result;
    }

    /**
     * 获取通知栏高度
     */
    public static int getStatusBarHeight(Context context) {

        if (context == null) {
            return 0;
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Encodes as JPEG at quality 100, then re-encodes at 90, 80 and so on down to 0 while the
     * result exceeds 100 KB by integer division. For example, 103000 bytes gives 100 and stops,
     * but 104000 gives 101 and continues. The result is decoded back into a new Bitmap.
     */
    private static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;   //设置初始压缩率
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {   //判断压缩后图片的大小是否大于100kb,大于继续压缩
            baos.reset();    //重置baos清空baos
            //对baos进行压缩，质量为options，并把压缩数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;  //每次循环让压缩的质量减少10
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Returns an empty string when the files directory cannot be read; the exception is swallowed.
     */
    private static String getFilesDirPath(Context context) {
        String FilesDirPath = "";
        try {
            FilesDirPath = context.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
        }
        return FilesDirPath;
    }

    /**
     * Writes only when external storage is mounted; otherwise the previous relitu/screen.jpg, if
     * any, stays and would be sent by the uploader. Each call overwrites the same file at quality
     * 100.
     */
    public static void saveScreenshot(Bitmap bitmap) {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String imgPath = getFilesDirPath(QidianAnalysis.getContext()) + File.separator + "relitu/";
            try {
                File path = new File(imgPath + "screen.jpg");
                // On first use the parent directories and the file are created.
                if (!path.exists()) {
                    File parent = path.getParentFile();
                    parent.mkdirs();
                    path.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must stay in step with the file name built in saveScreenshot.
     */
    public static String getScreenshotPath() {
        return getFilesDirPath(QidianAnalysis.getContext()) + File.separator + "relitu/screen.jpg";
    }

    /**
     * Treats null or a zero width or height as empty.
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

}

/*
 * Both loads run one after another on a single background thread, in the order they were asked
 * for, and each result goes to the listener's onComplete on the main looper with a page number and
 * a more-pages flag. The folder load reads every picture once, groups them by bucket in first-seen
 * order and takes folder names from a second full query. A page load reads the whole folder again
 * and cuts one slice out of it. A query that throws a RuntimeException returns whatever rows were
 * read before it, possibly none.
 */
package com.fenrelin.live.chart.models;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.listener.OnQueryDataResultListener;
import com.fenrelin.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's pictures from MediaStore off the main thread, newest first: the folder list, and
 * one page of a folder (bucket -1 = all pictures). Answers come on the main thread.
 */
public class LocalMediaPageLoader {
    /**
     * Page size used by the three-argument loadPageMediaData overload.
     */
    private static final int DEFAULT_LIMIT = 60;
    private static final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * query and bucketNames read these columns by index (0 id, 1 data, 2 mime type, 3 size, 4
     * width, 5 height, 6 bucket id, 7 bucket name), so inserting or reordering an entry shifts
     * those reads.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    };
    /**
     * Newest first. Folder covers and page contents depend on this order.
     */
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile LocalMediaPageLoader instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocalMediaPageLoader(Context context) {
        // Keeps the application context so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context of the first call is used. Later calls return the same loader and ignore
     * their context.
     */
    public static LocalMediaPageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalMediaPageLoader.class) {
                if (instance == null) {
                    instance = new LocalMediaPageLoader(context);
                }
            }
        }
        return instance;
    }

    /** The folders: all pictures first, then each device folder with its count and newest picture. */
    public void loadAllMedia(final OnQueryDataResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // All pictures of the device in one pass, newest first.
                List<LocalMedia> all = query(-1);
                final List<LocalMediaFolder> folders = new ArrayList<>();
                // Insertion order is kept, so the first picture met for a bucket is its newest and
                // becomes the folder's cover path.
                Map<Long, LocalMediaFolder> buckets = new LinkedHashMap<>();
                // If the name query fails, the map is empty and folders get a null name.
                Map<Long, String> names = bucketNames();
                for (LocalMedia media : all) {
                    LocalMediaFolder folder = buckets.get(media.getBucketId());
                    if (folder == null) {
                        folder = new LocalMediaFolder(media.getBucketId(), names.get(media.getBucketId()), media.getPath());
                        buckets.put(media.getBucketId(), folder);
                    }
                    folder.setImageNum(folder.getImageNum() + 1);
                }
                // Bucket id -1 matches the no-filter case of query, so paging this folder lists
                // every picture. The cover is the newest picture overall, or null when there are
                // none.
                LocalMediaFolder allFolder = new LocalMediaFolder(-1, context.getString(R.string.jdcn_live_picture_camera_roll), all.isEmpty() ? null : all.get(0).getPath());
                allFolder.setOfAllType(1);
                allFolder.setCameraFolder(true);
                allFolder.setImageNum(all.size());
                allFolder.setChecked(true);
                folders.add(allFolder);
                folders.addAll(buckets.values());
                // Page 1 with more set to false, because the folder list is complete in one
                // answer.
                post(listener, folders, 1, false);
            }
        });
    }

    public void loadPageMediaData(long bucketId, int page, OnQueryDataResultListener<LocalMedia> listener) {
        loadPageMediaData(bucketId, page, DEFAULT_LIMIT, listener);
    }

    /** Page (from 1) of at most limit pictures of the folder; isAppend is true while more pages follow. */
    public void loadPageMediaData(final long bucketId, final int page, final int limit,
                                  final OnQueryDataResultListener<LocalMedia> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<LocalMedia> all = query(bucketId);
                // For example, page 2 with limit 60 gives from = 60 and to = min(size, 120). A
                // page of 0 or below is clamped to from = 0.
                int from = Math.max(0, (page - 1) * limit);
                int to = Math.min(all.size(), from + limit);
                // The slice is copied so the list handed to the main thread does not depend on the
                // worker's list. A page past the end gives an empty list.
                List<LocalMedia> pageData = from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<LocalMedia>();
                // With 130 pictures, page 2 ends at 120 < 130, so more is true. Page 3 ends at
                // 130, so more is false.
                post(listener, pageData, page, to < all.size());
            }
        });
    }

    private <T> void post(final OnQueryDataResultListener<T> listener, final List<T> data, final int page, final boolean more) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With a null listener the result is dropped.
                if (listener != null) {
                    listener.onComplete(data, page, more);
                }
            }
        });
    }

    private Map<Long, String> bucketNames() {
        Map<Long, String> names = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(QUERY_URI, PROJECTION, null, null, ORDER)) {
            // A null cursor skips the loop. Every row of a bucket writes its name again, so the
            // last one read wins.
            while (cursor != null && cursor.moveToNext()) {
                names.put(cursor.getLong(6), cursor.getString(7));
            }
        } catch (RuntimeException ignored) {
        }
        return names;
    }

    private List<LocalMedia> query(long bucketId) {
        List<LocalMedia> list = new ArrayList<>();
        // -1 means no filter. Any other id restricts the query to that bucket through a bound
        // argument.
        String selection = bucketId == -1 ? null : MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] args = bucketId == -1 ? null : new String[]{String.valueOf(bucketId)};
        try (Cursor cursor = context.getContentResolver().query(QUERY_URI, PROJECTION, selection, args, ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String realPath = cursor.getString(1);
                // When DeviceInfo2.isAndroidQOrLater() is true, the path is a content URI built
                // from the row id. realPath always keeps the DATA column.
                String path = DeviceInfo2.isAndroidQOrLater()
                        ? ContentUris.withAppendedId(QUERY_URI, id).toString() : realPath;
                list.add(new LocalMedia(id, path, realPath, cursor.getString(2), cursor.getLong(3),
                        cursor.getInt(4), cursor.getInt(5), cursor.getLong(6)));
            }
        } catch (RuntimeException ignored) {
        }
        return list;
    }
}

/*
 * Walks the room picture manager through its screens under Robolectric: the manager list, the
 * photo picker fed by a fake MediaStore provider, the crop screen, the preview dialog and the edit
 * screen. The tests share static state in DevicePictures, the stub servers and the room data those
 * servers hold. Each test therefore uses its own room id and restores any provider value it
 * changes. Between steps, await() pumps the main looper until a condition holds, and layout()
 * gives the window a real size so RecyclerView creates rows before a click.
 */
package com.fenrelin.live.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivira.pro.business.mine.MineTestSupport;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.adapter.ChartMgrAdapter;
import com.fenrelin.live.chart.adapter.PictureImageGridAdapter;
import com.fenrelin.live.chart.ucrop.LiveCrop;
import com.fenrelin.live.chart.ucrop.LiveCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/** The room's picture manager: empty list, add -> pick a device photo -> crop and upload -> listed, previewed and edited. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartMgrActivityTest {

    /** The device's picture store: one 750x600 picture in the "Camera" folder. */
    public static class DevicePictures extends ContentProvider {
        /**
         * Absolute path of the picture file, set by the test before the picker queries. It is
         * static so the provider instance Robolectric creates sees it.
         */
        static String file;
        /**
         * Size in bytes reported for the one picture. A test raises it past the picker's limit and
         * must restore it to 2048 afterwards, because the field is shared across tests.
         */
        static long size = 2048L;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor uses the caller's projection as its columns and requires each row to
            // have exactly that many values. The eight values below only fit a query asking for
            // eight columns in this order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Null selection arguments mean an unfiltered query, which gets the row. Otherwise the
            // row is returned only when the first argument is "11", the value in the row's seventh
            // column; any other filter gets an empty cursor.
            if (args == null || "11".equals(args[0])) {
                cursor.addRow(new Object[]{7L, file, "image/png", size, 750, 600, 11L, "Camera"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 seconds), running pending main-looper tasks
     * between checks so posted UI updates happen. Fails the test if the condition still does not
     * hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Measures and lays out the decor view at exactly 1080x1920. Without a layout pass
     * RecyclerView creates no child views, and findViewHolderForAdapterPosition returns null.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void addedPhotoIsCroppedUploadedListedPreviewedAndEdited() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so any code that checks them sees them as
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under the "media" authority makes this provider answer queries sent to
        // MediaStore content URIs.
        Robolectric.buildContentProvider(DevicePictures.class).create("media");
        Bitmap photo = Bitmap.createBitmap(750, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The photo is written as a real PNG in the cache directory because the provider's row
        // hands out this path.
        File file = new File(app.getCacheDir(), "p7.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DevicePictures.file = file.getAbsolutePath();
        // URI for id 7, the same id as the first value in the provider's row. The picker's item
        // path is expected to equal this URI string.
        Uri photoUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        // The shadow resolver serves this URI's input stream from the PNG file, since the fake
        // provider has no openFile.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photoUri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });

        Intent open = new Intent(app, ChartMgrActivity.class).putExtra("liveRoomId", "room-mgr").putExtra("userId", "u1");
        ActivityController<ChartMgrActivity> mgr = Robolectric.buildActivity(ChartMgrActivity.class, open).setup();
        RecyclerView list = mgr.get().findViewById(R.id.live_edit_photos);
        ChartMgrAdapter listAdapter = (ChartMgrAdapter) list.getAdapter();
        // The manager loads the room's list asynchronously, so the test waits until its loading
        // view is no longer shown.
        await(() -> !mgr.get().findViewById(R.id.live_view_mgr_loading).isShown());
        // There are two rows before any upload, while getData later holds one picture, so the
        // adapter's count includes a row beyond its data. Position 0 is the row whose click starts
        // the picker.
        assertEquals(2, listAdapter.getItemCount());
        layout(mgr.get());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent pick = shadowOf(mgr.get()).getNextStartedActivity();
        assertEquals(LivePhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        LivePhotoSelectActivity picker = Robolectric.buildActivity(LivePhotoSelectActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.live_photo_list);
        // One grid item means the picker has read the fake provider's row.
        await(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(photoUri.toString(), ((PictureImageGridAdapter) grid.getAdapter()).getItem(0).getPath());
        layout(picker);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent cropIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(LiveCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        assertEquals("room-mgr", cropIntent.getStringExtra("liveRoomId"));
        LiveCropActivity crop = Robolectric.buildActivity(LiveCropActivity.class, cropIntent).setup().get();
        // The title's right button confirms the crop. The activity finishes on its own once its
        // work completes, so the test waits for isFinishing.
        crop.findViewById(R.id.live_title_right).performClick();
        await(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri saved = shadowOf(crop).getResultIntent().getParcelableExtra(LiveCrop.EXTRA_OUTPUT_URI);
        Bitmap cropped = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The 750x600 source comes back 750 wide and 384 high: the crop keeps the full width and
        // trims the height.
        assertEquals(750, cropped.getWidth());
        assertEquals(384, cropped.getHeight());
        // Robolectric does not pass results between activities by itself. Handing the crop's
        // result to the picker is what makes the picker finish with RESULT_OK.
        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The pause and resume cycle is what the test relies on to make the manager reload. The
        // awaited data size of 1 is the picture just added.
        mgr.pause().resume();
        await(() -> listAdapter.getData().size() == 1);
        layout(mgr.get());
        ImageView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_photo_mgr_img);
        // A RoundedBitmapDrawable in the row's image view shows the thumbnail has loaded; until
        // then the view may hold another drawable.
        await(() -> shown.getDrawable() instanceof RoundedBitmapDrawable);
        // The title's right button is shown once the room has a picture; it opens the edit screen
        // below.
        assertEquals(View.VISIBLE, mgr.get().findViewById(R.id.live_title_right).getVisibility());
        // Laid out again before the next click so the row's views have current bounds.
        layout(mgr.get());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_photo_mgr_img).performClick();
        // Tapping the thumbnail must open a preview dialog. It is dismissed before moving on to
        // the edit screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        mgr.get().findViewById(R.id.live_title_right).performClick();
        Intent edit = shadowOf(mgr.get()).getNextStartedActivity();
        assertEquals(ChartMgrEditActivity.class.getName(), edit.getComponent().getClassName());
        ChartMgrEditActivity editor = Robolectric.buildActivity(ChartMgrEditActivity.class, edit).setup().get();
        RecyclerView rows = editor.findViewById(R.id.live_edit_photos);
        // The editor starts with the one picture the manager listed.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPictureOver10MGetsANoticeWhoseButtonClosesIt() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(DevicePictures.class).create("media");
        // 11L << 20 is 11 × 1,048,576 = 11,534,336 bytes, just over 10 MiB, which the picker must
        // refuse.
        DevicePictures.size = 11L << 20;
        // The finally block restores the shared size so later tests see the small picture again.
        try {
            ActivityController<ChartMgrActivity> mgr = Robolectric.buildActivity(ChartMgrActivity.class,
                    new Intent(app, ChartMgrActivity.class).putExtra("liveRoomId", "room-big").putExtra("userId", "u1")).setup();
            RecyclerView list = mgr.get().findViewById(R.id.live_edit_photos);
            await(() -> !mgr.get().findViewById(R.id.live_view_mgr_loading).isShown());
            layout(mgr.get());
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            LivePhotoSelectActivity picker = Robolectric.buildActivity(LivePhotoSelectActivity.class, shadowOf(mgr.get()).getNextStartedActivity()).setup().get();
            RecyclerView grid = picker.findViewById(R.id.live_photo_list);
            await(() -> grid.getAdapter().getItemCount() == 1);
            // the picker opens on all pictures, titled with the folder list's name for them
            assertEquals("相机胶卷", ((TextView) picker.findViewById(R.id.live_title_center)).getText().toString());
            layout(picker);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();

            // Runs the click's posted work so the notice dialog exists before getLatestDialog
            // reads it.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertEquals("图片不能超过10M", ((TextView) notice.findViewById(R.id.tvTitle)).getText().toString());
            Button ok = notice.findViewById(R.id.btn_commit);
            assertEquals("知道了", ok.getText().toString());
            MineTestSupport.picture(notice.getWindow(), "picture-over-10m");
            ok.performClick();
            assertFalse(notice.isShowing());
            // No activity starts after an oversized pick, so the crop screen is never opened.
            assertNull(shadowOf(picker).getNextStartedActivity());
        } finally {
            DevicePictures.size = 2048L;
        }
    }

    /** A small picture of one colour as the upload sends it (base64 PNG). */
    private static String picture(int color) {
        // Builds a 40x20 bitmap of one colour, compresses it to PNG at quality 100 and
        // base64-encodes it without line breaks. Two colours give pictures that differ at their
        // centre pixel, which the move test compares.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePictureTappedOrTickedAfterAMoveIsTheOneShownOrDeleted() throws Exception {
        StubServers.startAll();
        // Two pictures are uploaded one after the other: red first, then blue.
        JDCNChartMgrViewTest.uploadPictures("room-move", "u1", picture(Color.RED), picture(Color.BLUE));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChartMgrActivity.class).putExtra("liveRoomId", "room-move").putExtra("userId", "u1");
        ActivityController<ChartMgrActivity> mgr = Robolectric.buildActivity(ChartMgrActivity.class, open).setup();
        ChartMgrAdapter listAdapter = (ChartMgrAdapter) ((RecyclerView) mgr.get().findViewById(R.id.live_edit_photos)).getAdapter();
        await(() -> listAdapter.getData().size() == 2);
        // second is the id of the row at index 1 before any move.
        String second = listAdapter.getData().get(1).imgId;

        mgr.get().findViewById(R.id.live_title_right).performClick();
        ChartMgrEditActivity editor = Robolectric.buildActivity(ChartMgrEditActivity.class, shadowOf(mgr.get()).getNextStartedActivity()).setup().get();
        RecyclerView rows = editor.findViewById(R.id.live_edit_photos);
        layout(editor);
        // Moving item 0 to position 1 in a two-row list swaps the rows. Position 1 now holds the
        // picture that was first, and position 0 holds second.
        editor.moveItem(0, 1);
        layout(editor);
        // the preview opens on the picture of the row tapped
        ImageView row = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_photo_mgr_img);
        await(() -> row.getDrawable() instanceof RoundedBitmapDrawable);
        row.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        ViewPager pager = preview.findViewById(R.id.preview_pager);
        // Pager pages are found by their position tag, so this waits until the current page's view
        // exists.
        await(() -> pager.findViewWithTag(pager.getCurrentItem()) != null);
        ImageView shown = pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.preview_image);
        await(() -> shown.getDrawable() instanceof BitmapDrawable);
        MineTestSupport.picture(preview.getWindow(), "chart-preview-after-move");
        Bitmap tapped = ((RoundedBitmapDrawable) row.getDrawable()).getBitmap();
        Bitmap previewed = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Compares the centre pixel of the row's thumbnail with that of the preview image. Each
        // picture is one colour, so equal pixels mean the preview opened on the tapped picture,
        // not on the one at that index before the move.
        assertEquals(tapped.getPixel(tapped.getWidth() / 2, tapped.getHeight() / 2), previewed.getPixel(previewed.getWidth() / 2, previewed.getHeight() / 2));
        preview.dismiss();
        // Ticking row 1 after the move marks the picture that was first, so the delete must leave
        // only second.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_photo_mgr_checkbox).performClick();
        editor.findViewById(R.id.live_edit_delete).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);

        mgr.pause().resume();
        await(() -> listAdapter.getData().size() == 1);
        // After the reload, the one remaining picture must be second, showing the delete acted on
        // the moved row's picture.
        assertEquals(second, listAdapter.getData().get(0).imgId);
    }
}

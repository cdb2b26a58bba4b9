/*
 * Checks that the generated binding for the secure number keypad with a point key and a finish key
 * inflates into its Impl class, exposes its views by id and the point key's tag, and paints the
 * dark palette once its pending bindings run. KeyboardUiMode is switched to dark before inflation
 * and back to normal in the finally block. After the first binding pass, the layout is measured,
 * laid out and drawn at 1080 pixels wide, so key backgrounds are in their drawn state before their
 * colors are read. The total symbol keyboard binding is also inflated to check its confirm button
 * id.
 */
package com.selroza.generalKeyboard.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.selroza.generalKeyboard.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityBaseNumberPointCanFinishBindingTest {
    @Test
    public void inflatesBindsTheKeysAndPaintsTheDarkTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before inflating so the binding's first pass sees dark mode; the finally block
        // restores normal mode because this static call changes a setting that outlives the test.
        KeyboardUiMode.dynamicToDarkMode();
        try {
            SecurityBaseNumberPointCanFinishBinding binding =
                    SecurityBaseNumberPointCanFinishBinding.inflate(LayoutInflater.from(app));

            assertTrue(binding instanceof SecurityBaseNumberPointCanFinishBindingImpl);
            assertEquals(R.id.btnOk, binding.btnOk.getId());
            assertEquals(R.id.okLayout, binding.okLayout.getId());
            assertEquals(".", binding.symbolKey.getTag());
            assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
            // Data binding evaluates its expressions on a later frame rather than inside inflate,
            // so right after inflation work is still pending.
            assertTrue(binding.hasPendingBindings());

            // Running the paused main looper executes the deferred bindings, and only after that
            // does the root carry the dark background color.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(binding.hasPendingBindings());
            assertEquals(app.getColor(R.color.keyboard_color_keyboard_bg_dark),
                    ((ColorDrawable) binding.getRoot().getBackground()).getColor());
            // drawn, a digit reads light on its dark key
            View root = binding.getRoot();
            // Width is exactly 1080 pixels and height is unspecified, so the keypad takes its
            // natural height; drawing into an ARGB_8888 bitmap of that size makes the state-list
            // backgrounds settle on a current drawable.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            // The first child of the first row in keyboardButtons is read as a digit key; its
            // background's current state must be a GradientDrawable, and its color is compared
            // with the text color by luminance on the 0 to 1 scale: light text above 0.5, dark key
            // below.
            TextView one = (TextView) ((ViewGroup) binding.keyboardButtons.getChildAt(0)).getChildAt(0);
            int key = ((GradientDrawable) one.getBackground().getCurrent()).getColor().getDefaultColor();
            assertTrue(Color.luminance(one.getCurrentTextColor()) > 0.5f && Color.luminance(key) < 0.5f);

            SecurityTotalSymbolKeyboardBinding symbols = SecurityTotalSymbolKeyboardBinding.inflate(LayoutInflater.from(app));
            assertEquals(R.id.btnSymbolSure, symbols.btnSymbolSure.getId());
        } finally {
            KeyboardUiMode.dynamicToNormalMode();
        }
    }
}

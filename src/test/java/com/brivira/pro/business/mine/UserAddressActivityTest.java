// Pending with the start block (the address screens' callers: MineFragment and the checkout sheet).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.view.flowlayout.FlowAdapter;
import com.brivira.pro.view.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The address book: empty at first; an address filled in with the region picker and saved shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressActivityTest {

    /**
     * The address goes through the real screens in turn: the empty list, its add button, the form
     * built from the intent the list started, a region picked, the save button, then the list
     * brought back to the front.
     */
    @Test
    public void addressAddedThroughTheFormShowsInTheList() throws Exception {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        // The list's controller is kept so it can be paused and resumed once the form has saved.
        ActivityController<UserAddressActivity> listController = Robolectric.buildActivity(UserAddressActivity.class).setup();
        UserAddressActivity list = listController.get();
        await("the empty address book", () -> list.findViewById(R.id.ll_null_address).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.rl_to_user_add).performClick();
        // The form is built from the intent the list started, so whatever extras the list puts on
        // it reach the form unchanged.
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddOrEditAddressActivity form = Robolectric.buildActivity(AddOrEditAddressActivity.class, addIntent).setup().get();
        ((EditText) form.findViewById(R.id.et_user_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.et_user_phone)).setText("13912345678");
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("No. 5 Garden Road");
        MineTestSupport.pickRegion(form, "popupCities", form.findViewById(R.id.tv_check_address));

        form.findViewById(R.id.rl_address_btn).performClick();
        // The form finishing is the signal that saving has completed; the list is only checked
        // after that.
        await("the saved form to close", form::isFinishing);

        // Pausing and resuming the list stands for coming back to it from the form; the new row is
        // expected only after this.
        listController.pause().resume();
        ListView rows = list.findViewById(R.id.lv_user_address);
        await("the new address in the list", () -> rows.getAdapter().getCount() == 1);
        // Passing null as the convert view makes the adapter inflate and bind a fresh row,
        // independent of the ListView's own layout pass.
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(((TextView) row.findViewById(R.id.tv_ars_user_name)).getText().toString().startsWith("Li Lei"));
        assertTrue(((TextView) row.findViewById(R.id.tv_ars)).getText().toString().contains("No. 5 Garden Road"));
    }

    /** The form's tag row is as tall as its rows: a taller tag that goes on to a second row counts in that row only. */
    @Test
    public void tagRowIsAsTallAsItsRows() throws Exception {
        // No sign-in here: only the form's tag layout is measured.
        MineTestSupport.freshStart();
        Intent addIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddOrEditAddressActivity.class).putExtra("ACTION_TAG", 0);
        AddOrEditAddressActivity form = Robolectric.buildActivity(AddOrEditAddressActivity.class, addIntent).setup().get();
        FlowLayout tags = form.findViewById(R.id.address_flow_layout);
        // Two tags, both 200 wide: the first 40 tall, the second 80 tall.
        tags.setAdapter(new FlowAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object getItem(int index) {
                return index;
            }

            @Override
            protected View getView(android.content.Context context, FlowLayout parent, int index) {
                View tag = new View(context);
                // Margins stay at zero, so widths and heights alone decide how the tags fall into
                // rows.
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(200, index == 0 ? 40 : 80));
                return tag;
            }
        });
        // At an exact width of 300, two 200-wide tags cannot share a row (200 + 200 = 400), so the
        // second wraps; the unspecified height lets the layout report the height it needs.
        tags.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Row one is 40 tall and row two 80, giving 120; if the 80-tall tag also counted in row
        // one, the result would be 80 + 80 = 160.
        assertEquals(40 + 80, tags.getMeasuredHeight());
    }
}

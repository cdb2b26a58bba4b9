// Pending with the start block (the address screens' callers: MineFragment and the checkout sheet).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivira.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The address book: empty at first; an address filled in with the region picker and saved shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressActivityTest {

    @Test
    public void addressAddedThroughTheFormShowsInTheList() throws Exception {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        ActivityController<UserAddressActivity> listController = Robolectric.buildActivity(UserAddressActivity.class).setup();
        UserAddressActivity list = listController.get();
        await("the empty address book", () -> list.findViewById(R.id.ll_null_address).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.rl_to_user_add).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddOrEditAddressActivity form = Robolectric.buildActivity(AddOrEditAddressActivity.class, addIntent).setup().get();
        ((EditText) form.findViewById(R.id.et_user_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.et_user_phone)).setText("13912345678");
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("No. 5 Garden Road");
        MineTestSupport.pickRegion(form, "popupCities", form.findViewById(R.id.tv_check_address));

        form.findViewById(R.id.rl_address_btn).performClick();
        await("the saved form to close", form::isFinishing);

        listController.pause().resume();
        ListView rows = list.findViewById(R.id.lv_user_address);
        await("the new address in the list", () -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(((TextView) row.findViewById(R.id.tv_ars_user_name)).getText().toString().startsWith("Li Lei"));
        assertTrue(((TextView) row.findViewById(R.id.tv_ars)).getText().toString().contains("No. 5 Garden Road"));
    }
}

/*
 * Shows the user's saved addresses as a list and marks the one whose id matches the adapter's
 * addressId with a check icon. Each row shows the trimmed name and the phone, the trimmed full
 * address, and a default badge for addresses flagged 1. Taps on a row's editor area go to the
 * registered OnAddressClickListener with the row position and its address.
 */
package com.brivira.pro.business.guide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.adapter.BaseListAdapter;
import com.brivira.pro.adapter.ViewHolder;
import com.brivira.pro.business.main.bean.UserAddressInfo;

import java.util.List;

public class GuideAddressAdapter extends BaseListAdapter<UserAddressInfo> {

    /**
     * Id of the address to mark as chosen. It starts at 0, so until it is set only an address
     * whose id is 0 gets the check icon. Changing it does not redraw rows already on screen; they
     * update when next bound.
     */
    public long addressId;

    /**
     * May stay null; clicks are then ignored.
     */
    private OnAddressClickListener listener;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public OnAddressClickListener getListener() {
        return listener;
    }

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public GuideAddressAdapter(Context context, List<UserAddressInfo> dataList) {
        super(context, dataList, R.layout.commodity_address_item_layout);
    }


    @Override
    public void bindView(ViewHolder holder, final int position, int selectedPosition, final UserAddressInfo item) {
        LinearLayout editorRs = (LinearLayout) holder.findView(R.id.ll_editor_ars);
        TextView tv_ars_name = (TextView) holder.findView(R.id.tv_ars_user_name);
        TextView tv_ars = (TextView) holder.findView(R.id.tv_ars);
        ImageView iv_address_check_status = (ImageView) holder.findView(R.id.iv_address_check_status);
        TextView tv_def_ars = (TextView) holder.findView(R.id.tv_def_ars);

        String phone = item.getMobile();

        // An empty or null name becomes "", so the row still shows the tab and phone.
        String name = !TextUtils.isEmpty(item.getName()) ? item.getName().trim() : "";

        tv_ars_name.setText(name + "\t" + phone);

        String add_info = item.getFullAddress();

        tv_ars.setText(!TextUtils.isEmpty(add_info) ? add_info.trim() : "");


        // Only the value 1 shows the badge; any other value hides it.
        if (item.getDefaultAddress() == 1) {
            tv_def_ars.setVisibility(View.VISIBLE);
        } else {
            tv_def_ars.setVisibility(View.GONE);
        }


        // Both branches set visibility because recycled rows may still carry the check icon from
        // an earlier address.
        if(item.getAddressId()==this.getAddressId()){

            iv_address_check_status.setVisibility(View.VISIBLE);
        }
        else{

            iv_address_check_status.setVisibility(View.GONE);


        }


        // The listener is read when the click happens, so one set after binding still receives
        // taps.
        editorRs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onAddressClick(position, item);
                }


            }
        });

    }


}

/*
 * Binds one logistics node to each row of a timeline list: the node's group state picks an icon
 * and a label, its content fills the text, and its message time is shown as a month-day date and a
 * zero-padded hour:minute time. In a run of consecutive nodes with equal group states, only the
 * first row shows the icon and label, and later rows show a spacer view in their place. Whether a
 * row starts a run depends only on the node at position-1 in the list, never on which row was
 * bound before.
 */
package com.brivira.pro.business.order.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivira.pro.R;
import com.brivira.pro.adapter.BaseListAdapter;
import com.brivira.pro.adapter.ViewHolder;
import com.brivira.pro.business.order.model.OrderLogisticsBean;
import com.brivira.pro.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class LogisticsAdapter extends BaseListAdapter<OrderLogisticsBean.LogisticsNodesBean> {
    /**
     * Group state of the row before the one being bound (the row's own state for the first row),
     * so rows may be bound in any order.
     */
    private String lastState;

    /**
     * Every row inflates logistics_item_layout; BaseListAdapter keeps the list, which getItem
     * reads for the previous node.
     */
    public LogisticsAdapter(Context context, List<OrderLogisticsBean.LogisticsNodesBean> list) {
        super(context, list, R.layout.logistics_item_layout);
    }

    @Override
    public void bindView(ViewHolder holder, int position, int type, OrderLogisticsBean.LogisticsNodesBean data) {
        TextView tvLogisticsDate = (TextView) holder.findView(R.id.tv_logistics_date);
        TextView tvLogisticsTime = (TextView) holder.findView(R.id.tv_logistics_time);
        ImageView ivStateIco = (ImageView) holder.findView(R.id.iv_state_ico);
        View viewNullStatus = holder.findView(R.id.view_null_status);
        TextView tvLogisticsContent = (TextView) holder.findView(R.id.tv_logistics_content);
        TextView tvLogisticsState = (TextView) holder.findView(R.id.tv_logistics_state);

        // Compares with the previous row's node, whatever row was bound last.
        lastState=position==0?data.getGroupState():getItem(position-1).getGroupState();

        // Group states must not be null: the equals test below dereferences the previous node's
        // state (this node's own for row 0) and the switch dereferences this one.
        String currentState = data.getGroupState();
        // Only the first node of a group of equal states shows the state icon and label
        if(lastState.equals(currentState)&&position!=0){
            ivStateIco.setVisibility(View.GONE);
            tvLogisticsState.setVisibility(View.GONE);
            viewNullStatus.setVisibility(View.VISIBLE);
        }else{
            viewNullStatus.setVisibility(View.GONE);
            lastState=currentState;
            ivStateIco.setVisibility(View.VISIBLE);
            tvLogisticsState.setVisibility(View.VISIBLE);
        }

        int resIcon;
        // Each listed state string has its own icon; any other value, including an empty string,
        // gets icon_xiadan.
        switch (currentState) {
            case "待取件":
                resIcon=R.mipmap.icon_daiqu;
                break;
            case "运输中":
                resIcon=R.mipmap.icon_yunshu;
                break;
            case "派送中":
                resIcon=R.mipmap.icon_paisong;
                break;
            case "已签收":
                resIcon=R.mipmap.icon_yiqian;
                break;
            case "已发货":
                resIcon=R.mipmap.icon_yifa;
                break;
            case "已揽件":
                resIcon=R.mipmap.icon_yilanjian;
                break;
            default:
                resIcon=R.mipmap.icon_xiadan;
        }

        // The icon is loaded even on rows where it stays hidden.
        Glide.with(context).load(resIcon).into(ivStateIco);
        tvLogisticsState.setText(currentState);
        tvLogisticsContent.setText(data.getContent());

        long milliSeconds=data.getMsgTime();

        Log.i("==当前时间==","==时间戳=="+milliSeconds);
        String dateNoTime=DateUtils.formatDate(milliSeconds,"MM-dd");
        String dateWithTime=dateNoTime;

        tvLogisticsDate.setText(dateNoTime);
        Calendar now=Calendar.getInstance();
        // setTimeInMillis replaces the current time, so now holds the message time in the device's
        // default time zone.
        now.setTimeInMillis(milliSeconds);
        int hour=now.get(Calendar.HOUR_OF_DAY);
        // Pads to two digits: 9:05 gives hourStr "09" and minuteStr "05", shown as 09:05.
        String hourStr=hour<10?"0"+hour:String.valueOf(hour);
        int minute=now.get(Calendar.MINUTE);
        String minuteStr=minute<10?"0"+minute:String.valueOf(minute);

        // Used only by the log line below, and not padded, so 9:05 logs its time as 9:5.
        dateWithTime+=" "+hour+":"+minute;

        Log.i("==当前时间==",dateWithTime);
        tvLogisticsTime.setText(hourStr+":"+minuteStr);
    }
}

/*
 * Holds one shipment record and parcels it together with its tracking nodes: a name string, a
 * waybill code and a list of nodes. The outer class writes its list with writeTypedList and reads
 * it with createTypedArrayList using LogisticsNodesBean.CREATOR. Each node's own write and read
 * order therefore decides whether the whole record round-trips. Both classes keep public no-arg
 * constructors for building instances without a Parcel.
 */
package com.brivira.pro.business.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderLogisticsBean implements Parcelable{

    private String logisticsName;
    private String waybillCode;
    private List<LogisticsNodesBean> logisticsNodes;

    protected OrderLogisticsBean(Parcel in) {
        logisticsName = in.readString();
        waybillCode = in.readString();
        // A null node list comes back as null and an empty list as empty, matching what
        // writeTypedList stored.
        logisticsNodes = in.createTypedArrayList(LogisticsNodesBean.CREATOR);
    }

    /**
     * Leaves every field null, so the getters return null until the setters run.
     */
    public OrderLogisticsBean() {

    }

    public static final Creator<OrderLogisticsBean> CREATOR = new Creator<OrderLogisticsBean>() {
        @Override
        public OrderLogisticsBean createFromParcel(Parcel in) {
            return new OrderLogisticsBean(in);
        }

        @Override
        public OrderLogisticsBean[] newArray(int size) {
            return new OrderLogisticsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logisticsName);
        dest.writeString(waybillCode);
        dest.writeTypedList(logisticsNodes);
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getWaybillCode() {
        return waybillCode;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }

    public List<LogisticsNodesBean> getLogisticsNodes() {
        return logisticsNodes;
    }

    public void setLogisticsNodes(List<LogisticsNodesBean> logisticsNodes) {
        this.logisticsNodes = logisticsNodes;
    }

    /**
     * One tracking node: a content string, a group state string, a long time, an operator string
     * and a long orderId. The order classes in this package use a String orderId, so values must
     * be converted before they are matched.
     */
    public static class LogisticsNodesBean implements Parcelable {

        private String content;
        private String groupState;
        /**
         * scanState is typed Object and accepts any value.
         */
        private Object scanState;
        private long msgTime;
        private String systemOperator;
        private long orderId;

        public LogisticsNodesBean() {

        }

        /**
         * Reads string, string, long, string, long, exactly as writeToParcel writes them. Swapping
         * any read would misalign this node and every node after it in the list.
         */
        protected LogisticsNodesBean(Parcel in) {
            content = in.readString();
            groupState = in.readString();
            msgTime = in.readLong();
            systemOperator = in.readString();
            orderId = in.readLong();
        }

        /**
         * The outer class's Parcel constructor calls this through createTypedArrayList once for
         * each node.
         */
        public static final Creator<LogisticsNodesBean> CREATOR = new Creator<LogisticsNodesBean>() {
            @Override
            public LogisticsNodesBean createFromParcel(Parcel in) {
                return new LogisticsNodesBean(in);
            }

            @Override
            public LogisticsNodesBean[] newArray(int size) {
                return new LogisticsNodesBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(groupState);
            dest.writeLong(msgTime);
            dest.writeString(systemOperator);
            dest.writeLong(orderId);
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGroupState() {
            return groupState;
        }

        public void setGroupState(String groupState) {
            this.groupState = groupState;
        }

        public Object getScanState() {
            return scanState;
        }

        public void setScanState(Object scanState) {
            this.scanState = scanState;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }

        public String getSystemOperator() {
            return systemOperator;
        }

        public void setSystemOperator(String systemOperator) {
            this.systemOperator = systemOperator;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }
    }
}

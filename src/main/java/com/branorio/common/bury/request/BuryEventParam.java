package com.branorio.common.bury.request;

/**
 * The event part of a bury report: the event id (and its extra), when it happened (epoch ms as
 * text) and an optional custom business flag with its info.
 */
public class BuryEventParam extends BuryBaseParam {

    private String eventId;
    private String eventIdExtra;
    private String createTime;
    private String customBizFlag;
    private String customBizInfo;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventIdExtra() {
        return eventIdExtra;
    }

    public void setEventIdExtra(String eventIdExtra) {
        this.eventIdExtra = eventIdExtra;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomBizFlag() {
        return customBizFlag;
    }

    public void setCustomBizFlag(String customBizFlag) {
        this.customBizFlag = customBizFlag;
    }

    public String getCustomBizInfo() {
        return customBizInfo;
    }

    public void setCustomBizInfo(String customBizInfo) {
        this.customBizInfo = customBizInfo;
    }

    @Override
    protected void onEncrypt() {
    }
}

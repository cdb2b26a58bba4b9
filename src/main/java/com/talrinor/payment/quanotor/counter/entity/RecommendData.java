/*
 * Holds the texts of a recommendation: a logo, the head, content and tail texts, a confirm title
 * and message, confirm and reject button texts, and the recommended channel id. All fields are
 * read through getters only, so each stays null unless the object is filled from outside.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class RecommendData implements Serializable {
    private String logo;
    private String head;
    private String content;
    private String tail;
    private String confirmTitle;
    private String confirmMsg;
    private String confirmBtnText;
    private String rejectBtnText;
    private String recommendChannelId;
    public String getLogo() { return logo; }
    public String getHead() { return head; }
    public String getContent() { return content; }
    public String getTail() { return tail; }
    public String getConfirmTitle() { return confirmTitle; }
    public String getConfirmMsg() { return confirmMsg; }
    public String getConfirmBtnText() { return confirmBtnText; }
    public String getRejectBtnText() { return rejectBtnText; }
    public String getRecommendChannelId() { return recommendChannelId; }
}

/*
 * Read-only result of a user-info call: the user name and picture URL, exposed through getters
 * only.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import java.io.Serializable;

public class CPUserInfoResultData implements Serializable {
    private String userName;
    private String picUrl;
    public String getUserName() { return userName; }
    public String getPicUrl() { return picUrl; }
}

package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of queryUserInfo: the identities on file for the user.
 */
public class UserInfoResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<UserInfo> userInfoList;

    public boolean isUserInfoEmpty() {
        return userInfoList == null || userInfoList.isEmpty();
    }
}

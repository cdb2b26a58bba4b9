/*
 * Holds the real-name check's data: the identities copied from the query result, the query
 * parameters whose session the confirm reuses, and the index of the chosen identity.
 */
package com.quanotor.payment.generalflow.counter.module.verifyuser;

import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.UserInfo;
import com.quanotor.payment.generalflow.counter.entity.UserInfoResult;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-name check: the identities on file, the host's session and the one the user picks.
 */
public class VerifyUserModel {

    private ControlInfo controlInfo;
    private final List<UserInfo> users = new ArrayList<>();
    private CPQueryUserInfoParam queryParam;
    /**
     * Starts at 0, so with identities present the first one counts as chosen before any tap.
     */
    private int selected;

    public static VerifyUserModel create(ControlInfo controlInfo, UserInfoResult result, CPQueryUserInfoParam queryParam) {
        VerifyUserModel model = new VerifyUserModel();
        model.controlInfo = controlInfo;
        // A null result or list leaves the model with no identities, and getSelectedUser then
        // returns null.
        if (result != null && result.userInfoList != null) {
            model.users.addAll(result.userInfoList);
        }
        model.queryParam = queryParam;
        return model;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public CPQueryUserInfoParam getQueryParam() {
        return queryParam;
    }

    public ControlInfo getControlInfo() {
        return controlInfo;
    }

    public int getSelected() {
        return selected;
    }

    public void select(int index) {
        // Out-of-range indexes are ignored, so selected stays a valid index whenever the list is
        // non-empty.
        if (index >= 0 && index < users.size()) {
            selected = index;
        }
    }

    public UserInfo getSelectedUser() {
        return users.isEmpty() ? null : users.get(selected);
    }
}

/*
 * Sends analytics events to two channels: BuryManager, and a JPBury instance kept in a static
 * field. init or initFromJson must run first. Until initBury has built that instance, onEvent
 * reaches only BuryManager and startSession does nothing.
 */
package com.quanotor.payment.generalflow.bury;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branorio.bury.JPBury;
import com.branorio.bury.SessionPack;
import com.branorio.common.bury.businessbean.BusinessLogicParam;
import com.branorio.common.bury.manager.BuryManager;

/**
 * 收银台埋点封装
 */
public class BuryTracker {
    /**
     * Stays null until initBury runs, so every use of it is guarded by a null check.
     */
    private static JPBury bury;
    private static final Gson gson = new Gson();

    public static void init(android.content.Context context, String sdkName, String sdkVersion) {
        BuryManager.init(context, sdkName, sdkVersion);
        initBury(context, sdkName, sdkVersion);
    }

    public static void initFromJson(android.content.Context context, String jsonStr) {

        BuryManager.initBusinessInfo(context, jsonStr);
        // An empty string is still handed to BuryManager above, but parsing is skipped here, which
        // leaves bury unset.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        final BusinessLogicParam businessLogicParam = gson.fromJson(jsonStr, BusinessLogicParam.class);
        initBury(context, businessLogicParam.sdkName, businessLogicParam.sdkVersion);
    }

    private static void initBury(android.content.Context context, String sdkName, String sdkVersion) {
        com.branorio.bury.JPBury.init(context);
        bury = com.branorio.bury.JPBury.createBuilder().sdkBuildId(String.valueOf(40)).sdkName(sdkName).sdkVersion(sdkVersion).build();
    }

    public static void onEvent(String eventId) {
        BuryManager.onEvent(eventId);
        if (bury != null) {
            // The second channel gets the id with a prefix, so "pay_click" is recorded there as
            // "OLD_BURY_pay_click".
            bury.onEvent("OLD_BURY_" + eventId);
        }
    }

    public static void startSession(String pageName, String pageId, String pageParams) {
        if (bury != null) {
            SessionPack sessionPack = bury.createSessionPack(pageName, pageId, pageParams);
            bury.startSession(sessionPack);
        }
    }
}

package com.branorio.bury;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.branorio.common.bury.manager.BuryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The event log (bury) of one SDK: events and page sessions, tagged with the SDK's name and
 * version, go to android.util.Log (tag "JPBury"), are kept in memory for the running session and
 * are reported through the bury framework (BuryManager and its sender) to the bury server.
 */
public class JPBury {

    public static final String TAG = "JPBury";

    private static Context appContext;
    /** The context BuryManager was initialised with from here. */
    private static Context joinedContext;
    /** The instance whose SDK name and version BuryManager was last initialised with. */
    private static JPBury joinedBury;

    private final String sdkName;
    private final String sdkVersion;
    private final String sdkBuildId;
    private SessionPack session;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private JPBury(Builder builder) {
        this.sdkName = builder.sdkName;
        this.sdkVersion = builder.sdkVersion;
        this.sdkBuildId = builder.sdkBuildId;
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public void onEvent(String eventId, String message) {
        String line = sdkName + "/" + sdkVersion + " " + eventId + (message != null ? " " + message : "")
                + (session != null ? " @" + session.pageName : "");
        events.add(line);
        Log.i(TAG, line);
        report(eventId, message);
    }

    /** Hands the event to BuryManager, initialised for the context that init was given and this SDK. */
    private void report(String eventId, String message) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        synchronized (JPBury.class) {
            if (joinedContext != context || joinedBury != this) {
                BuryManager.init(context, sdkName, sdkVersion);
                joinedContext = context;
                joinedBury = this;
            }
            // one event at a time: BuryManager fills one shared request per event
            if (TextUtils.isEmpty(message)) {
                BuryManager.onEvent(eventId);
            } else {
                BuryManager.onEventWithExtra(eventId, message);
            }
        }
    }

    public SessionPack createSessionPack(String pageName, String pageId, String pageParams) {
        return new SessionPack(pageName, pageId, pageParams);
    }

    public void startSession(SessionPack pack) {
        session = pack;
        if (pack != null) {
            Log.i(TAG, sdkName + " session " + pack);
        }
    }

    public void updateSession(String name, String value) {
        if (session == null) {
            session = new SessionPack(null, null, null);
        }
        session.with(name, value);
    }

    public SessionPack getSession() {
        return session;
    }

    /**
     * The events logged so far (a copy).
     */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static class Builder {
        private String sdkName;
        private String sdkVersion;
        private String sdkBuildId;

        public Builder sdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder sdkBuildId(String sdkBuildId) {
            this.sdkBuildId = sdkBuildId;
            return this;
        }

        public JPBury build() {
            return new JPBury(this);
        }
    }
}

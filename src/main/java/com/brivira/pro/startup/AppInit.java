package com.brivira.pro.startup;

import android.app.Application;
import android.os.Handler;

import com.blankj.utilcode.util.AppUtils;
import com.brivira.pro.MXXQApplication;
import com.jd.fireeye.security.FireEyeBaseData;
import com.jd.fireeye.security.FireEyeInit;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.QidianLifecycleCallbacks;
import com.jd.jr.autodata.core.tracking.ListenerWrapperFactory;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayConfig;
import com.jd.jrapp.library.longconnection.internal.JDDCSManagerImpl;
import com.jd.jrapp.library.longconnection.listener.IBindListener;
import com.jd.jrapp.push.PushManager;
import com.jd.jrapp.security.JDJRSecurity;

/**
 * Start-up work that needs the user's consent to the privacy terms: it runs once per process,
 * after PortalActivity's dialog is accepted or, on later starts, from the Application.
 * It starts the SDKs the app holds: analytics (with its automatic page and click tracking),
 * the encrypted gateway, push, the long connection, install attribution and the security library.
 */
public final class AppInit {

    private static boolean done;

    private AppInit() {
    }

    public static synchronized void init() {
        if (done) {
            return;
        }
        done = true;
        final Application app = MXXQApplication.getInstance();
        boolean debug = AppUtils.isAppDebug();

        // analytics: reports, then automatic page views and clicks of every activity
        QidianAnalysis.getInstance(app).startTrace(app.getPackageName(), new QidianEnvironment(app));
        app.registerActivityLifecycleCallbacks(new QidianLifecycleCallbacks(
                new Handler(app.getMainLooper()), new ListenerWrapperFactory()));

        GatewayConfig.init(app, new AppGatewayProvider(app));

        PushManager.setRelease(true);
        PushManager.setLog(debug);
        PushManager.setPush(new AppPush(app));
        PushManager.initAndGetToken();

        JDDCSManagerImpl.getInstance().bindApp(app, new IBindListener() {
            @Override
            public String getClientId() {
                return AppIdentity.deviceId();
            }

            @Override
            public String getAccountId() {
                return AppIdentity.pin();
            }
        }, null);

        FireEyeInit.init(app, new FireEyeBaseData()
                .setDeviceCode(AppIdentity.deviceId())
                .setOaId("")
                .setPartner(AppIdentity.channel(app))
                .setInstallationId(AppIdentity.installId()), debug, true);

        JDJRSecurity.getInstance(app);
    }

    public static synchronized boolean isInitialized() {
        return done;
    }
}

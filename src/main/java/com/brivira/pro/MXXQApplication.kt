package com.brivira.pro

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.brivira.pro.startup.AppInit
import com.brivira.pro.utils.LoginUtils
import com.danikula.videocache.HttpProxyCacheServer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The app's Application: the app-wide context, the gateway services (Retrofit) and the start-up
 * work that may only run once the user has accepted the privacy terms (AppInit).
 */
class MXXQApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        // Consent was given on an earlier start: the start-up work runs right away. On first use
        // PortalActivity runs it once the privacy dialog is accepted.
        if (!SPUtils.getInstance().getBoolean(FIRST_USE_KEY, true)) {
            AppInit.init()
        }
    }

    companion object {
        /** Same key as PortalActivity.FIRST_USE_KEY: true until the privacy dialog is accepted. */
        private const val FIRST_USE_KEY = "sp_first_use"

        /** The gateway's base URL; a system property so that runs and tests can point it elsewhere. */
        private const val DEFAULT_GATEWAY_URL = "https://gateway.example/"

        /** Default channel name when the package carries none (Walle). */
        @JvmField
        var testTag: String = "official"

        private var instance: MXXQApplication? = null

        private val services = ConcurrentHashMap<Class<*>, Any>()

        @Volatile
        private var retrofit: Retrofit? = null

        /** The video cache proxy, one for the app (home feed, single-goods feeds). */
        private val proxyServer by lazy { HttpProxyCacheServer(getAppContext()) }

        @JvmStatic
        fun getProxyCache(): HttpProxyCacheServer = proxyServer

        @JvmStatic
        fun getProxy(): HttpProxyCacheServer = proxyServer

        @JvmStatic
        fun getInstance(): MXXQApplication = instance!!

        @JvmStatic
        fun getAppContext(): Context = instance!!.applicationContext

        val appContext: Context
            @JvmName("appContextProperty") get() = getAppContext()

        /**
         * A Retrofit service of the gateway, built once per interface.
         */
        @JvmStatic
        fun <T> getDomainService(service: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return services.getOrPut(service) { gateway().create(service) as Any } as T
        }

        private fun gateway(): Retrofit {
            retrofit?.let { return it }
            synchronized(this) {
                retrofit?.let { return it }
                val client = OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        // the gateway knows the signed-in user by the login session's cookie (pin, A2 token)
                        .addInterceptor { chain ->
                            val login = LoginUtils.getLoginHelper()
                            chain.proceed(if (!login.hasLogin()) chain.request() else chain.request().newBuilder()
                                    .header("Cookie", "pin=" + login.pin + "; wskey=" + login.a2).build())
                        }
                        .build()
                val built = Retrofit.Builder()
                        .baseUrl(System.getProperty("gateway.baseUrl", DEFAULT_GATEWAY_URL)!!)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                retrofit = built
                return built
            }
        }
    }
}

/*
 * Keeps a local table of tracking configs in step with the server. updateConfig asks the config
 * endpoint for a download url. When the file name at the end of that url differs from the one kept
 * in preferences, it downloads the file into the data directory. Once the download completes, a
 * background task parses the "click" and "pv" arrays of the JSON into ConfigInfo rows, saves them
 * to the config store and then records the new file name. Lookups by view path read that table
 * under the same lock used for saving, and a downloading flag stops a second download while one is
 * running.
 */
package com.jd.jr.autodata.qidian.visual;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.Utils.StorageUtils;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.logger.QidianLogger;
import com.jd.jr.autodata.download.DownloadException;
import com.jd.jr.autodata.download.FileDownloadCallback;
import com.jd.jr.autodata.download.FileDownloadConfig;
import com.jd.jr.autodata.download.FileDownloadRequest;
import com.jd.jr.autodata.download.FileDownloader;
import com.jd.jr.autodata.network.QidianReporter;
import com.jd.jr.autodata.network.upload.QidianConfig;
import com.jd.jr.autodata.network.upload.ReportCallback;
import com.jd.jr.autodata.qidian.visual.requestparm.DTO;
import com.jd.jr.autodata.storage.PreferencesStore;
import com.jd.jr.autodata.storage.StoragePathUtils;
import com.jd.jr.autodata.storage.db.ConfigStore;
import com.jd.jr.autodata.storage.db.BaseStore;
import com.jd.jr.autodata.storage.reportbean.ConfigInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QidianConfigManager {
    /**
     * Static, so it is shared by every caller. It is set from the data directory in the
     * constructor, or again in updateConfig when still empty, and it is both the download folder
     * and the place loadConfigList reads from.
     */
    private static String configDir;
    private static String cachedConfigDir;
    private static String configFileName = "Qidian.json";
    /**
     * Preferences key for the name of the last downloaded file, stored with its leading slash, for
     * example "/cfg_2.json".
     */
    private final String configFileNameKey = "CONFIG_FILE_NAME";
    private PreferencesStore configStorage;

    /**
     * Set true when a download starts. It is cleared on pause, cancel or failure, and after a
     * completed file has been saved, in onPostExecute.
     */
    private boolean downloading = false;

    private static QidianConfigManager instance;
    private Context context;

    /**
     * Synchronized, so concurrent first calls still create one instance; later calls ignore their
     * context argument.
     */
    public static synchronized QidianConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new QidianConfigManager(context);
        }
        return instance;
    }

    private QidianConfigManager(Context context) {
        this.context = context;
        // A null context leaves the directory and the preferences unset; updateConfig and
        // isSameConfigFile try to resolve them again later.
        if (context != null) {
            cachedConfigDir = StoragePathUtils.getDataDir(context);
            configStorage = PreferencesStore.getInstance(context);
            configDir = cachedConfigDir;
        }
    }

    /**
     * files目录的路径
     *
     * @param context context
     * @return 没有回传空字符串
     */
    private String getFilesDirPath(Context context) {
        String filePath = "";
        try {
            if (context != null && context.getFilesDir() != null) {
                filePath = context.getFilesDir().getAbsolutePath();
            }
            // An empty files path falls back to the external storage root.
            if (TextUtils.isEmpty(filePath)) {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back whatever path was found, even when an exception
            // was thrown and logged above.
            return filePath;
        }
    }

    /**
     * 更新配置文件
     */
    public void updateConfig() {
        QidianLogger.log("####开始更新配置文件");
        // When the directory still cannot be resolved, no request is sent at all.
        if (TextUtils.isEmpty(configDir)) {
            cachedConfigDir = StoragePathUtils.getDataDir(context);
            if (TextUtils.isEmpty(cachedConfigDir)) {
                return;
            }
            configDir = cachedConfigDir;
        }
        requestConfigUrl(context, new ReportCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, int notSendNum) {
                // A null response is ignored. A response missing "resultData" or "url" throws
                // JSONException, which is logged, and no download starts.
                if (response == null) {
                    return;
                }
                QidianLogger.log("初始化配置请求成功：" + (response != null ? response.toString() : "response is null"));
                try {
                    JSONObject resp = response.getJSONObject("resultData");
                    String url = resp.getString("url");
                    if (!isSameConfigFile(url)) {
                        downloadConfigFile(context, url);
                    } else {
                        QidianLogger.log("config file should not update");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, Throwable error, int notSendNum) {
                QidianLogger.log(error, "初始化配置请求失败" + statusCode);
                QidianLogger.log("初始化配置请求失败failType = ：" + notSendNum);
            }
        });
    }


    /**
     * 下载地址中的文件名与上次相同时返回true
     *
     * @param url 下载地址
     */
    private boolean isSameConfigFile(String url) {
        if (configStorage == null) {
            configStorage = PreferencesStore.getInstance(context);
        }
        boolean sameName = false;
        if (!TextUtils.isEmpty(url)) {
            int lastIndex = url.lastIndexOf("/");
            if (lastIndex != -1) {
                // The name keeps its leading slash: ".../cfg_2.json" gives "/cfg_2.json". It is
                // compared with the stored name ignoring case. The stored name is replaced only
                // after a download completes, and an empty url or one with no slash returns false.
                String fileName = url.substring(lastIndex);
                QidianLogger.log("config file name:" + fileName);
                if (!TextUtils.isEmpty(fileName)) {
                    String oldFileName = configStorage.getString(configFileNameKey, "");
                    QidianLogger.log("config file oldFileName:" + oldFileName);
                    if (!TextUtils.isEmpty(oldFileName) && oldFileName.equalsIgnoreCase(fileName)) {
                        sameName = true;
                    }
                }
            }
        }
        return sameName;
    }

    /**
     * 下载配置文件
     *
     * @param context context
     * @param url     下载地址
     */
    private void downloadConfigFile(final Context context, final String url) {
        // Returns early while a download is running, or when the url is empty or the literal text
        // "null".
        if (downloading || TextUtils.isEmpty(url) || "null".equals(url)) {  //已经在下载
            return;
        }
        downloading = true;
        QidianLogger.log("启动下载" + url);
        FileDownloadConfig config = new FileDownloadConfig();
        // The download runs on a single thread.
        config.setMaxThreadCount(1);
        config.setThreadCount(1);
        FileDownloader.getInstance().init(context.getApplicationContext(), config);
        // 指定下载任务的 Request，设置 URL、本地路径和文件名等信息
        FileDownloadRequest request = new FileDownloadRequest.Builder().setName((CharSequence) configFileName).setUrl(url).setFolder(new File(configDir)).build();

        // 开始下载任务
        FileDownloader.getInstance().download(request, "qidian", new FileDownloadCallback() {
            @Override
            public void onStarted() {
                QidianLogger.log("开始下载" + configDir + configFileName);
            }

            @Override
            public void onConnecting() {
                QidianLogger.log("正在连接");
            }

            @Override
            public void onConnected(long downloadedLength, boolean firstConnect) {
                QidianLogger.log("连接");
            }

            @Override
            public void onProgress(long progress, long total, int speed) {
                QidianLogger.log("onProgress：" + progress + "," + total + "," + speed);
            }

            @Override
            public void onCompleted() {
                QidianLogger.log("下载完成");
                // Parsing and saving run in the background. The flag is cleared only in
                // onPostExecute, so another download cannot start until the rows have been
                // written.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        List<ConfigInfo> list = loadConfigList();
                        saveConfigList(list);
                        int lastIndex = url.lastIndexOf("/");
                        if (lastIndex != -1) {
                            // The name is stored after the save attempt, even if saveConfigList
                            // returned -1. A later update with the same file name then skips the
                            // download.
                            configStorage.putString(configFileNameKey, url.substring(lastIndex));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        downloading = false;
                    }
                }.execute();
            }

            @Override
            public void onPaused() {
                downloading = false;
            }

            @Override
            public void onCanceled() {
                downloading = false;
            }

            @Override
            public void onFailed(DownloadException e) {
                downloading = false;
                QidianLogger.log(e, "下载失败");
            }
        });
    }

    /**
     * 请求配置文件下载链接
     *
     * @param context  context
     * @param listener 请求结果
     */
    private void requestConfigUrl(Context context, ReportCallback listener) {
        // The server picks the config by client type, app version and app name, and answers with
        // the file url in resultData.
        DTO<String, Object> params = new DTO<>();
        params.put("clientType", "Android");
        params.put("version", DeviceUtils2.getAppVersion(context));
        params.put("appName", QidianConfig.refererName);
        QidianReporter.getInstance().sendRequest(context, QidianConfig.configUrl, params, listener);
    }

    /**
     * 读取下载的配置文件
     *
     * @return List<ConfigInfo>
     */
    private List<ConfigInfo> loadConfigList() {
        QidianLogger.log("开始解析埋点配置文件");
        InputStream inputStream = null;
        JsonReader reader = null;
        List<ConfigInfo> configInfoList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // Reads the file written by downloadConfigFile under the same directory and fixed
            // name.
            inputStream = new FileInputStream(new File(configDir + File.separator + configFileName));
            reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            reader.beginObject();
            while (reader.hasNext()) {
                String tagName = reader.nextName();
                // Entries from both the "click" and the "pv" arrays go into the same list; any
                // other top-level key is skipped.
                if (tagName.equals("click")) {
                    parseConfigArray(reader, configInfoList, gson);
                } else if (tagName.equals("pv")) {
                    parseConfigArray(reader, configInfoList, gson);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return configInfoList;
    }


    /**
     * 遍历配置文件Array
     *
     * @param reader          JsonReader
     * @param configInfoList  保存Array的对象
     * @param gson            Gson
     */
    private void parseConfigArray(JsonReader reader, List<ConfigInfo> configInfoList, Gson gson) {
        try {
            // An IOException here is logged and swallowed. The outer loop in loadConfigList then
            // carries on from wherever the reader stopped.
            reader.beginArray();
            while (reader.hasNext()) {    //遍历Configs Array
                ConfigInfo configInfo = gson.fromJson(reader, ConfigInfo.class);
                QidianLogger.log(configInfo.toString());
                configInfoList.add(configInfo);
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存所有的配置到db
     *
     * @param configInfoList 设置到解析结果
     */
    private int saveConfigList(List<ConfigInfo> configInfoList) {
        // When memory is low, the store is not touched and -1 is returned.
        if (!StorageUtils.hasEnoughMemory()) {
            QidianLogger.e("Internal Memory is full");
            return -1;
        }
        // Locks on this instance, the same lock getConfigByViewPathId uses, so a lookup waits
        // until saving has finished.
        synchronized (QidianConfigManager.this) {
            QidianLogger.log("埋点配置清理 " + ConfigStore.getInstance(QidianAnalysis.getContext()).count(ConfigInfo.class));   //表内容全部清理
            // The return value of saveAll is what the method returns.
            int saveNums = ConfigStore.getInstance(QidianAnalysis.getContext()).saveAll(configInfoList);
            QidianLogger.log("埋点配置入库" + configInfoList.size() + "," + saveNums);
            return saveNums;
        }
    }

    /**
     * 根据路径查找对应在的埋点配置
     *
     * @param viewPathId id,activity或者view的路径
     * @return ConfigInfo，可能为null
     */
    public ConfigInfo getConfigByViewPathId(String viewPathId) {
        // Returns null without querying when memory is low or there is no analysis context.
        if (StorageUtils.hasEnoughMemory() && QidianAnalysis.getContext() != null) {
            synchronized (QidianConfigManager.this) {
                QidianLogger.log("get bid");
                // The returned store is dropped; the lookup itself goes through the static
                // BaseStore.query.
                ConfigStore.getInstance(QidianAnalysis.getContext());
                // Matches rows whose viewPathId equals the argument; when several match, only the
                // first is returned.
                List list = BaseStore.query(ConfigInfo.class, "viewPathId", new String[]{viewPathId});
                if (list != null && list.size() > 0) {
                    return (ConfigInfo) list.get(0);
                }
            }
        } else {
            QidianLogger.log(QidianAnalysis.getContext() == null ? "QidianAnalysis.getContext() is null" : "Internal Memory is full");
            return null;
        }
        return null;
    }
}

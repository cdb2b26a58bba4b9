/*
 * Uploads collected analytics records and keeps the upload bookkeeping around them. sendOldestLog
 * picks one numbered log file from a directory and reportFile reads it, drops repeated records
 * with filterDuplicates, strips the leading separator and hands the text to the Uploader.
 * ReportFileCallback then deletes the file or passes it to FailedReportHandler. Each upload is
 * paired with ReportDispatcher beginReport/endReport calls, and pendingFilePaths stops a file
 * already in flight from being picked again. The singleton also fetches an encryption switch at
 * init time, which can redirect later uploads to the encrypted endpoint.
 */
package com.jd.jr.autodata.network;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.jd.jr.autodata.Utils.AESUtils2;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.Utils.NetworkUtils;
import com.jd.jr.autodata.Utils.FileUtils;
import com.jd.jr.autodata.Utils.SignUtils;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.logger.Logger2;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.network.upload.QidianConfig;
import com.jd.jr.autodata.network.upload.Uploader;
import com.jd.jr.autodata.network.upload.ReportCallback;
import com.jd.jr.autodata.qidian.QiDianConfig;
import com.jd.jr.autodata.qidian.report.FailedReportHandler;
import com.jd.jr.autodata.qidian.report.ReportDispatcher;
import com.jd.jr.autodata.qidian.visual.requestparm.DTO;
import com.jd.jr.autodata.qidian.visual.requestparm.ReqData_JA;
import com.jd.jr.autodata.storage.PreferenceStore;
import com.jd.jr.autodata.storage.reportbean.DAUInfo;
import com.jd.jr.autodata.storage.reportbean.ReportInfo;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.Response2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Single shared reporter created lazily by getInstance. It also acts as a ReportCallback that
 * works on whatever currentFilePath, reportData and rawReportData were last set by reportFile.
 */
public class QidianReporter implements ReportCallback {
    /**
     * Guarded by the synchronized getInstance. The other fields are not synchronized, so
     * concurrent reports share them.
     */
    private static QidianReporter instance = null;

    /**
     * Does the actual transfer. It defaults to QidianUploader and can be replaced through
     * setSender. Every upload path checks it for null and silently sends nothing when it is null.
     */
    private Uploader requestSender;

    /**
     * Holds "typ_ctm" keys seen by filterDuplicates. It is cleared only when duplicates were
     * found, in this class's onSuccess, or never otherwise, so keys can carry over into the next
     * call.
     */
    private Set<String> sentKeys = new HashSet<>();

    /**
     * 临时变量，用于接口回调
     */
    private String currentFilePath;

    /**
     * Filtered text of the last file passed to reportFile, without its leading separator. The
     * outer onSuccess archives it.
     */
    private String reportData;
    /**
     * 未过滤重复typ ctm的数据
     */
    private String rawReportData;

    private PreferenceStore storage;
    /**
     * Scratch list filled during one filterDuplicates pass and cleared at the end of that pass.
     */
    private List<String> duplicateEntries = new ArrayList<String>();


    /**
     * Preference key under which fetchEncryptSwitch stores the switch and from which
     * getEncryptSwitch reads it.
     */
    private String encryptKeyName = "EN_KEY";

    /**
     * 上报文件的请求路径集合 判断加入和移除
     */
    private List<String> pendingFilePaths = new ArrayList<String>();

    /**
     * If QidianAnalysis has no context yet, storage stays null. The preference helpers then fall
     * back to defaults and writes are skipped.
     */
    private QidianReporter() {
        Context context = QidianAnalysis.getContext();
        if (context != null) {
            storage = PreferenceStore.of(context);
        }
        requestSender = new com.jd.jr.autodata.network.upload.QidianUploader();

    }

    /**
     * Synchronized so that two threads calling it first at the same time still share one instance.
     */
    public static synchronized QidianReporter getInstance() {
        if (instance == null) {
            instance = new QidianReporter();
        }
        return instance;
    }

    /**
     * Replaces the uploader for all later uploads, including those started by reportFile,
     * reportDau and reportInfo.
     */
    public void setSender(Uploader sender) {
        requestSender = sender;
    }


    /**
     * Does nothing when the network is unreachable or the parameter map is empty. Otherwise it
     * signs and serialises the parameters with buildRequestJson and sends them to the given url
     * with the caller's listener.
     */
    public void sendRequest(Context context, String url, DTO<String, Object> requestParams, ReportCallback listener) {
        if (!NetworkUtils.isNetworkReachable(QidianAnalysis.getContext()) || requestParams.size() <= 0) {
            return;
        }
        String requestJson = buildRequestJson(requestParams);
        Logger2.debug("request data params:" + requestJson, new Object[0]);
        if (requestSender != null) {
            requestSender.upload(context, url, requestJson, listener);
        }
    }


    /**
     * Starts the network side: fetches the encryption switch on a background thread.
     */
    public void init() {
        // fetchEncryptSwitch runs a synchronous request, so it is moved onto its own named thread
        // rather than blocking the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchEncryptSwitch();
            }
        }, "qidian-switch").start();
    }

    /**
     * 拉取加密开关并缓存
     */
    public void fetchEncryptSwitch() {
        try {
            JRRequest.Builder builder = new JRRequest.Builder();

            builder.url(QidianConfig.switchUrl);

            builder.addHeader("qd-encrypted", "v2");

            // Works only on a successful response. Any parse or decrypt error is printed, and the
            // cached switch and URL are left untouched.
            Callback2 callback = new Callback2() {
                @Override
                public void onResponse(Cancelable call, Response2 response2) throws IOException {
                    try {
                        // The body is expected to be Base64 of AES-encrypted JSON. An empty
                        // decryption result skips the update.
                        String reslutData = AESUtils2.decryptFromBase64(response2.getBodyMessage().string());
                        if (!TextUtils.isEmpty(reslutData)) {
                            JSONObject json = new JSONObject(reslutData);
                            String code = json.optString("code");
                            // Only a response whose "code" equals "0000" is applied.
                            if ("0000".equals(code)) {
                                String dataStr = json.optString("data");
                                // The "data" field is read as a string and parsed again as JSON,
                                // so it may arrive as a nested JSON string.
                                JSONObject dataObj = new JSONObject(dataStr);
                                if (dataObj.has("encryptSwitch")) {
                                    String encryptSwitch = dataObj.optString("encryptSwitch");
                                    if (!TextUtils.isEmpty(encryptSwitch)) {
                                        if (storage != null) {
                                            storage.putString(encryptKeyName, encryptSwitch);
                                        }
                                        QidianConfig.encryptMode = encryptSwitch;
                                        // Only the value "1" switches npvuvUrl to npvuvEnUrl.
                                        // Other values are stored but leave the URL as it is.
                                        if ("1".equals(encryptSwitch)) {
                                            QidianConfig.npvuvUrl = QidianConfig.npvuvEnUrl;
                                            Logger2.debug("开关接口解密后" + "encryptSwitch" + encryptSwitch, new Object[0]);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, so the earlier encryptMode and npvuvUrl stay in effect.
                @Override
                public void onFailure(Cancelable call, int code, String error, Exception exception) {

                }
            };
            // executeSync delivers the callback before returning, which is why init wraps this
            // call in a thread.
            com.jd.jrapp.library.network.NetworkClient cl = new com.jd.jrapp.library.network.NetworkClient(QidianAnalysis.getContext());
            cl.executeSync(builder.build(), callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A stored value wins. QidianConfig.encryptMode is used only when nothing is stored or storage
     * is null.
     */
    public String getEncryptSwitch() {
        String result = QidianConfig.encryptMode;
        if (storage != null) {
            result = storage.getString(encryptKeyName, QidianConfig.encryptMode);
        }
        return result;
    }

    public void putLong(String key, long value) {
        if (storage != null) {
            storage.putLong(key, value);
        }
    }

    /**
     * Returns 0 both for a missing key and when storage is unavailable.
     */
    public long getLong(String key) {
        long result = 0;
        if (storage != null) {
            result = storage.getLong(key, 0);
        }
        return result;
    }


    /**
     * 对请求参数签名后转为json
     */
    public String buildRequestJson(DTO<String, Object> requestParams) {
        // The signature covers the access key followed by the parameter map's string form.
        // Changing how DTO prints itself changes the signature.
        ReqData_JA reqData = new ReqData_JA();
        reqData.setReqData(requestParams);
        String sign = reqData.getAccessKey() + requestParams;
        sign = SignUtils.sign(sign, "YOUR_SIGN_SECRET");
        reqData.setSignature(sign);
        // HTML escaping is disabled so characters such as '<' and '=' reach the server unescaped.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(reqData, ReqData_JA.class);
    }


    /**
     * Builds a quoted pseudo-JSON string. For example, {a=1, b=2} becomes {'a':'1','b':'2'}, with
     * the last comma cut off. An empty map has no comma, so substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public String mapToString(HashMap requestParams) {
        String params = "{";
        Set<Map.Entry> entries = requestParams.entrySet();
        for (Map.Entry entry : entries) {
            params = params + "'" + entry.getKey() + "':";
            params = params + "'" + entry.getValue() + "',";
        }
        params = params.substring(0, params.lastIndexOf(",")) + "}";
        return params;
    }


    /**
     * Uploads at most one file per call. It returns early when offline, when the directory is
     * missing or empty, or when no name passes the filter.
     */
    public void sendOldestLog(final File dir) {
        if (!NetworkUtils.isNetworkReachable(QidianAnalysis.getContext()) || dir == null || dir.list() == null || dir.list().length == 0) {
            return;
        }

        // Fails fast on the UI thread because it reads files and starts network work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Count sendLog on Main Thread!");
        }

        ReportDispatcher.getInstance().beginReport();
        // Accepts only names that parse as a positive long and whose file is smaller than 2 MiB
        // (2,097,152 bytes). Non-numeric names are rejected through the caught
        // NumberFormatException.
        String[] fileNames = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean result = false;
                try {
                    long fileName = Long.parseLong(name);
                    File newFile = new File(dir, name);
                    result = fileName > 0 && newFile.length() < 1024 * 1024 * 2;
                } catch (Exception e) {
                    result = false;
                }
                return result;
            }
        });

        if (fileNames == null || fileNames.length == 0) {
            return;
        }
        // Sorts names as strings, not numbers. For example, "10" sorts before "9", so names of
        // equal length order numerically but mixed lengths do not.
        Arrays.sort(fileNames);
        // Skips the first file if it is still in pendingFilePaths from an earlier call whose
        // callback has not run yet.
        if (fileNames.length > 0 && !pendingFilePaths.contains(dir + File.separator + fileNames[0])) {
            String curFileName = fileNames[0];
            reportFile(dir + File.separator + curFileName);
        }
    }


    /**
     * 和sendOldestLog配对使用
     */
    public void reportFile(String filePath) {
        // Empty paths and missing files return before the path is marked pending. Offline calls
        // return likewise.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Recorded for this class's own onSuccess/onError. ReportFileCallback carries its own copy
        // of the path instead.
        currentFilePath = filePath;
        File curFile = new File(filePath);
        Logger2.debug("----奇点上报时文件名称------：" + filePath, new Object[0]);
        if (!NetworkUtils.isNetworkReachable(QidianAnalysis.getContext()) || !curFile.exists()) {
            return;
        }
        try {
            // Added before any reading, so every path below ends in a callback that removes it
            // again. Those paths include the empty-file shortcut and the catch block.
            pendingFilePaths.add(filePath);
            ReportDispatcher.getInstance().beginReport();
            String fileData = FileUtils.readFileSafely(curFile.getAbsolutePath());
            if (TextUtils.isEmpty(fileData)) {
                // An empty file is treated as sent. The callback deletes it, ends the report and
                // clears the pending path without any upload.
                new ReportFileCallback(filePath, fileData, fileData).onSuccess(0, null, 0);
                return;
            }
            rawReportData = fileData;
            // If every record was a repeat, the result has no records and is handled like an empty
            // file.
            fileData = filterDuplicates(fileData);
            if (TextUtils.isEmpty(fileData)) {
                new ReportFileCallback(filePath, fileData, rawReportData).onSuccess(0, null, 0);
                return;
            }
            // 去掉开头的分隔符
            if (fileData != null && fileData.length() > 3) {
                // filterDuplicates returns text that starts with the three-character "$:$"
                // separator, which is cut here so the payload begins with the first record.
                fileData = fileData.substring(3);
            }
            reportData = fileData;
            Logger2.debug("----奇点上报数据------：" + fileData, new Object[0]);
            Logger2.info("******上报文件 " + fileData);
            if (requestSender != null) {
                // The callback is built with this file's path and data, so its result does not
                // depend on later reportFile calls overwriting the shared fields.
                requestSender.upload(QidianAnalysis.getContext(), QidianConfig.npvuvUrl, fileData, new ReportFileCallback(filePath, fileData, rawReportData));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any read or upload exception routes the file to the same failure handling as a
            // failed upload.
            new ReportFileCallback(filePath, reportData, rawReportData).onError(0, e, 0);
        }
    }

    /**
     * Stamps createTime and device info before the network check, so the object is filled in even
     * when nothing is sent.
     */
    public void reportDau(DAUInfo dauInfo) {
        if (dauInfo == null) {
            return;
        }
        dauInfo.createTime = DeviceUtils2.getTimestamp();
        dauInfo.fillDeviceInfo(QidianAnalysis.getContext());
        if (!NetworkUtils.isNetworkReachable(QidianAnalysis.getContext())) {
            return;
        }
        final String data = dauInfo.toJson();
        if (requestSender != null) {
            // Success only adds the sent length to ReportDispatcher's count. Failure hands the
            // JSON to EventTracker's cache for a later attempt.
            requestSender.upload(QidianAnalysis.getContext(), QidianConfig.npvuvUrl, data, new ReportCallback() {
                @Override
                public void onSuccess(int requestCode, JSONObject response, int sendLength) {
                    ReportDispatcher.getInstance().addSentLength(sendLength);
                }

                @Override
                public void onError(int requestCode, Throwable error, int dataLen) {
                    if (dauInfo == null) {
                        return;
                    }
                    EventTracker.getInstance().cacheReport((CharSequence) dauInfo.toJson());
                }
            });
        }

    }

    /**
     * Unlike reportDau, it adds nothing to the sent-length count on success. Its only failure
     * handling is caching the JSON through EventTracker.
     */
    public void reportInfo(ReportInfo info) {
        Context context = QidianAnalysis.getContext();
        if (info == null || context == null || !NetworkUtils.isNetworkReachable(context)) {
            return;
        }
        final String data = info.toJson();
        if (requestSender != null) {
            requestSender.upload(context, QidianConfig.npvuvUrl, data, new ReportCallback() {
                @Override
                public void onSuccess(int requestCode, JSONObject response, int sendLength) {
                }

                @Override
                public void onError(int requestCode, Throwable error, int dataLen) {
                    if (info == null) {
                        return;
                    }
                    EventTracker.getInstance().cacheReport((CharSequence) info.toJson());
                }
            });
        }
    }

    /**
     * 去除typ与ctm相同的重复记录，返回以$:$开头拼接的数据
     */
    public String filterDuplicates(String reportData) {
        System.currentTimeMillis();
        int index = 0;
        try {
            if (!TextUtils.isEmpty(reportData)) {
                String flag = "$:$";
                //文件的最前面添加了$:$
                String dataStr = reportData;
                // Assumes the text starts with "$:$" and drops those three characters before
                // splitting on the same separator.
                if (reportData != null && reportData.length() > 3) {
                    dataStr = dataStr.substring(3);
                }
                // Example: "$:${typ:1,ctm:5}$:${typ:1,ctm:5}$:${typ:6,...}" yields three records.
                // The second gets key "1_5" again and is marked duplicate, while the typ 6 record
                // is never checked.
                List<String> dataArray = Arrays.asList(dataStr.split("\\$:\\$"));

                if (dataArray == null) {
                    return null;
                }
                List<String> userdData = new ArrayList<>(dataArray);
                if (userdData.size() > 0) {
                    for (int i = 0; i < userdData.size(); i++) {
                        String info = userdData.get(i);
                        // A record that is not valid JSON throws here. The catch then returns the
                        // original text unfiltered.
                        JSONObject json = new JSONObject(info);

                        StringBuilder stringBuilder = new StringBuilder();
                        String typ = json.optString("typ");
                        // Records with typ "6" are always kept, even when typ and ctm repeat.
                        if (typ != null && !"6".equals(typ)) {
                            stringBuilder.append(typ);
                            stringBuilder.append("_");
                            stringBuilder.append(json.optString("ctm"));
                            String key = stringBuilder.toString();
                            if (!sentKeys.contains(key)) {
                                sentKeys.add(key);
                            } else {
                                duplicateEntries.add(info);
                            }

                        }
                    }

                    if (duplicateEntries != null && duplicateEntries.size() > 0) {
                        for (String entry : duplicateEntries) {
                            // List.remove(Object) drops the first equal string. With identical
                            // copies, each removal leaves one fewer, so one copy survives when the
                            // first occurrence was counted as new.
                            userdData.remove(entry);
                        }
                        duplicateEntries.clear();
                        sentKeys.clear();
                    }
                    // Rebuilds the text with "$:$" before every record, matching the format
                    // reportFile expects to strip.
                    StringBuilder newData = new StringBuilder();
                    for (; index < userdData.size(); index++) {
                        newData.append(flag);
                        newData.append(userdData.get(index));
                    }
                    return newData.toString();
                }
            }
            System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportData;
    }

    /**
     * Success path for uploads that pass this object itself as the listener. It works on the last
     * currentFilePath, reportData and rawReportData set by reportFile.
     */
    @Override
    public void onSuccess(int requestCode, JSONObject response, int sendLength) {
        Logger2.debug("----奇点上报数据成功------：" + response, new Object[0]);

        //上报计数
        ReportDispatcher.getInstance().addSentLength(sendLength);

        //上报文件
        ReportDispatcher.getInstance().onFileReported(currentFilePath);

        // Archives the sent and unfiltered text by appending to a file named yyyyMMdd for today,
        // one in each data directory.
        if (!TextUtils.isEmpty(reportData)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());
            String fileName = formatter.format(curDate);
            //将上传过的数据追加保存到按日期命名的文件
            writeFile(QiDianConfig.reportedDataDir + "/" + fileName, reportData);
            if (!TextUtils.isEmpty(rawReportData)) {
                writeFile(QiDianConfig.rawDataDir + "/" + fileName, rawReportData);
            }
        }

        // Deletes the source file only after archiving, so a failed archive write still loses
        // nothing already copied.
        File curFile = new File(currentFilePath);
        curFile.delete();
        if (sentKeys != null) {
            sentKeys.clear();
        }
        ReportDispatcher.getInstance().endReport();
        pendingFilePaths.remove(currentFilePath);
        Logger2.debug("onResponseSuccess del file :" + currentFilePath, new Object[0]);
    }


    /**
     * Does not delete the file. It clears the pending mark and leaves the file to
     * FailedReportHandler on the QiDianConfig handler.
     */
    @Override
    public void onError(int requestCode, Throwable error, int dataLen) {
        Logger2.debug("----奇点上报数据失败 ------：" + dataLen, new Object[0]);
        ReportDispatcher.getInstance().endReport();
        pendingFilePaths.remove(currentFilePath);
        QiDianConfig.getInstance().getHandler().post(
                new Runnable() {

                    @Override
                    public void run() {
                        FailedReportHandler.getInstance().handleFailedReport(currentFilePath);
                    }
                });
        Logger2.debug("onResponseFailed remove path :" + currentFilePath, new Object[0]);
    }


    /**
     * Package-private hook used by ReportFileCallback to release a path after its upload finishes.
     */
    void removePendingPath(String filePath) {
        pendingFilePaths.remove(filePath);
    }

    /**
     * 写文件
     */
    public static boolean writeFile(String path, String content) {
        // Returns false for empty content without touching the file system. It returns true only
        // after a successful write and flush.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        BufferedWriter writer = null;
        Logger2.debug("****写入文件:" + path, new Object[0]);
        // Creates the parent folder. The mkdirs check below repeats this for paths whose parent
        // ensureDirectory could not resolve.
        ensureDirectory(path);
        File dest = new File(path);
        try {
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            // A file created just now is written through FileWriter from the start. An existing
            // file is opened in append mode, so repeated calls on one day accumulate content.
            if (!dest.exists()) {

                dest.createNewFile();

                writer = new BufferedWriter(new FileWriter(dest));

            } else {

                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dest, true)));
            }
            // append to the file
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns false when no parent path can be taken from the string. It returns true when the
     * folder already exists, otherwise the result of mkdirs.
     */
    public static boolean ensureDirectory(String path) {
        String folder = FileUtils.getParentPath(path);
        if (TextUtils.isEmpty(folder)) {
            return false;
        }
        File dir = new File(folder);
        if (dir.exists() && dir.isDirectory()) {
            return true;
        }
        return dir.mkdirs();
    }

    /**
     * Per-upload callback that captures one file path, so concurrent reports do not depend on the
     * reporter's shared fields. Its reportData and rawData are stored but not used by either
     * method.
     */
    public static class ReportFileCallback implements ReportCallback {
        private final String filePath;
        private final String reportData;
        private final String rawData;

        public ReportFileCallback(String filePath, String resportData, String rawData) {
            this.filePath = filePath;
            this.reportData = resportData;
            this.rawData = rawData;
        }

        @Override
        public void onSuccess(int requestCode, JSONObject response, int sendLength) {
            Logger2.debug("----奇点上报数据成功------：" + response, new Object[0]);

            //上报计数
            ReportDispatcher.getInstance().addSentLength(sendLength);

            //上报文件
            ReportDispatcher.getInstance().onFileReported(filePath);

            // The file may already be gone, for example after the empty-file shortcut, so deletion
            // is guarded by an existence check.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            ReportDispatcher.getInstance().endReport();
            // Releases the path so a later sendOldestLog can pick the file again if it still
            // exists.
            QidianReporter.getInstance().removePendingPath(filePath);
            Logger2.debug("onResponseSuccess del file :" + filePath, new Object[0]);
        }

        @Override
        public void onError(int requestCode, Throwable e, int dataLen) {
            Logger2.debug("----奇点上报数据失败 ------：" + dataLen, new Object[0]);
            ReportDispatcher.getInstance().endReport();
            QidianReporter.getInstance().removePendingPath(filePath);
            // Failure handling runs on the QiDianConfig handler thread rather than the uploader's
            // callback thread.
            QiDianConfig.getInstance().getHandler().post(
                    new Runnable() {

                        @Override
                        public void run() {
                            FailedReportHandler.getInstance().handleFailedReport(filePath);
                        }
                    });
            Logger2.debug("onResponseFailed remove path :" + filePath, new Object[0]);
        }
    }

}

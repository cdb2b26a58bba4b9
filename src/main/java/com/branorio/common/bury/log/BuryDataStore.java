/*
 * Keeps bury events in a local file and resends them later. saveBury parses an event JSON, pairs
 * it with the shared request param from BuryManager and rewrites the whole stored list.
 * supplementBuryData loads that list and hands each entry to BuryNetSender together with the list
 * itself. removeBury drops entries whose createTime matches a given event and rewrites the file.
 * Reads go through loadBurys and readFromFile, and both writes here go through
 * BuryFileStorage.saveData, which replaces the file contents.
 */
package com.branorio.common.bury.log;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branorio.common.bury.businessbean.FileStorageBean;
import com.branorio.common.bury.manager.BuryManager;
import com.branorio.common.bury.net.sender.BuryNetSender;
import com.branorio.common.bury.request.BuryRequestParam;
import com.branorio.common.bury.util.JsonUtils;
import com.branorio.common.bury.util.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 实现本地诸存与数据补发
 *
 */
public class BuryDataStore {

    /**
     * Holds no state; each method opens its own BuryFileStorage, so any instance behaves the same.
     */
    public BuryDataStore() {
    }

    /**
     * 读取文件中埋点信息补发
     */
    public void supplementBuryData(Context context) {
        //读取埋点文件
        ArrayList<BuryRequestParam> list = loadBurys(context);
        BuryNetSender netSender = new BuryNetSender();
        try {
            // loadBurys returns an empty list, not null, when the file is missing or unreadable,
            // so this guard just skips the loop.
            if (!ListUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    BuryRequestParam buryRequestParam = list.get(i);
                    // A null entry ends the whole pass with return, so the entries after it wait
                    // for the next supplement call.
                    if (buryRequestParam == null) {
                        BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"supplementBuryData buryRequestParam is null");
                        return;
                    }
                    // Each entry is turned back into JSON for the sender, and the full list goes
                    // along with it, the same shape removeBury takes (event JSON plus the list to
                    // remove from).
                    String buryJson = new Gson().toJson(buryRequestParam);
                    if (!TextUtils.isEmpty(buryJson)) {
                        netSender.sendBury(context, buryJson, list);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the pass after logging, and no further entries are sent in this
            // call.
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"supplementBuryData " + "Exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 加载文件中数据
     */
    private ArrayList<BuryRequestParam> loadBurys(Context context) {
        BuryFileStorage fileReader = new BuryFileStorage();
        String fileContent = readFromFile(context, fileReader);
        FileStorageBean fileStorageBean = null;
        ArrayList<BuryRequestParam> resultList = new ArrayList<BuryRequestParam>();
        // A missing file makes readData return null, which leaves fileStorageBean null and the
        // result empty.
        if (!TextUtils.isEmpty(fileContent)) {
            fileStorageBean = (FileStorageBean) JsonUtils.fromJson2(fileContent, FileStorageBean.class);
        }
        if (fileStorageBean != null && ListUtils.isNotEmpty(fileStorageBean.getBurys())) {
            // The entries are written back to JSON and read as BuryRequestParam[], so they come
            // out as that type whatever JsonUtils built while parsing the bean.
            String json = new Gson().toJson(fileStorageBean.getBurys());
            if (TextUtils.isEmpty(json)) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"toJson is null");
                return resultList;
            }
            BuryRequestParam[] array = new Gson().fromJson(json, BuryRequestParam[].class);
            if (array == null || array.length == 0) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"list is null");
            } else {
                // Copied into a new ArrayList because Arrays.asList is fixed-size, and callers add
                // to and remove from this list.
                resultList = new ArrayList<BuryRequestParam>(Arrays.asList(array));
            }
        }
        // Never null: every path returns either the initial empty list or a filled copy.
        return resultList;
    }

    /**
     * 从本地移除埋点信息
     */
    public void removeBury(Context context, String bury, ArrayList<BuryRequestParam> burys) {
        try {
            // Needs a non-empty event JSON and a non-empty list; otherwise nothing changes.
            if (!TextUtils.isEmpty(bury) && ListUtils.isNotEmpty(burys)) {
                BuryRequestParam param = (BuryRequestParam) JsonUtils.fromJson2(bury, BuryRequestParam.class);
                // Entries are matched only by createTime, so any stored entry with the same
                // createTime string counts as this event.
                String createTime = param.getBuryEventParam().getCreateTime();
                for (int i = 0; i < burys.size(); i++) {
                    if (burys.get(i).getBuryEventParam().getCreateTime().equals(createTime)) {
                        // Mutates the caller's list, then rewrites the file with what remains
                        // right after each match.
                        burys.remove(i);
                        BuryFileStorage fileReader = new BuryFileStorage();
                        FileStorageBean fileStorageBean = new FileStorageBean();
                        fileStorageBean.setBurys(burys);
                        fileReader.saveData(context, JsonUtils.toJson2(fileStorageBean, FileStorageBean.class));
                    }

                }
            }
        } catch (Exception e) {
            // Exceptions, including a null parse result or an entry without an event param, are
            // logged and swallowed.
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 埋点写入文件
     */
    public void saveBury(Context mContext, String bury) {
        // An empty input is logged and nothing is written.
        if (TextUtils.isEmpty(bury)) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"JDPayCommonDataUtil fileDateWrite json:" + bury);
            return;
        }
        BuryFileStorage fileReader = new BuryFileStorage();
        try {
            //当下埋点信息
            BuryRequestParam param = (BuryRequestParam) JsonUtils.fromJson2(bury, BuryRequestParam.class);
            // getRequestParam tags and prepares the shared object and returns that same instance,
            // so what gets stored is its state when serialized below.
            BuryRequestParam totalParam = BuryManager.getRequestParam();
            // The incoming event gets the same tag "1" that getRequestParam sets on the shared
            // param.
            param.getBuryDeviceParam().setTag("1");
            // 从本地文件读出之前未发出的埋点
            ArrayList<BuryRequestParam> list = loadBurys(mContext);
            if (ListUtils.isEmpty(list)) {
                list = new ArrayList<BuryRequestParam>();
            }
            if (ListUtils.isNotEmpty(list)) {
                int length = list.size();
                // 50条限制
                if (length >= 49) {
                    BuryLogger.logErrorWithTag(BuryLogger.tag,"存储条数超限");
                    return;
                }
            }
            // If totalParam is null nothing is added, yet the loaded list is still rewritten to
            // the file.
            if (param != null && totalParam != null) {
                // Each save adds two entries.
                list.add(param);
                list.add(totalParam);
            }
            // 最新的list全部写入文件
            FileStorageBean fileStorageBean = new FileStorageBean();
            // The whole list, old entries plus the new pair, replaces the file contents.
            fileStorageBean.setBurys(list);
            fileReader.saveData(mContext, JsonUtils.toJson2(fileStorageBean, FileStorageBean.class));
        } catch (Exception e) {
            // Parse failures land here and are logged, and nothing is written in that case.
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * reads bury from file
     */
    private String readFromFile(Context context, BuryFileStorage fileReader) {
        // Goes through readData so the read holds the same class-wide lock as writes.
        return fileReader.readData(context);
    }
}

/*
 * Decides whether a visual-tagging session is authorized. It reads a Base64-encoded JSON file from
 * external storage and accepts it only if it was written within the last ten seconds and carries a
 * non-empty accessKey and sid. The single instance is created on the first getInstance call, when
 * the JVM initializes the holder class, and the file path is fixed then. checkAuth fills sid and
 * accessKey, which the getters return.
 */
package com.jd.jr.autodata.qidian.visual;

import android.os.Build;
import android.text.TextUtils;

import com.jd.jr.autodata.Utils.Base64Utils;
import com.jd.jr.autodata.Utils.FileUtils;
import com.jd.jr.autodata.core.logger.Logger2;
import com.jd.jr.autodata.storage.StoragePaths;

import org.json.JSONObject;

public class AuthManager {

    private static AuthManager instance;

    public static AuthManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static final AuthManager INSTANCE = new AuthManager();
    }

    /**
     * Field initializers run before this body, so authFilePath is set to empty first and keeps
     * that value when no SD card is mounted.
     */
    private AuthManager(){
        if(FileUtils.isSdCardMounted()) {
            authFilePath = StoragePaths.getSdcardDir() + "/Arurora/temp.c";
        }
        Logger2.log("AuthManager:"+authFilePath);
    }

    private String authFilePath = "";
    private String sid = null;
    private String accessKey = null;


    public boolean checkAuth(){
        try {
            // Devices below API 23 are never authorized.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                return false;
            }
            String checkAuthInfo = FileUtils.readFile(authFilePath);
            Logger2.log("check visual qidian checkAuthInfo:"+ !TextUtils.isEmpty(checkAuthInfo));
            if(!TextUtils.isEmpty(checkAuthInfo)){
                String authInfo = new String(Base64Utils.decode(checkAuthInfo));
                JSONObject object = new JSONObject(authInfo);
                long timeStamp = object.getLong("time");
                long nowTime = System.currentTimeMillis();
                long minus = nowTime - timeStamp;

                // The file must be under 10,000 ms old: written 9,999 ms ago passes, 10,000 ms ago
                // fails. A time in the future gives a negative difference and passes.
                if (minus >= (10 * 1000)) {
                    Logger2.log("check auth time out");
                    return false;
                }

                // These are set before the emptiness test, so the getters return what was read
                // even when the check then returns false.
                accessKey = object.getString("accessKey");
                sid = object.getString("sid");

                Logger2.log("mAccessKey:"+ !TextUtils.isEmpty(accessKey));
                Logger2.log("mSid:"+ !TextUtils.isEmpty(sid));

                if(!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(sid)){
                    return true;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public String getSid() {
        return sid;
    }

    public String getAccessKey() {
        return accessKey;
    }
}

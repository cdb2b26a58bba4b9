/*
 * Body of a signed analytics config request. The access key is read from QidianConfig.refererName
 * when the object is built, so later changes to that field do not reach objects that already
 * exist.
 */
package com.jd.jr.autodata.qidian.visual.requestparm;

import com.jd.jr.autodata.network.upload.QidianConfig;

/**
 * Signed request body of the analytics config calls: reqData, accessKey, signature.
 */
public class ReqData_JA {
    private DTO<String, Object> reqData;
    private String accessKey = QidianConfig.refererName;
    private String signature;

    public void setReqData(DTO<String, Object> reqData) {
        this.reqData = reqData;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

/*
 * Builds a type-8 report that carries token, status and referrer fields on top of the device data
 * ReportInfo fills in. The creation time and CPU info are taken when the object is made.
 */
package com.jd.jr.autodata.storage.reportbean;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.api.QidianAnalysis;

public class DAUInfo extends ReportInfo {
    @SerializedName("token_type")
    private String token_type;
    @SerializedName("stat")
    private String status;
    @SerializedName("refer")
    private String refer;
    @SerializedName("rep")
    private String refer_param;
    @SerializedName("token")
    public String token;
    @SerializedName("cpv")
    private String cpuversion = DeviceUtils2.getCpuInfo();
    @SerializedName("ctm")
    public String createTime;
    @SerializedName("param_json")
    public String param_json;



    public DAUInfo(String token_type, String status, String app_key, String token, String refer, String refer_param, String distinct_id) {
        super(QidianAnalysis.getContext(), 8);
        this.token_type = token_type;
        this.status = status;
        this.token = token;
        this.refer = refer;
        this.refer_param = refer_param;
        createTime = DeviceUtils2.getTimestamp();

    }

    @Override
    public String toJson() {
        // Writes every non-static, non-transient field, inherited ones included, under its
        // SerializedName key, and Gson leaves null fields out. HTML escaping is off, so characters
        // such as < or = in values reach the output unchanged.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

}

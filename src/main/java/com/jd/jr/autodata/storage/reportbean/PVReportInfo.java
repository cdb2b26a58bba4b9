/*
 * Describes one page view, both as a LiteOrm row in the pv_report table and as its JSON payload.
 * After ReportInfo fills the device fields, the constructor records the system id, the current
 * parameter from QidianLifecycleCallbacks as webViewURL, the package of the context's class and a
 * creation timestamp. toJson drops fields that are not set, and keeps clt and sty only for event
 * types 701 and 702.
 */
package com.jd.jr.autodata.storage.reportbean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.QidianLifecycleCallbacks;
import com.jd.jr.autodata.qidian.PageNameHelper;
import com.litesuits.orm.db.annotation.Table;

@Table("pv_report")
public class PVReportInfo extends ReportInfo {

    @SerializedName("vts")
    public long accessCount;           //用户访问同一个页面的次数

    @SerializedName("dis")
    public String displayDuration;         //用户在改页面停留的时间

    @SerializedName("cls")
    public String cls;             //当前页面类型

    /**
     * Sent as "0" unless the caller changes it, because toJson never drops it.
     */
    @SerializedName("bac")
    public String isBack = "0";

    /**
     * The same "fistClick" marker as in EventReportInfo: toJson omits fsc while it still holds the
     * default.
     */
    @SerializedName("fsc")
    public String fsc = "fistClick";             //看页面是不是第一次点击

    @SerializedName("seq")
    public int accessSequence;             //用户再这个页面是的第几次访问

    @SerializedName("ctp")
    public String pageName;             //hybrid内部页面标题


    @SerializedName("refpag")
    public String refPage;              //上一页面Activity名

    @SerializedName("refpar")
    public String refpar;              //上一层页面标题

    @SerializedName("par")
    public String webViewURL;     //hybrid内部页面地址


    @SerializedName("pac")
    public String packageStr;           //当前 Context 所在的包名

    @SerializedName("ctm")
    public String createTime;       //日志生成时间

    @SerializedName("jdu")
    public String jdu;

    @SerializedName("system_inner_id")
    public String system_inner_id;

    @SerializedName("paid")
    public String paid;


    @SerializedName("rec")
    public String rec;         //推荐算法 ID

    @SerializedName("param_json")
    public String param_json;


    @SerializedName("tle")
    public String webViewTitle;    //当前h5页面的标题


    //仅事件类型为 701、702 时上报
    @SerializedName("clt")
    public int clt;


    /**
     * Transient, so Gson never writes it.
     */
    public transient String pageId;    //自动埋点页面唯一id
    /**
     * Set from PageNameHelper when the object is made; toJson always excludes it from the JSON.
     */
    public String className = PageNameHelper.getClassName();

    public PVReportInfo(Context context, int eventType) {
        super(context, eventType);
        this.system_inner_id = QidianAnalysis.getInstance(context).getStystemId();
        webViewURL = QidianLifecycleCallbacks.getQidianParam();
        // Uses the package of the context object's runtime class; for example, a context of class
        // com.example.app.MainActivity gives "com.example.app".
        packageStr = context.getClass().getPackage().getName();
        createTime = DeviceUtils2.getTimestamp();
    }


    @Override
    public String toJson() {

        // Built on every call, so the checks see the current field values. Names are Java field
        // names, so "sty" is the field inherited from ReportInfo. Empty strings are dropped for
        // system_inner_id, refPage and refpar, and Gson already leaves out nulls.
        Gson gson = new GsonBuilder()

                .addSerializationExclusionStrategy(new ExclusionStrategy() {

                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {

                        String fname = f.getName();

                        if ("system_inner_id".equals(fname) && TextUtils.isEmpty(system_inner_id)){

                            return true;

                        }else if ("refPage".equals(f.getName()) && TextUtils.isEmpty(refPage)) {

                            return true;

                        }else if ("refpar".equals(f.getName()) && TextUtils.isEmpty(refpar)) {

                            return true;

                        }else if ("fsc".equals(f.getName()) && "fistClick".equals(fsc)) {

                            return true;

                        }else if ("className".equals(f.getName())){
                            return true;

                        }
                        else if ("clt".equals(f.getName()) &&  701 != eventType && 702 != eventType){

                            // Reached for any type other than 701 and 702. For example, eventType
                            // 701 writes clt even when it is 0, while eventType 1 omits both clt
                            // and sty.
                            return true;

                        }else if (  "sty".equals(f.getName()) && 701!= eventType &&  702 != eventType) {
                            return true;

                        }

                        return false;
                    }

                    @Override

                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }

                }).create();

        // Unlike EventReportInfo, a Gson failure here propagates to the caller.
        return gson.toJson(this);

    }

}

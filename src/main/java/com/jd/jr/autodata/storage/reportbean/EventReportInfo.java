/*
 * Describes one click or view event, both as a LiteOrm row in the event_report table and as the
 * JSON sent upstream. The constructor lets ReportInfo fill the device fields, then stamps the
 * click time and the system id from QidianAnalysis. toJson leaves out fields that still hold their
 * "not set" values, so the payload carries only what the caller filled in.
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
import com.litesuits.orm.db.annotation.Table;

import java.util.HashMap;

@Table("event_report")
public class EventReportInfo extends ReportInfo {


    @SerializedName("eli")
    public String position;        //位置

    @SerializedName("eid")
    public String viewPathId;      //视图唯一标识

    @SerializedName("ela")
    public String viewText;        //视图文本


    @SerializedName("elg")
    public String elg;             //与视图关联的日志数据

    /**
     * "fistClick" marks the field as not set, and toJson drops fsc while it holds that value; any
     * other value the caller assigns is sent.
     */
    @SerializedName("fsc")
    public String fsc = "fistClick";             //看页面是不是第一次点击

    @SerializedName("ctp")
    public String pageName;        //上报的页面标题

    @SerializedName("ctm")
    public String clickTime;       //点击的时间

    @SerializedName("cls")
    public String cls;             //点击对象的类型


    @SerializedName("rec")
    public String rec;         //推荐算法 ID


    @SerializedName("vts")
    public long visitTimes;              //点击元素持续的时间

    /**
     * Zero means no count, and toJson drops cse when it is 0.
     */
    @SerializedName("cse")
    public int cse;                  //当前页面上的第几次点击


    @SerializedName("refpag")
    public String refPage;


    @SerializedName("refpar")
    public String refPar;          //上一页的页面标题

    @SerializedName("par")
    public String interf_param;    //接口参数(启动参数,errCode或errMsg)

    @SerializedName("imu")
    public String imageUrl;              //页面ImageView图片地址

    @SerializedName("ima")
    public String ima;             //页面ImageView图片base64

    @SerializedName("seq")
    public int seq_num;            //序列号

    @SerializedName("jdu")
    public String jdu;

    @SerializedName("system_inner_id")
    public String system_inner_id;

    @SerializedName("paid")
    public String paid;


    @SerializedName("param_json")
    public String param_json;

    /**
     * Has no SerializedName, so Gson writes it under the key "map" when it is not null.
     */
    public HashMap<String, String> map;


    public EventReportInfo(Context context, int eventType) {
        super(context, eventType);
        // Runs after ReportInfo has filled the device fields and after this class's field
        // initializers, such as the fsc default.
        system_inner_id = QidianAnalysis.getInstance(context).getStystemId();
        clickTime = DeviceUtils2.getTimestamp();
    }


    @Override
    public String toJson() {

        // The strategy is built on every call and reads this object's fields at that moment, so it
        // filters by current values. It matches Java field names, not SerializedName keys. For
        // example, with cse 0, system_inner_id "" and ima null, all three are left out, and any
        // other null field is dropped by Gson's default null handling.
        Gson gson = new GsonBuilder()

                .addSerializationExclusionStrategy(new ExclusionStrategy() {

                    @Override

                    public boolean shouldSkipField(FieldAttributes f) {

                        String fname = f.getName();

                        if ("cse".equals(f.getName()) && cse==0){

                            return true;

                        }else if ("system_inner_id".equals(fname) && TextUtils.isEmpty(system_inner_id)){

                            return true;

                        }else if ("fsc".equals(fname) && "fistClick".equals(fsc)){

                            return true;

                        }else if ("ima".equals(fname) && TextUtils.isEmpty(ima)){

                            return true;

                        }
                        return false;

                    }

                    @Override

                    public boolean shouldSkipClass(Class<?> aClass) {

                        return false;

                    }

                }).create();

        try {

            return gson.toJson(this);

        } catch (Throwable throwable) {

            // Any serialization failure yields an empty string instead of an exception.
            return "";

        }

    }

}

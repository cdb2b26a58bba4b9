package com.branorio.common.bury.businessbean;

import com.branorio.common.bury.request.BuryRequestParam;

/**
 * What a business line hands the bury SDK (as JSON) and gets back from it: SDK name and version,
 * the bury data (the user identifier) and the session UUID.
 */
public class BusinessLogicParam {

    public String sdkName;
    public String sdkVersion;
    public String buryData;
    public String UUID;

    /**
     * The values of a report's device and account parts; null gives an empty bean.
     */
    public BusinessLogicParam getBusinessLogicParam(BuryRequestParam requestParam) {
        BusinessLogicParam param = new BusinessLogicParam();
        if (requestParam == null) {
            return param;
        }
        if (requestParam.getBuryDeviceParam() != null) {
            param.sdkName = requestParam.getBuryDeviceParam().sdkName;
            param.sdkVersion = requestParam.getBuryDeviceParam().sdkVersion;
        }
        if (requestParam.getBuryAccountInfoParam() != null) {
            param.buryData = requestParam.getBuryAccountInfoParam().getUserIdIdentifer();
            param.UUID = requestParam.getBuryAccountInfoParam().getUUID();
        }
        return param;
    }
}

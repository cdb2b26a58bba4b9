/*
 * Performs the SDK's one-time setup: the first init call stores the context, debug flag,
 * Huawei-referrer flag and base data, then initializes the data manager and common utilities.
 */
package com.jd.fireeye.security;

import android.content.Context;

import com.jd.fireeye.common.CommonUtils;
import com.jd.fireeye.common.DataManager;
import com.jd.fireeye.common.LogUtils;
import com.jd.fireeye.network.Domain;

public class FireEyeInit {
  private static boolean initialized;

  /**
   * FireEye初始化
   *
   * @param context 上下文context
   * @param eyeBaseData 基础数据
   * @param isDebug 是否为debug版本
   * @param isNeedReadHuaweiReferrer 是否需要读取华为渠道信息
   */
  public static synchronized void init(Context context, FireEyeBaseData eyeBaseData,
      boolean isDebug, boolean isNeedReadHuaweiReferrer) {
    // Because init is synchronized, concurrent first calls run this setup only once; every later
    // call returns without changes.
    if (!initialized) {
      // The flag is set before the setup steps, so if one of them throws, later calls will not
      // retry.
      initialized = true;
      FireEyeConfig.setContext(context);
      Domain.setDebug(isDebug);
      LogUtils.setDebug(isDebug);
      FireEyeConfig.setNeedReadHuaweiReferrer(isNeedReadHuaweiReferrer);
      FireEyeConfig.setBaseData(eyeBaseData);
      DataManager.getInstance().init(context);
      CommonUtils.initialize(context);
    }
  }
}

package com.branorio.pay.cert;

import android.content.Context;

import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.usercase.Step;

import java.util.Map;

public interface JPPMCert {
    /**
     * Keys of the map passed to install(). Each maps to a string value.
     */
    String INSTALL_INPUT_APP_ID = "app";
    String INSTALL_INPUT_SESSION = "session";
    String INSTALL_INPUT_BIZ = "biz";
    /**
     * Used as it stands; its value is "temp".
     */
    String INSTALL_INPUT_TEMPLETE = "temp";
    String INSTALL_INPUT_PIN = "pin";
    String INSTALL_CERT_SUCCESS = "INSTALL_CERT_SUCCESS";
    /**
     * The name and value differ: the value is "INSTALL_CERT_FAIL". Compare against this constant,
     * not a string built from its name.
     */
    String INSTALL_CERT_FAILURE = "INSTALL_CERT_FAIL";
    String INSTALL_CERT_CANCEL = "INSTALL_CERT_CANCEL";

    /**
     * 查询数字证书安装状态。
     *
     * @return <code>true</code> - 已安装数字证书；<code>false</code> - 未安装数字证书。
     */
    boolean isExist(Context context, JPPBootBean boot);

    /**
     * 安装数字证书。输入的业务参数以 {@link #INSTALL_INPUT_TEMPLETE}、
     * {@link #INSTALL_INPUT_APP_ID}、{@link #INSTALL_INPUT_SESSION}、{@link #INSTALL_INPUT_BIZ}、
     * {@link #INSTALL_INPUT_PIN} 为键。
     *
     * @param context 上下文
     * @return 使用 UseCase 封装的安装数字证书方法
     */
    Step<Map<String, String>, Boolean> install(Context context);

    /**
     * 删除已安装的数字证书。
     *
     * @return <code>true</code> - 删除数字证书成功；<code>false</code> - 删除数字证书失败。
     */
    boolean uninstall(Context context, JPPBootBean boot);

    /**
     * 创建证书管理状态 Fragment。
     *
     * @param bean 启动参数
     * @return 状态页 fragment
     */
    JPPBaseFragment createToggleFragment(JPPBootBean bean, String brand, int requestCode);

    /**
     * 创建证书安装 Fragment。
     *
     * @param boot    启动参数
     * @param install 证书安装信息
     * @return 证书安装 fragment
     */
    JPPBaseFragment createInstallFragment(JPPBootBean boot, DigitalCertInstallBean install, int requestCode);

    /**
     * 对指定数据进行加密操作。
     *
     * @param boot 启动参数
     * @param data 待加密的数据
     * @return 加密后的密文
     */
    String encrypt(Context context, JPPBootBean boot, String data);
}

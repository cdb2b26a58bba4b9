package com.jd.jrapp.library.common.constants;

/**
 * 模块名字常量
 */
public class ModuleNames {

    //没有实现业务的空壳module，（基础Module）
    public static final String HOST_BASE_INTERFACE = "HostBaseInterface";


    //开放平台module
    public static final String HOST_KEPLER_BUSINESS_MODULE = "HostKeplerBusinessInterfaceModule";

    //股票模块
    public static final String HOST_STOCK_BUSINESS_MODULE = "HostStockBusinessInterfaceModule";

}

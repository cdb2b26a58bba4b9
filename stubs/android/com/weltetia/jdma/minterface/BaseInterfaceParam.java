// Stand-in for the mall analytics SDK (com.weltetia.jdma): the fields every event carries.
package com.weltetia.jdma.minterface;

public class BaseInterfaceParam {
    public String pin;
    public String sku;
    public String page_id;
    public String page_name;
    public String jsonParam;
}

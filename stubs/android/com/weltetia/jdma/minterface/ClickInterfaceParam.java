// Stand-in for the mall analytics SDK (com.weltetia.jdma): a click event.
package com.weltetia.jdma.minterface;

public class ClickInterfaceParam extends BaseInterfaceParam {
    public String event_id;
}

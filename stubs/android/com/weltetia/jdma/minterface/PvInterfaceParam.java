// Stand-in for the mall analytics SDK (com.weltetia.jdma): a page view.
package com.weltetia.jdma.minterface;

public class PvInterfaceParam extends BaseInterfaceParam {
    public String ref_event_id;
}

// Stand-in for the mall analytics SDK (com.weltetia.jdma): an exposure event.
package com.weltetia.jdma.minterface;

public class ExposureInterfaceParam extends BaseInterfaceParam {
    public String eventId;
}

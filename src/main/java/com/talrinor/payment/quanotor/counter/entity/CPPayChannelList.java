/*
 * Wraps the server's pay channel list; the public list field may be null.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class CPPayChannelList implements Serializable {
    public List<CPPayChannel> payChannelList;
}

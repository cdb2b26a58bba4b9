/*
 * Plain holder of polling settings read from annotated keys: poll counts and intervals as ints, a
 * long timestamp, and endpoint strings; it has no behavior and, unlike its siblings, is not
 * Parcelable.
 */
package com.branorio.pay.core.bean;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class PayResultPollBean implements Bean {

    @JPName("pollTotal")
    public int pollTotal;
    @JPName("pollFrequency")
    public int pollFrequency;
    @JPName("pollFirst")
    public int pollFirst;
    @JPName("moUri")
    public String moUri;
    @JPName("moKey")
    public String moPassword;
    @JPName("moId")
    public String moId;
    @JPName("timestamp")
    public long timestamp;
    @JPName("moJPName")
    public String moJPName;
    @JPName("moTimeout")
    public int moTimeout;

}

package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** One area of the address picker (province, city, area or town): two areas with one id are the same. */
public class AreaVo implements Serializable {
    private String name;
    private String id;

    public AreaVo() {
    }

    public AreaVo(String id) {
        this.id = id;
    }

    public String getName() { return name; }
    public String getId() { return id; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AreaVo && id != null && id.equals(((AreaVo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

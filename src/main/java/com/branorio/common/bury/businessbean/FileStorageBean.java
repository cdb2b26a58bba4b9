package com.branorio.common.bury.businessbean;

import com.branorio.common.bury.request.BuryRequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The bury file's content: the reports not sent yet.
 */
public class FileStorageBean {

    private List<BuryRequestParam> burys = new ArrayList<>();

    public List<BuryRequestParam> getBurys() {
        return burys;
    }

    public void setBurys(List<BuryRequestParam> burys) {
        this.burys = burys;
    }
}

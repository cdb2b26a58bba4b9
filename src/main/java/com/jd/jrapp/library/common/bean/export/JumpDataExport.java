/*
 * Describes a jump target. jumpType selects between a product id and a url, and the object also
 * holds optional lists of sku ids and quantities, an open mode and a channel. The fields are
 * public and also have getters and setters. asBundle and the Bundle constructor convert to and
 * from a Bundle, using the field names as keys.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class JumpDataExport implements PageNameProvider {
    public int jumpType = 0;//1为商品id，2为url
    public String jumpURL = "";//跳转链接
    public String productId = "";//商品ID
    public ArrayList<String> skuList;//商品id
    public ArrayList<Integer> numList;//商品数量
    public String openMode = "0";//打开方式
    public String channelType = "";// 渠道

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpURL() {
        return jumpURL;
    }

    public void setJumpURL(String jumpURL) {
        this.jumpURL = jumpURL;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns the stored list object itself under the List type, so changes through it affect this
     * object.
     */
    public List<String> getSkuList() {
        return skuList;
    }

    public void setSkuList(ArrayList<String> skuList) {
        this.skuList = skuList;
    }

    public ArrayList getNumList() {
        return numList;
    }

    public void setNumList(ArrayList numList) {
        this.numList = numList;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public JumpDataExport() {
    }

    /**
     * Keys missing from args replace the field defaults: strings become null, jumpType becomes 0
     * and the lists stay null.
     */
    public JumpDataExport(Bundle args) {
        this.jumpType = args.getInt("jumpType");
        this.jumpURL = args.getString("jumpURL");
        this.productId = args.getString("productId");
        this.skuList = args.getStringArrayList("skuList");
        this.numList = args.getIntegerArrayList("numList");
        this.openMode = args.getString("openMode");
        this.channelType = args.getString("channelType");
    }

    @Override
    public Bundle asBundle() {
        Bundle ret = new Bundle();
        ret.putInt("jumpType", jumpType);
        ret.putString("jumpURL", jumpURL);
        ret.putString("productId", productId);
        // The lists are written only when non-null, and a missing key reads back as null, so a
        // null list comes back as null.
        if (skuList != null)
            ret.putStringArrayList("skuList", skuList);
        if (numList != null)
            ret.putIntegerArrayList("numList", numList);
        ret.putString("openMode", openMode);
        ret.putString("channelType",channelType);
        return ret;
    }
}

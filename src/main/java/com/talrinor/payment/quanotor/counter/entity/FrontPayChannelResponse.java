package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;

import java.io.Serializable;
import java.util.List;

/** The front pay channel list; the owners' names come encrypted. */
public class FrontPayChannelResponse implements Serializable {
    public List<CPPayChannel> payChannelList;
    /** The key the owners' names are encrypted with (sent with the list). */
    public String nameKey;

    /** Opens the owner names of the channels' card certificates in place. */
    public void decryptFullName() {
        if (payChannelList == null || TextUtils.isEmpty(nameKey)) {
            return;
        }
        for (CPPayChannel channel : payChannelList) {
            if (channel != null && channel.bankCardInfo != null && channel.bankCardInfo.certInfo != null
                    && !TextUtils.isEmpty(channel.bankCardInfo.certInfo.fullName)) {
                String name = AESEncryptUtil.decrypt(channel.bankCardInfo.certInfo.fullName, nameKey);
                if (name != null) {
                    channel.bankCardInfo.certInfo.setFullName(name);
                }
            }
        }
    }
}

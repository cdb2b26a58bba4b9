package com.jd.jrapp.push;

import java.io.Serializable;

public class PushMessageInfo4Jd implements Serializable {

    private static final long serialVersionUID = 3462614569524161757L;
    public String pushType = "0";//推送消息类型
    public int jumpType;//跳转类型
    public String pId;//page id
    public int open;
    public String jumpUrl;//跳转地址
    public String shareType;//分享流程用
    public int jumpShare;//分享流程用
    public String id = "empty";
    public String param;//跳转参数，字符串形式
    public int silentPush;//静默推送
    public String messageSeq;//序列号
    public String echo;//消息回执
    public int voiceOpen;//静音配置
    public int unReadCount;//消息未读数目
    public String pushId;
    public String url;
    public String pushMsgId;//推送消息Id
    public String shareId;//分享流程用
    public String schemeUrl;//scheme跳转地址
    public String pushExt;//透传参数
}

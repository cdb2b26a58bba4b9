package com.fenrelin.live.models;

import java.io.Serializable;

/**
 * A live room as the room views show it: who and where, the stream to play, the host's name, visitors and
 * avatar, and the viewer's follow and like state.
 */
public class JDCNRoomInfo implements Serializable {
    public String userId;
    public String roomId;
    public String liveUrl;
    public String nickName;
    public String visitorsCount;
    public String avatar;
    public boolean isFocus;
    public boolean isLike;

    /** One chat line of the room. */
    public static class JDCNComment implements Serializable {
        public String nickName;
        public String nickNameColor;
        public String content;
    }
}

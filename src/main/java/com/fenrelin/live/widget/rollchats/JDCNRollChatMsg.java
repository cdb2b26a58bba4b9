package com.fenrelin.live.widget.rollchats;

/** One line of the room's chat roll: who wrote it (and in which colour) and what. */
public class JDCNRollChatMsg {
    public String sendUserName;
    public String sendUserNameColor;
    public String content;
}

package com.fenrelin.live.widget;

/**
 * Marks a view that plays a live stream (the pull room's player).
 */
public interface ILiveView {
}

/*
 * Start and stop hooks for visual tagging mode, implemented by ViewTracker.
 */
package com.jd.jr.autodata.qidian.visual;

public interface VisualController {
    void start();

    void stop();

}

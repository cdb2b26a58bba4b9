package com.jd.jrapp.library.sgm.block;

/**
 * One sampled stack of the watched thread.
 */
public class StackEntity {
    public StackTraceElement[] stackTraceElements;

    /** The stack as text, one frame a line. */
    public String getStackValue() {
        if (stackTraceElements == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : stackTraceElements) {
            sb.append(e.toString()).append(StackSampler.SEPARATOR);
        }
        return sb.toString();
    }
}

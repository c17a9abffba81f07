// Stand-in for OkGo 3.0.x's model.Progress (com.lzy.okgo, not served): the fields this project reads.
package com.lzy.okgo.model;

public class Progress {
    /** Part done, from 0 to 1. */
    public float fraction;
    /** Bytes per second since the last report. */
    public long speed;
    public long totalSize;
}

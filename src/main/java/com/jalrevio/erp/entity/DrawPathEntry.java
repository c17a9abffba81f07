/*
 * Bundles one drawn stroke: an android.graphics.Path with its paint color and an eraser flag, all
 * set by the constructor and each replaceable through a setter.
 */
package com.jalrevio.erp.entity;

import android.graphics.Path;

public class DrawPathEntry {
    /**
     * 画笔的颜色
     */
    private int paintColor;

    /**
     * Only the Path reference is stored, so later changes the caller makes to the same Path object
     * show up through getPath.
     */
    private Path path;

    private boolean isEraser;

    public DrawPathEntry(Path path, int paintColor, boolean isEraser) {
        this.path = path;
        this.paintColor = paintColor;
        this.isEraser = isEraser;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public Path getPath() {
        return path;
    }

    public boolean isEraser() {
        return isEraser;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}

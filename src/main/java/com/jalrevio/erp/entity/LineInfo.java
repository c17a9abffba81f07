/*
 * Records one drawn line as its type, normal or mosaic, plus the ordered points added through
 * addPoint.
 */
package com.jalrevio.erp.entity;

import java.util.ArrayList;
import java.util.List;

public class LineInfo {
    private LineType lineType;
    /**
     * getPointList returns this live list, so callers that add to it change the line directly.
     */
    private List<PointInfo> pointList = new ArrayList<>();

    public LineInfo(LineType lineType) {
        this.lineType = lineType;
    }

    public void addPoint(PointInfo point) {
        pointList.add(point);
    }


    public enum LineType {
        //普通画笔，和马赛克画笔
        NormalLine, MosaicLine
    }

    public LineType getLineType() {
        return lineType;
    }

    public List<PointInfo> getPointList() {
        return pointList;
    }
}

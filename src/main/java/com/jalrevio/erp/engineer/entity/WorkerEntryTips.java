/*
 * Holds a risk message and a list of untyped risk entries, exposed both as public fields and
 * through plain getters and setters.
 */
package com.jalrevio.erp.engineer.entity;

import java.util.List;

public class WorkerEntryTips {
    public String riskText;
    /**
     * The wildcard type means entries can be read only as Object.
     */
    public List<?> riskList;

    public List<?> getRiskList() {
        return riskList;
    }

    public String getRiskText() {
        return riskText;
    }

    public void setRiskList(List<?> riskList) {
        this.riskList = riskList;
    }

    public void setRiskText(String riskText) {
        this.riskText = riskText;
    }
}

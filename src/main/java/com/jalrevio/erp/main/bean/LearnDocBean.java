/*
 * Holds one learning document record: string id, title, safe, sendTimeS, agentName and author,
 * plus a content value typed as Object. Each field has a plain getter and setter, and the class is
 * serializable.
 */
package com.jalrevio.erp.main.bean;

import java.io.Serializable;

public class LearnDocBean implements Serializable {

    private String id;
    private String title;
    private String safe;
    private String sendTimeS;
    private String agentName;
    private String author;
    /**
     * Typed Object, so no conversion happens here and a reader must check or cast whatever type
     * was stored.
     */
    private Object content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSafe() {
        return safe;
    }

    public String getSendTimeS() {
        return sendTimeS;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getAuthor() {
        return author;
    }

    public Object getContent() {
        return content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public void setSendTimeS(String sendTimeS) {
        this.sendTimeS = sendTimeS;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}

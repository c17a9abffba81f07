/*
 * Holds an API key, a salt, a signature and a user name as plain properties with getters and
 * setters.
 */
package com.jalrevio.erp.entity;

public class PostCloudEntity {
    /**
     * apiKey starts with a preset string until setApiKey replaces it, while salt, signature and
     * userName start as null.
     */
    private String apiKey = "YOUR_API_KEY";
    private String salt;
    private String signature;
    private String userName;

    public String getApiKey() {
        return apiKey;
    }

    public String getSalt() {
        return salt;
    }

    public String getSignature() {
        return signature;
    }

    public String getUserName() {
        return userName;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

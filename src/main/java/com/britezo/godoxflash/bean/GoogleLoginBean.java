package com.britezo.godoxflash.bean;

/**
 * The Google platform data exported by the sign-in service; only the id token is read.
 */
public class GoogleLoginBean {
    /**
     * Keeps the snake_case name id_token.
     */
    String id_token;

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }
}

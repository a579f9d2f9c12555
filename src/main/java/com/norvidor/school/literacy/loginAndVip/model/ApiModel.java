package com.norvidor.school.literacy.loginAndVip.model;

/**
 * Account answer of the backend: code, message and the user record.
 */
public class ApiModel {
    /**
     * No setters; the values come only from parsing the backend answer.
     */
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}

package com.zalrotra.merit.login.model;

/**
 * One entry of the hospital or title list: {id, name}.
 */
public class RegisterSearchBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Public fields for an update's remote version, description and URL.
 */
package com.zalrotra.merit.model;

public class UpdateBean {

    public String remoteVersion;
    public String desc;
    public String url;
}

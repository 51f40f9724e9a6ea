package com.zalrotra.merit.login.model;

/**
 * Reply envelope {code, desc, content}, as ResultCodeBean.
 */
public class PasswordResultBean extends ResultCodeBean {
}

/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.zalrotra.merit.model;

public class MemberListBean {


}

/*
 * Has no fields or methods, so an instance holds no data and adds no behavior.
 */
package com.zalrotra.merit.model;

public class CaseAilmentBean {


}

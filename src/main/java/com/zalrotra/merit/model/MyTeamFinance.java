/*
 * Mutable holder with the usual code and desc and a list of RstBean rows, each pairing one
 * employee's name with an order count and a fee.
 */
package com.zalrotra.merit.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * The doctors of a hospital ranked by their income of one month (financequery/memberlist).
 */
public class MyTeamFinance {

    private String code;
    private String desc;
    private List<RstBean> rst;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<RstBean> getRst() {
        return rst;
    }

    public void setRst(List<RstBean> rst) {
        this.rst = rst;
    }

    /**
     * Static nested, so it is built without a MyTeamFinance instance.
     */
    public static class RstBean {

        private String employeeName;
        /**
         * An int, which stays 0 when never set.
         */
        private int orderCount;
        /**
         * A BigDecimal, so fees are compared with compareTo: equals also compares scale, which
         * makes 5.0 and 5.00 unequal although compareTo returns 0. It is null until set.
         */
        private BigDecimal orderFee;

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public BigDecimal getOrderFee() {
            return orderFee;
        }

        public void setOrderFee(BigDecimal orderFee) {
            this.orderFee = orderFee;
        }
    }
}

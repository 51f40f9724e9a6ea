/*
 * Mutable holder nested three levels deep. TeamFinance carries code, desc and one RstBean, and
 * RstBean holds the month's totalFee and totalOrderFee plus orderList. Each OrderListBean row has
 * purTime, an order count and its own totalFee and orderFee. Every reference level stays null
 * until set, so reading a day's fee needs rst and orderList checked first.
 */
package com.zalrotra.merit.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * A hospital's finance for one month (financequery): totals and the orders grouped by day.
 */
public class TeamFinance {

    private String code;
    private String desc;
    private RstBean rst;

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

    public RstBean getRst() {
        return rst;
    }

    public void setRst(RstBean rst) {
        this.rst = rst;
    }

    public static class RstBean {

        /**
         * Same field name as OrderListBean.totalFee but at a different level; nothing here
         * computes one from the other.
         */
        private BigDecimal totalFee;
        private BigDecimal totalOrderFee;
        private List<OrderListBean> orderList;

        public BigDecimal getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(BigDecimal totalFee) {
            this.totalFee = totalFee;
        }

        public BigDecimal getTotalOrderFee() {
            return totalOrderFee;
        }

        public void setTotalOrderFee(BigDecimal totalOrderFee) {
            this.totalOrderFee = totalOrderFee;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<OrderListBean> orderList) {
            this.orderList = orderList;
        }

        /**
         * Referenced from outside as TeamFinance.RstBean.OrderListBean.
         */
        public static class OrderListBean {

            /**
             * Kept as the raw string; nothing here parses it.
             */
            private String purTime;
            private int orderCount;
            private BigDecimal totalFee;
            /**
             * BigDecimal adds exactly, e.g. 0.10 plus 0.20 gives 0.30 where double gives
             * 0.30000000000000004; compare values with compareTo, since equals also checks scale.
             */
            private BigDecimal orderFee;

            public String getPurTime() {
                return purTime;
            }

            public void setPurTime(String purTime) {
                this.purTime = purTime;
            }

            public int getOrderCount() {
                return orderCount;
            }

            public void setOrderCount(int orderCount) {
                this.orderCount = orderCount;
            }

            public BigDecimal getTotalFee() {
                return totalFee;
            }

            public void setTotalFee(BigDecimal totalFee) {
                this.totalFee = totalFee;
            }

            public BigDecimal getOrderFee() {
                return orderFee;
            }

            public void setOrderFee(BigDecimal orderFee) {
                this.orderFee = orderFee;
            }
        }
    }
}

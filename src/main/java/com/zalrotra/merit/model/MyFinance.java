/*
 * Models a finance query reply as plain data: a code and desc pair at the top level, plus an rst
 * payload holding a total fee and a list of order records. These types only store and return what
 * is set on them. None of them computes, validates or converts anything, so totalFee is never
 * derived from the orders here. The nested classes are static, so RstBean and OrderListBean can be
 * created with their default constructors and no enclosing MyFinance instance.
 */
package com.zalrotra.merit.model;

import java.math.BigDecimal;
import java.util.List;

public class MyFinance {

    /**
     * Result code kept as a string; this class gives no meaning to any value.
     */
    private String code;
    private String desc;
    /**
     * Null until set, so a chain such as getRst().getTotalFee() needs a null check first.
     */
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

    /**
     * Payload pairing the summed fee with the orders it covers.
     */
    public static class RstBean {

        /**
         * BigDecimal keeps decimal amounts exact, unlike the double fields on each order. Compare
         * amounts with compareTo rather than equals, because equals also checks scale: 1.0 and
         * 1.00 are not equal under equals.
         */
        private BigDecimal totalFee;
        /**
         * The getter returns this same list object, so changes made through it change the bean; it
         * is null when never set.
         */
        private List<OrderListBean> orderList;

        public BigDecimal getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(BigDecimal totalFee) {
            this.totalFee = totalFee;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<OrderListBean> orderList) {
            this.orderList = orderList;
        }

        /**
         * One order row. Unset int fields read as 0 and object fields as null, so a 0 here cannot
         * be told apart from a value that was never provided.
         */
        public static class OrderListBean {
            private int consultId;
            private int patientAccountId;
            private int doctorAccountId;
            private int purType;
            private String orderNo;
            private int orderStatus;
            /**
             * fee is a double while orderFee is a BigDecimal. Doubles cannot hold most decimal
             * fractions exactly; for example, 0.1 + 0.2 gives 0.30000000000000004. Summing fee
             * values can therefore drift from the matching orderFee amounts.
             */
            private double fee;
            private BigDecimal orderFee;
            private int payType;
            /**
             * purTime, createTime and doctorFirstReplyTime are kept as strings, with no parsing or
             * format check anywhere in this class.
             */
            private String purTime;
            /**
             * prepayId and transactionId are ints, so they can hold only values from -2147483648
             * to 2147483647.
             */
            private int prepayId;
            private int transactionId;
            /**
             * Declared Object, so callers receive an untyped value. They must check its runtime
             * type before casting, because a wrong cast throws ClassCastException.
             */
            private Object initResidueDuration;
            private int visitIsValid;
            private Object patientFirstVisitTime;
            private int hospitalId;
            private String createTime;
            /**
             * initResidueTimes and residueTimes are independent ints; nothing here keeps
             * residueTimes at or below initResidueTimes.
             */
            private int initResidueTimes;
            private int residueTimes;
            private Object residueDuration;
            private String doctorFirstReplyTime;
            /**
             * Flags such as isPaid, isEvaluation and isPush are ints, not booleans, and this class
             * gives no meaning to their values.
             */
            private int isPaid;
            private int assignToColleague;
            private int assignToSameSpecialist;
            private int isEvaluation;
            private int isPush;
            private int isConsult;
            /**
             * The rates are plain doubles with no range check, and this class applies neither of
             * them to any fee.
             */
            private double feeRate;
            private double allocationRate;
            /**
             * Untyped like initResidueDuration, residueDuration and patientFirstVisitTime; its
             * concrete type depends entirely on whatever sets it.
             */
            private Object orderCount;

            public int getConsultId() {
                return consultId;
            }

            public void setConsultId(int consultId) {
                this.consultId = consultId;
            }

            public int getPatientAccountId() {
                return patientAccountId;
            }

            public void setPatientAccountId(int patientAccountId) {
                this.patientAccountId = patientAccountId;
            }

            public int getDoctorAccountId() {
                return doctorAccountId;
            }

            public void setDoctorAccountId(int doctorAccountId) {
                this.doctorAccountId = doctorAccountId;
            }

            public int getPurType() {
                return purType;
            }

            public void setPurType(int purType) {
                this.purType = purType;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public double getFee() {
                return fee;
            }

            public void setFee(double fee) {
                this.fee = fee;
            }

            public BigDecimal getOrderFee() {
                return orderFee;
            }

            public void setOrderFee(BigDecimal orderFee) {
                this.orderFee = orderFee;
            }

            public int getPayType() {
                return payType;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }

            public String getPurTime() {
                return purTime;
            }

            public void setPurTime(String purTime) {
                this.purTime = purTime;
            }

            public int getPrepayId() {
                return prepayId;
            }

            public void setPrepayId(int prepayId) {
                this.prepayId = prepayId;
            }

            public int getTransactionId() {
                return transactionId;
            }

            public void setTransactionId(int transactionId) {
                this.transactionId = transactionId;
            }

            public Object getInitResidueDuration() {
                return initResidueDuration;
            }

            public void setInitResidueDuration(Object initResidueDuration) {
                this.initResidueDuration = initResidueDuration;
            }

            public int getVisitIsValid() {
                return visitIsValid;
            }

            public void setVisitIsValid(int visitIsValid) {
                this.visitIsValid = visitIsValid;
            }

            public Object getPatientFirstVisitTime() {
                return patientFirstVisitTime;
            }

            public void setPatientFirstVisitTime(Object patientFirstVisitTime) {
                this.patientFirstVisitTime = patientFirstVisitTime;
            }

            public int getHospitalId() {
                return hospitalId;
            }

            public void setHospitalId(int hospitalId) {
                this.hospitalId = hospitalId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getInitResidueTimes() {
                return initResidueTimes;
            }

            public void setInitResidueTimes(int initResidueTimes) {
                this.initResidueTimes = initResidueTimes;
            }

            public int getResidueTimes() {
                return residueTimes;
            }

            public void setResidueTimes(int residueTimes) {
                this.residueTimes = residueTimes;
            }

            public Object getResidueDuration() {
                return residueDuration;
            }

            public void setResidueDuration(Object residueDuration) {
                this.residueDuration = residueDuration;
            }

            public String getDoctorFirstReplyTime() {
                return doctorFirstReplyTime;
            }

            public void setDoctorFirstReplyTime(String doctorFirstReplyTime) {
                this.doctorFirstReplyTime = doctorFirstReplyTime;
            }

            public int getIsPaid() {
                return isPaid;
            }

            public void setIsPaid(int isPaid) {
                this.isPaid = isPaid;
            }

            public int getAssignToColleague() {
                return assignToColleague;
            }

            public void setAssignToColleague(int assignToColleague) {
                this.assignToColleague = assignToColleague;
            }

            public int getAssignToSameSpecialist() {
                return assignToSameSpecialist;
            }

            public void setAssignToSameSpecialist(int assignToSameSpecialist) {
                this.assignToSameSpecialist = assignToSameSpecialist;
            }

            public int getIsEvaluation() {
                return isEvaluation;
            }

            public void setIsEvaluation(int isEvaluation) {
                this.isEvaluation = isEvaluation;
            }

            public int getIsPush() {
                return isPush;
            }

            public void setIsPush(int isPush) {
                this.isPush = isPush;
            }

            public int getIsConsult() {
                return isConsult;
            }

            public void setIsConsult(int isConsult) {
                this.isConsult = isConsult;
            }

            public double getFeeRate() {
                return feeRate;
            }

            public void setFeeRate(double feeRate) {
                this.feeRate = feeRate;
            }

            public double getAllocationRate() {
                return allocationRate;
            }

            public void setAllocationRate(double allocationRate) {
                this.allocationRate = allocationRate;
            }

            public Object getOrderCount() {
                return orderCount;
            }

            public void setOrderCount(Object orderCount) {
                this.orderCount = orderCount;
            }
        }
    }
}

/*
 * Holds an order's completion data as plain mutable properties, together with child lists of
 * acceptance items, delay counts and other problems. It has the same overall shape as
 * OrderApplyInfoEntity but uses numbers where that class uses strings: contractWorkDays and the
 * delay counts are ints, and needPay is a double. Each getter returns the stored value and each
 * setter stores its argument without checks. The nested classes are distinct types from their
 * namesakes in the other entity classes, so instances cannot be passed across.
 */
package com.valmetor.im.entity;

import java.util.List;

public class OrderCompInfoEntity {

    private String userName;
    private String address;
    private String contractWorkingDate;
    /**
     * planCompleteDate, workingDate and contractWorkingDate are plain strings, neither parsed nor
     * checked here.
     */
    private String planCompleteDate;
    private String workingDate;
    /**
     * A primitive int, so an unset value reads as 0 and a fractional day count cannot be held.
     */
    private int contractWorkDays;
    private String orderNo;
    /**
     * otherProblemflag is kept apart from the otherProblem list and is not updated when that list
     * changes.
     */
    private int otherProblemflag;
    private String acceptExplain;
    private String delayExplain;

    /**
     * All three lists are null until a setter runs. The getters return the stored list itself, so
     * edits made through them change this entity.
     */
    private List<AcceptancesBean> acceptances;

    private List<DelayInfoBean> delayInfo;

    private List<OtherProblemBean> otherProblem;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContractWorkingDate() {
        return contractWorkingDate;
    }

    public void setContractWorkingDate(String contractWorkingDate) {
        this.contractWorkingDate = contractWorkingDate;
    }

    public String getPlanCompleteDate() {
        return planCompleteDate;
    }

    public void setPlanCompleteDate(String planCompleteDate) {
        this.planCompleteDate = planCompleteDate;
    }

    public String getWorkingDate() {
        return workingDate;
    }

    public void setWorkingDate(String workingDate) {
        this.workingDate = workingDate;
    }

    public int getContractWorkDays() {
        return contractWorkDays;
    }

    public void setContractWorkDays(int contractWorkDays) {
        this.contractWorkDays = contractWorkDays;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOtherProblemflag() {
        return otherProblemflag;
    }

    public void setOtherProblemflag(int otherProblemflag) {
        this.otherProblemflag = otherProblemflag;
    }

    public String getAcceptExplain() {
        return acceptExplain;
    }

    public void setAcceptExplain(String acceptExplain) {
        this.acceptExplain = acceptExplain;
    }

    public String getDelayExplain() {
        return delayExplain;
    }

    public void setDelayExplain(String delayExplain) {
        this.delayExplain = delayExplain;
    }

    public List<AcceptancesBean> getAcceptances() {
        return acceptances;
    }

    public void setAcceptances(List<AcceptancesBean> acceptances) {
        this.acceptances = acceptances;
    }

    public List<DelayInfoBean> getDelayInfo() {
        return delayInfo;
    }

    public void setDelayInfo(List<DelayInfoBean> delayInfo) {
        this.delayInfo = delayInfo;
    }

    public List<OtherProblemBean> getOtherProblem() {
        return otherProblem;
    }

    public void setOtherProblem(List<OtherProblemBean> otherProblem) {
        this.otherProblem = otherProblem;
    }

    /**
     * Same fields and types as OrderApplyInfoEntity.AcceptancesBean, but a separate class; id,
     * applyId and resultFlag need a runtime type check before casting.
     */
    public static class AcceptancesBean {
        private Object id;
        private Object applyId;
        private String accepetanceName;
        private int accepetanceVal;
        private Object resultFlag;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getApplyId() {
            return applyId;
        }

        public void setApplyId(Object applyId) {
            this.applyId = applyId;
        }

        public String getAccepetanceName() {
            return accepetanceName;
        }

        public void setAccepetanceName(String accepetanceName) {
            this.accepetanceName = accepetanceName;
        }

        public int getAccepetanceVal() {
            return accepetanceVal;
        }

        public void setAccepetanceVal(int accepetanceVal) {
            this.accepetanceVal = accepetanceVal;
        }

        public Object getResultFlag() {
            return resultFlag;
        }

        public void setResultFlag(Object resultFlag) {
            this.resultFlag = resultFlag;
        }
    }

    /**
     * Keeps only the customer and company counts, both as ints defaulting to 0; unlike the apply
     * entity's DelayInfoBean, it has no sumNum or workingDays.
     */
    public static class DelayInfoBean {
        private int cusNum;
        private int companyNum;

        public int getCusNum() {
            return cusNum;
        }

        public void setCusNum(int cusNum) {
            this.cusNum = cusNum;
        }

        public int getCompanyNum() {
            return companyNum;
        }

        public void setCompanyNum(int companyNum) {
            this.companyNum = companyNum;
        }
    }

    public static class OtherProblemBean {
        private int id;
        private int applyId;
        private String question;
        private String answer;
        private String personLiable;
        /**
         * Held as a double, so a decimal amount such as 0.1 is stored as the nearest binary value
         * rather than exactly.
         */
        private double needPay;
        /**
         * premissTime is a raw long with no formatted companion field here, unlike
         * OrderApplyInfoEntity.OtherProblemBean.
         */
        private long premissTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getApplyId() {
            return applyId;
        }

        public void setApplyId(int applyId) {
            this.applyId = applyId;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getPersonLiable() {
            return personLiable;
        }

        public void setPersonLiable(String personLiable) {
            this.personLiable = personLiable;
        }

        public double getNeedPay() {
            return needPay;
        }

        public void setNeedPay(double needPay) {
            this.needPay = needPay;
        }

        public long getPremissTime() {
            return premissTime;
        }

        public void setPremissTime(long premissTime) {
            this.premissTime = premissTime;
        }
    }
}

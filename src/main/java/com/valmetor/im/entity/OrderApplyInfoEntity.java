/*
 * Holds one order's application record as plain mutable properties. These cover customer and
 * address, plan, delay and allowed date ranges, day counts, flags and status, plus three child
 * lists of acceptance items, delay counts and other problems. Nothing here parses, validates or
 * derives a value: each setter stores its argument as given and each getter returns it unchanged.
 * Dates and day counts are strings, so any date arithmetic or numeric comparison has to parse them
 * first. The nested classes are separate types from their namesakes in OrderCompInfoEntity, so
 * moving data between the two needs field-by-field copying.
 */
package com.valmetor.im.entity;

import java.util.List;

public class OrderApplyInfoEntity {

    private String userName;
    private String address;
    /**
     * Every date field, from planWorkingDate through allowEndDate, is a free string with no format
     * enforced here, and each stays null until its setter runs.
     */
    private String planWorkingDate;
    private String planCompleteDate;
    private String delayPlanCompleteDate;
    private String workingDate;
    /**
     * contractWorkDays is a String here, while OrderCompInfoEntity keeps contractWorkDays as an
     * int, so copying between the two needs an explicit conversion.
     */
    private String contractWorkDays;
    private String orderNo;
    /**
     * isHolidayWork, otherProblemflag and status are primitive ints that read as 0 when never set,
     * so 0 cannot be told apart from a value that was never supplied.
     */
    private int isHolidayWork;
    /**
     * otherProblemflag is stored apart from the otherProblem list, and nothing here keeps the flag
     * in step with whether that list has entries.
     */
    private int otherProblemflag;
    private String cusAcceptOwnNum;
    private String compDelayReson;
    private String applyDate;
    /**
     * This workingDays is independent of the per-entry workingDays in DelayInfoBean; setting one
     * leaves the other unchanged.
     */
    private String workingDays;
    private String acceptExplain;
    private String delayExplain;
    private String allowBeginDate;
    private String allowEndDate;
    private int status;

    /**
     * The three lists start null rather than empty, so code that iterates them has to check for
     * null first.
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

    public String getPlanWorkingDate() {
        return planWorkingDate;
    }

    public void setPlanWorkingDate(String planWorkingDate) {
        this.planWorkingDate = planWorkingDate;
    }

    public String getPlanCompleteDate() {
        return planCompleteDate;
    }

    public void setPlanCompleteDate(String planCompleteDate) {
        this.planCompleteDate = planCompleteDate;
    }

    public String getDelayPlanCompleteDate() {
        return delayPlanCompleteDate;
    }

    public void setDelayPlanCompleteDate(String delayPlanCompleteDate) {
        this.delayPlanCompleteDate = delayPlanCompleteDate;
    }

    public String getWorkingDate() {
        return workingDate;
    }

    public void setWorkingDate(String workingDate) {
        this.workingDate = workingDate;
    }

    public String getContractWorkDays() {
        return contractWorkDays;
    }

    public void setContractWorkDays(String contractWorkDays) {
        this.contractWorkDays = contractWorkDays;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * The getter for the int field is named getIsHolidayWork, so under JavaBeans naming the
     * property is isHolidayWork; renaming this pair renames the property.
     */
    public int getIsHolidayWork() {
        return isHolidayWork;
    }

    public void setIsHolidayWork(int isHolidayWork) {
        this.isHolidayWork = isHolidayWork;
    }

    public int getOtherProblemflag() {
        return otherProblemflag;
    }

    public void setOtherProblemflag(int otherProblemflag) {
        this.otherProblemflag = otherProblemflag;
    }

    public String getCusAcceptOwnNum() {
        return cusAcceptOwnNum;
    }

    public void setCusAcceptOwnNum(String cusAcceptOwnNum) {
        this.cusAcceptOwnNum = cusAcceptOwnNum;
    }

    public String getCompDelayReson() {
        return compDelayReson;
    }

    public void setCompDelayReson(String compDelayReson) {
        this.compDelayReson = compDelayReson;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(String workingDays) {
        this.workingDays = workingDays;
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

    public String getAllowBeginDate() {
        return allowBeginDate;
    }

    public void setAllowBeginDate(String allowBeginDate) {
        this.allowBeginDate = allowBeginDate;
    }

    public String getAllowEndDate() {
        return allowEndDate;
    }

    public void setAllowEndDate(String allowEndDate) {
        this.allowEndDate = allowEndDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this entity's contents.
     */
    public List<AcceptancesBean> getAcceptances() {
        return acceptances;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list also
     * show up here.
     */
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
     * One acceptance item. id, applyId and resultFlag are typed Object, so a reader has to check
     * the runtime type before casting.
     */
    public static class AcceptancesBean {
        private Object id;
        private Object applyId;
        private String accepetanceName;
        /**
         * accepetanceVal is a primitive int that defaults to 0, while
         * RequestApplyBean.AcceptancesBean carries the same name as a String.
         */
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
     * Per-entry delay counts, all held as strings; sumNum is set on its own and is not computed
     * from cusNum and companyNum here.
     */
    public static class DelayInfoBean {
        private String cusNum;
        private String companyNum;
        private String sumNum;
        private String workingDays;

        public String getSumNum() {
            return sumNum;
        }

        public void setSumNum(String sumNum) {
            this.sumNum = sumNum;
        }

        public String getWorkingDays() {
            return workingDays;
        }

        public void setWorkingDays(String workingDays) {
            this.workingDays = workingDays;
        }

        public String getCompanyNum() {
            return companyNum;
        }

        public void setCompanyNum(String companyNum) {
            this.companyNum = companyNum;
        }

        public String getCusNum() {
            return cusNum;
        }

        public void setCusNum(String cusNum) {
            this.cusNum = cusNum;
        }

    }

    /**
     * One extra problem attached to the application; applyId is an int here, whereas
     * AcceptancesBean holds its applyId as Object.
     */
    public static class OtherProblemBean {
        private int id;
        private int applyId;
        private String question;
        private String answer;
        private String personLiable;
        /**
         * needPay is a String here but a double in OrderCompInfoEntity.OtherProblemBean, so values
         * moved between them need parsing.
         */
        private String needPay;
        /**
         * premissTime and premissTimeFmt are set independently. Changing the long leaves the
         * formatted string as it was, so code that updates one has to set the other to keep them
         * consistent.
         */
        private long premissTime;
        private String premissTimeFmt;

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

        public long getPremissTime() {
            return premissTime;
        }

        public void setPremissTime(long premissTime) {
            this.premissTime = premissTime;
        }

        public String getPremissTimeFmt() {
            return premissTimeFmt;
        }

        public void setPremissTimeFmt(String premissTimeFmt) {
            this.premissTimeFmt = premissTimeFmt;
        }

        public String getNeedPay() {
            return needPay;
        }

        public void setNeedPay(String needPay) {
            this.needPay = needPay;
        }
    }
}

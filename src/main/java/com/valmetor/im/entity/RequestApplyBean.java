/*
 * Bundles one completion request: a CompleteBean header plus lists of acceptance results and
 * problem entries. Every scalar field in every nested class is a String. Numbers, flags and times
 * such as status, accepetanceVal, needPay and premissTime are therefore carried as text and must
 * be converted by whoever reads them. Getters hand back the stored objects and lists, and setters
 * store references without copying or validation.
 */
package com.valmetor.im.entity;

import java.util.List;

public class RequestApplyBean {

    /**
     * complete, acceptances and problems are all null until set, so a reader needs a null check
     * before using them.
     */
    private CompleteBean complete;
    private List<AcceptancesBean> acceptances;
    private List<ProblemsBean> problems;

    public CompleteBean getComplete() {
        return complete;
    }

    public void setComplete(CompleteBean complete) {
        this.complete = complete;
    }

    public List<AcceptancesBean> getAcceptances() {
        return acceptances;
    }

    public void setAcceptances(List<AcceptancesBean> acceptances) {
        this.acceptances = acceptances;
    }

    public List<ProblemsBean> getProblems() {
        return problems;
    }

    public void setProblems(List<ProblemsBean> problems) {
        this.problems = problems;
    }

    /**
     * Header of the request. status and otherProblem are strings here, while OrderApplyInfoEntity
     * holds status and otherProblemflag as ints, so moving values between them requires parsing.
     */
    public static class CompleteBean {

        private String orderNo;
        private String createUserCode;
        private String otherProblem;
        private String applyDate;
        private String cusAcceptOwnNum;
        private String compDelayReson;
        private String status;
        /**
         * companyNum sits on the header here, whereas the entity classes keep companyNum on each
         * DelayInfoBean entry.
         */
        private String companyNum;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getCreateUserCode() {
            return createUserCode;
        }

        public void setCreateUserCode(String createUserCode) {
            this.createUserCode = createUserCode;
        }

        public String getOtherProblem() {
            return otherProblem;
        }

        public void setOtherProblem(String otherProblem) {
            this.otherProblem = otherProblem;
        }

        public String getApplyDate() {
            return applyDate;
        }

        public void setApplyDate(String applyDate) {
            this.applyDate = applyDate;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCompanyNum() {
            return companyNum;
        }

        public void setCompanyNum(String companyNum) {
            this.companyNum = companyNum;
        }
    }

    /**
     * An acceptance entry without id or applyId, unlike the entity AcceptancesBean classes, with
     * accepetanceVal and resultFlag held as strings.
     */
    public static class AcceptancesBean {

        private String accepetanceName;
        private String accepetanceVal;
        private String resultFlag;

        public String getAccepetanceName() {
            return accepetanceName;
        }

        public void setAccepetanceName(String accepetanceName) {
            this.accepetanceName = accepetanceName;
        }

        public String getAccepetanceVal() {
            return accepetanceVal;
        }

        public void setAccepetanceVal(String accepetanceVal) {
            this.accepetanceVal = accepetanceVal;
        }

        public String getResultFlag() {
            return resultFlag;
        }

        public void setResultFlag(String resultFlag) {
            this.resultFlag = resultFlag;
        }
    }

    public static class ProblemsBean {

        private String question;
        private String answer;
        private String personLiable;
        /**
         * premissTime is text here, while both entity OtherProblemBean classes hold it as a long.
         */
        private String premissTime;
        private String needPay;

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

        public String getPremissTime() {
            return premissTime;
        }

        public void setPremissTime(String premissTime) {
            this.premissTime = premissTime;
        }

        public String getNeedPay() {
            return needPay;
        }

        public void setNeedPay(String needPay) {
            this.needPay = needPay;
        }
    }
}

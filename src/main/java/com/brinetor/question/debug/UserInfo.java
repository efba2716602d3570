/*
 * Plain data holder for the user part of a login reply, with getters and setters over String and
 * int fields. Of these, MainActivity reads only the token.
 */
package com.brinetor.question.debug;

public class UserInfo {
    /**
     * Session token, which MainActivity stores in PrefUtils after a successful login.
     */
    private String token;
    private int userType;
    private String remind;
    private String amount;
    /**
     * exam_type, exam_subject and exam_level keep underscored field names, but their accessors are
     * camel-case, such as getExamType and setExamLevel.
     */
    private String exam_type;
    private String message;
    /**
     * Kept as a String, like isDeleteErrorQuestion; this class never interprets its value.
     */
    private String isOpenClass;
    private String nickname;
    private String headImgUrl;
    private String exam_subject;
    private String exam_level;
    private String province;
    private String isDeleteErrorQuestion;
    /**
     * Defaults to 0 until setDayTotal is called; userType likewise defaults to 0.
     */
    private int dayTotal;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAmount() {
        return amount;
    }

    public int getDayTotal() {
        return dayTotal;
    }

    public String getExamLevel() {
        return exam_level;
    }

    public String getExamSubject() {
        return exam_subject;
    }

    public String getExamType() {
        return exam_type;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getIsDeleteErrorQuestion() {
        return isDeleteErrorQuestion;
    }

    public String getIsOpenClass() {
        return isOpenClass;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Getter for province; its matching setter is setProvince.
     */
    public String getProprovince() {
        return province;
    }

    public String getRemind() {
        return remind;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDayTotal(int dayTotal) {
        this.dayTotal = dayTotal;
    }

    public void setExamLevel(String exam_level) {
        this.exam_level = exam_level;
    }

    public void setExamSubject(String exam_subject) {
        this.exam_subject = exam_subject;
    }

    public void setExamType(String exam_type) {
        this.exam_type = exam_type;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setIsDeleteErrorQuestion(String isDeleteErrorQuestion) {
        this.isDeleteErrorQuestion = isDeleteErrorQuestion;
    }

    public void setIsOpenClass(String isOpenClass) {
        this.isOpenClass = isOpenClass;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}

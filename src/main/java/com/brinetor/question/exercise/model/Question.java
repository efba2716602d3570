/*
 * Represents one question as parsed content: title, the option lists item_a to item_f and the
 * analysis are lists of ContentItem, sub-questions sit in items, and statistics come from the exam
 * model classes. Several getters shield callers from nulls by returning empty strings or an empty
 * list. A per-instance Gson converts ContentItem lists to and from JSON text.
 */
package com.brinetor.question.exercise.model;

import com.brinetor.question.exam.model.ResultDataQuestionsItemGlbstats;
import com.brinetor.question.exam.model.ResultDataQuestionsItemPslstats;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Question {
    public boolean isRegularQuestion(){
        // A question counts as regular only when both id and type pass isRegularString; questionid
        // is not checked.
        return isRegularString(this.id) && isRegularString(type);
    }
    private boolean isRegularString(String str){
        // Rejects null, the literal text "null" and the empty string; for example, "null" returns
        // false while " " returns true because its length is 1.
        return  str != null && !str.equals("null") && str.length() >= 1;
    }
    /**
     * questionid and id are separate fields with separate accessors.
     */
    private String questionid,type;
    private String cuowulv;
    private String distinguish;
    private String answer;
    private String year,province,cover;
    private String ycx;
    private String truecount,errorcount;
    private String difficulty;
    /**
     * Title, options and analysis are lists of ContentItem segments rather than single strings,
     * and their getters return null when unset.
     */
    private List<ContentItem> title;
    private List<ContentItem> item_a;
    private List<ContentItem> item_b;
    private List<ContentItem> item_c;
    private List<ContentItem> item_d;
    private List<ContentItem> item_e;
    private List<ContentItem> item_f;
    private List<Question> items;
    private List<ContentItem> questionanalysis;
    private List<String> edu_id;
    private String id;
    /**
     * Global and personal statistics are held as exam-package model objects and have plain
     * accessors only.
     */
    private ResultDataQuestionsItemGlbstats glbstats;
    private ResultDataQuestionsItemPslstats pslstats;


    /**
     * An empty or null list becomes "" rather than "[]", so passing that result to jsonToBean
     * gives back null, not an empty list.
     */
    public String beanToJson(List<ContentItem> data){
        if(data == null || data.size() == 0){
            return "";
        }
        // The anonymous TypeToken subclass keeps the generic element type, which plain List.class
        // would lose to erasure.
        return gson.toJson(data, new TypeToken<List<ContentItem>>(){}.getType());
    }
    /**
     * Parses text produced by beanToJson back into ContentItem objects using the same generic
     * type.
     */
    public List<ContentItem> jsonToBean(String jsonStr){
        return gson.fromJson(jsonStr, new TypeToken<List<ContentItem>>(){}.getType());
    }
    /**
     * Each Question builds its own Gson instance when it is constructed.
     */
    private Gson gson = new Gson();

    public String getCuowulv() {
        return cuowulv;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public String getAnswer() {
        return answer;
    }

    public String getYear() {
        // year, province and cover return "" when unset, while the other string getters can return
        // null.
        return year == null ? "" : year;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public String getTruecount() {
        return truecount;
    }

    public String getType() {
        return type;
    }

    public String getErrorcount() {
        return errorcount;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public List<ContentItem> getTitle() {
        return title;
    }

    public String getYcx() {
        return ycx;
    }

    public List<ContentItem> getItem_a() {
        return item_a;
    }

    public List<ContentItem> getItem_b() {
        return item_b;
    }

    public List<ContentItem> getItem_c() {
        return item_c;
    }

    public List<ContentItem> getItem_d() {
        return item_d;
    }

    public List<ContentItem> getItem_e() {
        return item_e;
    }

    public List<ContentItem> getItem_f() {
        return item_f;
    }

    public List<Question> getItems() {
        // When items is null, a fresh empty list is returned on every call, so elements added to
        // it are not stored in the question; use setItems instead.
        return items == null ? new ArrayList<>() : items;
    }

    public List<ContentItem> getQuestionanalysis() {
        return questionanalysis;
    }

    public String getEdu_id() {
        // Joins every entry of edu_id with no separator; for example, ["3", "12"] yields "312",
        // and a null list yields "".
        String id = "";
        if(edu_id != null){
            for (int i = 0; i < edu_id.size(); i++){
                id += edu_id.get(i);
            }
        }
        return id;
    }

    public String getId() {
        return id;
    }

    public void setErrorcount(String errorcount) {
        this.errorcount = errorcount;
    }

    public void setTruecount(String truecount) {
        this.truecount = truecount;

    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCuowulv(String cuowulv) {
        this.cuowulv = cuowulv;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public void setEdu_id(List<String> edu_id) {
        this.edu_id = edu_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem_a(List<ContentItem> item_a) {
        this.item_a = item_a;
    }

    public void setItem_b(List<ContentItem> item_b) {
        this.item_b = item_b;
    }

    public void setItem_c(List<ContentItem> item_c) {
        this.item_c = item_c;
    }

    public void setItem_d(List<ContentItem> item_d) {
        this.item_d = item_d;
    }

    public void setItem_e(List<ContentItem> item_e) {
        this.item_e = item_e;
    }

    public void setItem_f(List<ContentItem> item_f) {
        this.item_f = item_f;
    }

    public void setItems(List<Question> items) {
        this.items = items;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQuestionanalysis(List<ContentItem> questionanalysis) {
        this.questionanalysis = questionanalysis;
    }

    public void setTitle(List<ContentItem> title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYcx(String ycx) {
        this.ycx = ycx;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public ResultDataQuestionsItemGlbstats getGlbstats() {
        return glbstats;
    }

    public void setGlbstats(ResultDataQuestionsItemGlbstats glbstats) {
        this.glbstats = glbstats;
    }

    public ResultDataQuestionsItemPslstats getPslstats() {
        return pslstats;
    }

    public void setPslstats(ResultDataQuestionsItemPslstats pslstats) {
        this.pslstats = pslstats;
    }
}

/*
 * Models a question that Gson fills from JSON. The stem, the six option bodies item_a to item_f
 * and the analysis are lists of ContentItem, while the answer, type, difficulty and counts are
 * strings. Combination questions carry sub-questions in items, and pslstats and glbstats hold
 * ResultDataQuestionsItem statistics objects. Each instance also owns a Gson that beanToJson and
 * jsonToBean use to turn ContentItem lists into JSON text and back, which is how the question
 * fragment turns a stored stem string into renderable items.
 */
package com.brinetor.iloveteacher.biz.exercise.model;

import com.brinetor.iloveteacher.biz.exam.model.ResultDataQuestionsItemGlbstats;
import com.brinetor.iloveteacher.biz.exam.model.ResultDataQuestionsItemPslstats;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Question {
    private String id;
    private String questionid;
    /**
     * Rich-text fields are lists of ContentItem rather than plain strings.
     */
    private List<ContentItem> title;
    private List<ContentItem> item_a;
    private List<ContentItem> item_b;
    private List<ContentItem> item_c;
    private List<ContentItem> item_d;
    private List<ContentItem> item_e;
    private List<ContentItem> item_f;
    private String type;
    private String answer;
    /**
     * Kept as a list, but getEdu_id exposes it only as one joined string.
     */
    private List<String> edu_id;
    private List<ContentItem> questionanalysis;
    private String difficulty;
    private String distinguish;
    private List<Question> items; //组合题特有
    private ResultDataQuestionsItemPslstats pslstats;
    private ResultDataQuestionsItemGlbstats glbstats;
    /**
     * Correct count, error count and cuowulv are held as strings, not numbers.
     */
    private String truecount;
    private String errorcount;
    private String cuowulv;

    public ResultDataQuestionsItemPslstats getPslstats() {
        return pslstats;
    }

    public void setPslstats(ResultDataQuestionsItemPslstats pslstats) {
        this.pslstats = pslstats;
    }

    public ResultDataQuestionsItemGlbstats getGlbstats() {
        return glbstats;
    }

    public void setGlbstats(ResultDataQuestionsItemGlbstats glbstats) {
        this.glbstats = glbstats;
    }

    public String getTruecount() {
        return truecount;
    }

    public void setTruecount(String truecount) {
        this.truecount = truecount;
    }

    public String getErrorcount() {
        return errorcount;
    }

    public void setErrorcount(String errorcount) {
        this.errorcount = errorcount;
    }

    public String getCuowulv() {
        return cuowulv;
    }

    public void setCuowulv(String cuowulv) {
        this.cuowulv = cuowulv;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public List<ContentItem> getTitle() {
        return title;
    }

    public void setTitle(List<ContentItem> title) {
        this.title = title;
    }

    public List<ContentItem> getItem_a() {
        return item_a;
    }

    public void setItem_a(List<ContentItem> item_a) {
        this.item_a = item_a;
    }

    public List<ContentItem> getItem_b() {
        return item_b;
    }

    public void setItem_b(List<ContentItem> item_b) {
        this.item_b = item_b;
    }

    public List<ContentItem> getItem_c() {
        return item_c;
    }

    public void setItem_c(List<ContentItem> item_c) {
        this.item_c = item_c;
    }

    public List<ContentItem> getItem_d() {
        return item_d;
    }

    public void setItem_d(List<ContentItem> item_d) {
        this.item_d = item_d;
    }

    public List<ContentItem> getItem_e() {
        return item_e;
    }

    public void setItem_e(List<ContentItem> item_e) {
        this.item_e = item_e;
    }

    public List<ContentItem> getItem_f() {
        return item_f;
    }

    public void setItem_f(List<ContentItem> item_f) {
        this.item_f = item_f;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getEdu_id() {
        // Joins the entries with no separator, so ["3","12"] gives "312" and cannot be split back
        // apart; a null list gives "".
        String edu_ids = "";
        if (edu_id != null) {
            for (int i = 0; i < edu_id.size(); i++) {
                edu_ids += edu_id.get(i);
            }
        }
        return edu_ids;
    }

    public void setEdu_id(List<String> edu_id) {
        this.edu_id = edu_id;
    }

    public List<ContentItem> getQuestionanalysis() {
        return questionanalysis;
    }

    public void setQuestionanalysis(List<ContentItem> questionanalysis) {
        this.questionanalysis = questionanalysis;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    //组合题特有
    public List<Question> getItems() {
        // Never returns null. When items is unset, each call returns a new empty list that is not
        // stored, so adding to it does not change this question.
        return items == null ? new ArrayList<Question>() : items;
    }

    public void setItems(List<Question> items) {
        this.items = items;
    }

    // 题目JSON转换
    private Gson gson = new Gson();

    public String beanToJson(List<ContentItem> bean) {
        // The anonymous TypeToken subclass keeps the type List<ContentItem> at runtime, which
        // List.class could not, so Gson handles each element as a ContentItem.
        return gson.toJson(bean, new TypeToken<List<ContentItem>>() {
        }.getType());
    }

    public List<ContentItem> jsonToBean(String json) {
        // Gson returns null for null input and throws JsonSyntaxException for text that does not
        // parse as a list of items; there is no empty-list fallback.
        return gson.fromJson(json, new TypeToken<List<ContentItem>>() {
        }.getType());
    }
}

/*
 * Outgoing payload for a finished practice, filled by the caller through setters. It has no
 * getters, so it is read only through its fields, and their names, odd spellings included, are the
 * keys that are sent. Every scalar is a string, so numbers must be converted before they are set.
 */
package com.brinetor.question.exercise.model;

import java.util.List;
import java.util.Map;

/**
 * One hand-in as it is sent to the server: when and how long, the score, where the questions came
 * from and the answer of each question.
 */
public class Record {
    private String chapter_flag;
    private String starttime;
    private String duration;
    private String score;
    private String edu_flag;
    /**
     * edu_flag and edu_id together name the subject or chapter, the same pair WrongQuestionItem
     * carries.
     */
    private String edu_id;
    private String paperid;
    private String classid;
    /**
     * One map per answered question; the keys and value types are whatever the caller puts in.
     */
    private List<Map<String, Object>> result;
    private String chapter_level_knowleage;
    private String section_level_knowleage;

    public void setChapter_flag(String chapter_flag) {
        this.chapter_flag = chapter_flag;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setEdu_flag(String edu_flag) {
        this.edu_flag = edu_flag;
    }

    public void setEdu_id(String edu_id) {
        this.edu_id = edu_id;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }

    public void setChapter_level_knowleage(String chapter_level_knowleage) {
        this.chapter_level_knowleage = chapter_level_knowleage;
    }

    public void setSection_level_knowleage(String section_level_knowleage) {
        this.section_level_knowleage = section_level_knowleage;
    }
}

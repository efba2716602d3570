/*
 * Bean for one row of the year-grouped paper list: the id, title, hand_in and year strings, plus
 * an int status.
 */
package com.brinetor.question.exam.model;

/**
 * One past paper. An item with only a year set stands for the year's section header.
 */
public class PaperListItem {
    private String id;
    private String title;
    private String hand_in;
    private int status;
    private String year;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHand_in() {
        return hand_in;
    }

    /**
     * Above 0 once the user has handed the paper in.
     */
    public int getStatus() {
        return status;
    }

    public String getYear() {
        return year;
    }

    /**
     * year is the only field with a setter, so an item can be given its year on the client, as a
     * header row needs.
     */
    public void setYear(String year) {
        this.year = year;
    }
}

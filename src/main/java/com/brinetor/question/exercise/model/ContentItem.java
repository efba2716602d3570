/*
 * Plain holder for one content piece as read from a reply; type decides which of content, color
 * and src matters.
 */
package com.brinetor.question.exercise.model;

/**
 * One piece of a question's stem, option or analysis: a text run ("txt", with an optional colour),
 * an image ("img", with its src) or a line break ("br").
 */
public class ContentItem {
    private String type;
    private String content;
    /**
     * Meaningful only for a text run and may be left unset, in which case getColor returns null.
     */
    private String color;
    private String src;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSrc() {
        return src;
    }
}

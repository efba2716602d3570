/*
 * Holds one cached course's fields; setUrl normalizes the URL before storing it.
 */
package com.brinetor.course.purchased.model;

public class CourseCache {
    public String id;
    public String name;
    public String duration;
    private String url;
    public String path;
    public int fileCount;
    public int totalSize;
    public String duobei_domain;

    public void setUrl(String url) {
        // Only URLs ending in "_v" change, but replace drops every "_v", e.g. "a_v/b_v" becomes
        // "a/b".
        if (url.endsWith("_v")) {
            url = url.replace("_v", "");
        }
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}

/*
 * Outgoing homework payload filled through setters and read only through its fields, so their
 * names are the keys that are sent. It carries jobid where Record carries subject and paper
 * fields.
 */
package com.brinetor.question.homework.model;

import java.util.List;
import java.util.Map;

/**
 * One homework hand-in as it is sent to the server.
 */
public class HomeWordRecord {
    private String starttime;
    private String duration;
    private String score;
    private String jobid;
    private List<Map<String, Object>> result;

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }
}

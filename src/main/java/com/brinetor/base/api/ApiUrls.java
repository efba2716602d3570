/*
 * Builds base URLs from one of three host bases plus a path segment. Each getter runs
 * resolveHostBase on every call, so its result follows the current host preference at that moment.
 * Fields that store the result keep the host selected when they were set. getLogUrl alone returns
 * a fixed address that ignores the preference.
 */
package com.brinetor.base.api;

import com.brinetor.base.app.AppCtx;

/**
 * Base URLs for the selected host environment.
 */
public final class ApiUrls {

	// Base hosts
	private static final String realHostBase = "https://api.learning.example/";
	private static final String alphaHostBase = "https://alpha.learning.example/";
	private static final String testHostBase = "https://test.courses.example/";

    private static final String homeSegment = "Home/";
    private static final String knowledgeSegment = "Knowledge/";
    private static final String apiSegment = "Api/";
    private static final String logminerSegment = "Logminer/";

    public static String getHomeUrl() {
        return resolveHostBase() + homeSegment;
    }

    public static String getKnowledgeUrl() {
        return resolveHostBase() + knowledgeSegment;
    }

    /**
     * Matches only the exact, case-sensitive names "realhost", "alphahost" and "testhost", and any
     * other name falls back to the real base. getSwitchHost must not return null, since equals is
     * called on it.
     */
    private static String resolveHostBase() {
        String hostName = AppCtx.getInstance().getPrefUtils().getSwitchHost();
        String hostAddress = realHostBase;
        if (hostName.equals("realhost")) {
            hostAddress = realHostBase;
        } else if (hostName.equals("alphahost")) {
            hostAddress = alphaHostBase;
        } else if (hostName.equals("testhost")) {
            hostAddress = testHostBase;
        }
        return hostAddress;
    }

    public static String getApiUrl() {
        return resolveHostBase() + apiSegment;
    }

    public static String getLogminerUrl() {
        return resolveHostBase() + logminerSegment;
    }

    public static String getLogUrl() {
        return "http://applog.learning.example/Logminer/";
    }
}

/*
 * Gates Android log output for the analytics code on two settings: a global enabled flag and a
 * configured level. Each method drops its message when logging is off or when the level filters it
 * out, then prefixes the caller class's canonical name. Error output depends on the enabled flag
 * alone.
 */
package com.brinetor.base.analytics;

import android.util.Log;

class AgentLogger {

    public static void debug(String AppName, Class<?> classobj, String message) {
        if (!AgentConfig.logEnabled) {
            return;
        }
        // Prints only when the level is Debug or Verbose.
        if ((AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Info))
                || (AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Warn))
                || (AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Error))) {
            return;
        }
        // getCanonicalName returns null for anonymous and local classes, which gives a "null: "
        // prefix.
        Log.d(AppName, classobj.getCanonicalName() + ": " + message);
    }

    public static void error(String AppName, Class<?> classobj, String message) {
        if (!AgentConfig.logEnabled) {
            return;
        }
        Log.e(AppName, classobj.getCanonicalName() + ": " + message);
    }

    /**
     * Writes the exception's text as an error and its stack trace to standard error; only the
     * enabled flag gates it.
     */
    public static void errorWithException(String AppName, Exception exception) {
        if (!AgentConfig.logEnabled) {
            return;
        }
        Log.e(AppName, exception.toString());
        exception.printStackTrace();
    }

    public static void info(String AppName, Class<?> classobj, String message) {
        if (!AgentConfig.logEnabled) {
            return;
        }
        // Prints when the level is Verbose, Debug or Info.
        if ((AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Warn))
                || (AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Error))) {
            return;
        }
        Log.i(AppName, classobj.getCanonicalName() + ": " + message);
    }

    public static void verbose(String AppName, Class<?> classobj, String message) {
        if (!AgentConfig.logEnabled) {
            return;
        }
        // Prints only when the level is Verbose.
        if ((AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Debug))
                || (AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Info))
                || (AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Warn))
                || (AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Error))) {
            return;
        }
        Log.v(AppName, classobj.getCanonicalName() + ": " + message);
    }

    public static void warn(String AppName, Class<?> classobj, String message) {
        if (!AgentConfig.logEnabled) {
            return;
        }
        // Suppressed only at Error, so it prints at every other level.
        if (AgentConfig.logLevel == (AnalyticsAgent.LogLevel.Error)) {
            return;
        }
        Log.w(AppName, classobj.getCanonicalName() + ": " + message);
    }
}

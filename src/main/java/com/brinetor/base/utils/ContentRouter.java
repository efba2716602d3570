/*
 * Switches on the item's type string to start a screen, mostly through ActivityLauncher, with the
 * source id under the key that screen expects, then tells the optional listener which branch ran.
 * Type 2 hands off to AdStatUtils with the view type, and type 5 starts nothing here. route is
 * routeWithUrl with no web address.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.os.Bundle;

import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.nav.ActivityNames;
import com.brinetor.base.view.WebAdActivity;

/**
 * Opens the page that a recommended item (banner, ad, board, result recommendation) points at.
 * The type is the one the start-up ads use: 1 message, 2 class, 3 mock paper, 4 web page, 5 special
 * page, 6 column, 7 article, 8 past paper. The listener, when given, hears which page it was.
 */
public class ContentRouter {

    /**
     * Each method matches one branch of routeWithUrl; onEmpty covers null or unknown types.
     */
    public interface ContentListener {
        void onMessage();

        void onActivityPage();

        void onQuestion();

        void onWebPage();

        void onSpecialPage();

        void onColumnIntro();

        void onNews();

        void onExam();

        void onEmpty();
    }

    public static void route(Context context, String type, String viewtype, String sourceid, ContentListener listener) {
        // With a null web address, type 4 from here only calls onWebPage and opens nothing.
        routeWithUrl(context, type, viewtype, sourceid, null, listener);
    }

    public static void routeWithUrl(Context context, String type, String viewtype, String sourceid,
                                    String weburl, ContentListener listener) {
        Bundle extras = new Bundle();
        // A switch on a null String throws, so null is mapped to "" and lands in default.
        switch (type == null ? "" : type) {
            case "1":
                extras.putString("messageid", sourceid);
                ActivityLauncher.startActivityByNameWithExtras(context, ActivityNames.MY_MESSAGE_DETAIL_ACTIVITY, extras);
                if (listener != null) listener.onMessage();
                break;
            case "2":
                AdStatUtils.openClassDetail(context, viewtype, sourceid);
                if (listener != null) listener.onActivityPage();
                break;
            case "3":
                extras.putString("id", sourceid);
                ActivityLauncher.startActivityByNameWithExtras(context, ActivityNames.MOKAO_DETAIL_ACTIVITY, extras);
                if (listener != null) listener.onQuestion();
                break;
            case "4":
                // Without a web address there is nothing to load, so no screen starts, but the
                // listener still hears onWebPage.
                if (weburl != null && weburl.length() > 0) {
                    extras.putString("weburl", weburl);
                    extras.putString("id", sourceid);
                    ActivityLauncher.startActivityWithExtras(context, WebAdActivity.class, extras);
                }
                if (listener != null) listener.onWebPage();
                break;
            case "5":
                // Nothing is started for type 5; only the listener hears of it.
                if (listener != null) listener.onSpecialPage();
                break;
            case "6":
                // The column screen reads an int column_id, so the id string is parsed here.
                extras.putInt("column_id", Integer.parseInt(sourceid));
                ActivityLauncher.startActivityByNameWithExtras(context, ActivityNames.COLUMN_INTRODUCE_ACTIVITY, extras);
                if (listener != null) listener.onColumnIntro();
                break;
            case "7":
                extras.putString("newsid", sourceid);
                ActivityLauncher.startActivityByNameWithExtras(context, ActivityNames.NEWS_DETAIL_ACTIVITY, extras);
                if (listener != null) listener.onNews();
                break;
            case "8":
                extras.putString("paperid", sourceid);
                ActivityLauncher.startActivityByNameWithExtras(context, ActivityNames.EXAM_ACTIVITY, extras);
                if (listener != null) listener.onExam();
                break;
            default:
                if (listener != null) listener.onEmpty();
                break;
        }
    }
}

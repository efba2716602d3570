/*
 * Posts to the favourites endpoint with no form fields and hands the parsed AllFavsResponse to the
 * given callback.
 */
package com.brinetor.base.utils;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.AllFavsResponse;

/**
 * Fetches the ids of the user's favourite questions, to copy them into the local database.
 */
public class FavoritesLoader {
    /**
     * The reply code value that this class names as success.
     */
    public static final int SUCCESS_CODE = 200;

    public static void loadFavorites(Context context, ResultCallback<AllFavsResponse> callback) {
        new HttpRequest(ApiEndpoints.favoritesUrl).post(context, AllFavsResponse.class, new String[][]{}, callback);
    }
}

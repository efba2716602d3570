/*
 * Static helpers for the favorite endpoints. Each builds an HttpRequest for one endpoint URL and
 * sends it with put, or with post for the subject list, asking for the reply as the given response
 * class and passing it to the caller's callback. Parameters travel as an array of name/value
 * pairs, one row per parameter.
 */
package com.brinetor.question.favorite.api;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.brinetor.question.favorite.model.FavEdusResponse;
import com.brinetor.question.favorite.model.FavRecordsResponse;

public class FavoriteApi {

    public static int SUCCESS_CODE = 200;

    // 请求参数
    private static final String QUESTION_ID_PARAM = "questionid";
    private static final String ID_PARAM = "id";

    public static void addFavorite(Context context, String questionId, final ResultCallback<AddFavResponse> callback) {

        HttpRequest request = new HttpRequest(ApiEndpoints.addFavUrl);

        // One row: column 0 holds the parameter name and column 1 its value.
        String[][] postParams = new String[1][2];
        postParams[0][0] = QUESTION_ID_PARAM;
        postParams[0][1] = questionId;

        request.put(context, AddFavResponse.class, postParams, callback);
    }

    public static void getFavEdus(Context context, final ResultCallback<FavEdusResponse> callback) {

        HttpRequest request = new HttpRequest(ApiEndpoints.favEdusUrl);
        // Sent with no parameters.
        request.post(context, FavEdusResponse.class, null, callback);
    }

    public static void getFavRecords(Context context, String chapterId, final ResultCallback<FavRecordsResponse> callback) {

        HttpRequest request = new HttpRequest(ApiEndpoints.favRecordsUrl);

        String[][] postParams = new String[1][2];
        postParams[0][0] = ID_PARAM;
        postParams[0][1] = chapterId;

        request.put(context, FavRecordsResponse.class, postParams, callback);
    }

    public static void deleteFavorite(Context context, String favoriteId, final ResultCallback<DeleteFavResponse> callback) {

        HttpRequest request = new HttpRequest(ApiEndpoints.deleteFavAltUrl);

        // The id is sent under the questionid name, the same name addFavorite uses.
        String[][] postParams = new String[1][2];
        postParams[0][0] = QUESTION_ID_PARAM;
        postParams[0][1] = favoriteId;

        request.put(context, DeleteFavResponse.class, postParams, callback);
    }
}

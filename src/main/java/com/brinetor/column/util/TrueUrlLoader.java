/*
 * Asks the server for the real URL behind an audio source path and passes the reply straight to
 * the caller's callback.
 */
package com.brinetor.column.util;

import android.content.Context;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.column.model.GetTrueUrl;

public class TrueUrlLoader {

	public static void loadTrueUrl(Context context , String sourcePath ,ResultCallback<GetTrueUrl> urlResultCallback){
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.sourceUrlLookupUrl) ;
		String clearPath = sourcePath ;
		// 去掉 source_path 中已带的参数
		if (clearPath.contains("?")){
			clearPath = clearPath.substring(0 ,clearPath.indexOf("?")) ;
		}
        String params[][]=new String[1][2];
        params[0][0]="source_path"; params[0][1]= clearPath ;
		request.put(context, GetTrueUrl.class , params, urlResultCallback);
	}
}

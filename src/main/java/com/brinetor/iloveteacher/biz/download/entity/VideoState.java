/*
 * Pair of a url and a download id, held in public fields with no behaviour.
 */
package com.brinetor.iloveteacher.biz.download.entity;

public class VideoState {
	public String url,downloadid;

	public VideoState(String url, String downloadid) {
		super();
		this.url = url;
		this.downloadid = downloadid;
	}
    
}

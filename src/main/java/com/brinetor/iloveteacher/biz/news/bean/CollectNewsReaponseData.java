/*
 * Payload with a message string and a reference back to the response that owns it.
 */
package com.brinetor.iloveteacher.biz.news.bean;

class CollectNewsReaponseData {
    final CollectNewsReaponse response;
    public String message;

    CollectNewsReaponseData(CollectNewsReaponse response) {
        this.response = response;
    }
}

/*
 * Maps numeric download-state codes from two different numbering schemes onto DownloadStatus
 * values. Any code not listed falls back to idle, so unexpected codes never throw.
 */
package com.brinetor.base.utils;

import com.brinetor.base.model.DownloadStatus;

public class DownloadStatusMapper {
    /**
     * The byte scheme uses negative codes: -2 means pause, -1 and -4 mean error, and -3 means
     * complete. Codes 1, 2, 6, 10 and 11 all collapse into start.
     */
    public static DownloadStatus fromByteCode(byte code) {
        switch (code){
            case 0:return DownloadStatus.idle;
            case 3:
            case 5:return DownloadStatus.downloading;
            case 6:
            case 1:
            case 10:
            case 11:
            case 2:return DownloadStatus.start;
            case -2:return DownloadStatus.pause;
            case -1:
            case -4:return DownloadStatus.error;
            case 4:
            case -3:return DownloadStatus.complete;
            default:return DownloadStatus.idle;
        }
    }


    /**
     * In the int scheme the same numbers mean different things, for example 2 is downloading here
     * but start in fromByteCode, so the two methods are not interchangeable.
     */
    public static DownloadStatus fromIntCode(int intValue){
        switch (intValue) {
            case 0: return DownloadStatus.idle;
            case -1: return DownloadStatus.start;
            case 1: return DownloadStatus.start;
            case 2: return DownloadStatus.downloading;
            case 5: return DownloadStatus.pause;
            case 3: return DownloadStatus.complete;
            case 6:
            case 4: return DownloadStatus.error;
            default: return DownloadStatus.idle;
        }
    }

}

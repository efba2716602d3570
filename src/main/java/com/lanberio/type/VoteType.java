/*
 * Maps a vote broadcast type string to its message code; the map is filled once at class load, and
 * an unlisted type gets null from get.
 */
package com.lanberio.type;

import java.util.HashMap;

/**
 * 广播类型 t 对应的主线程消息：35 投票开始，36 投票结束，37 投票关闭，38 投票信息
 */
public class VoteType {
    public static HashMap<String, Integer> voteMap = new HashMap<>();

    static {
        voteMap.put("vote_start", 35);
        voteMap.put("vote_end", 36);
        voteMap.put("vote_close", 37);
        voteMap.put("vote_info", 38);
    }
}

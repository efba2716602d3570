/*
 * Holds the room policy values in one shared static map, keyed by policy name.
 */
package com.lanberio.util;

import java.util.HashMap;

/**
 * 房间策略（禁言、禁画、聊天间隔、隐藏在线人数 ...），进房时由服务下发
 */
public class RoomPolicyConfig {
    public static HashMap<String, String> configMap = new HashMap<>();
}

/*
 * Keeps a single shared controller and hands it back while room, user id and pin stay the same; a
 * call with any different value builds a new one and replaces the old.
 */
package com.fenrelin.live.biz;

/**
 * The picture ("chart") side of one live room, for one user: one controller a room and user.
 */
public final class JDCNChartController {
    private static JDCNChartController current;
    private final String roomId;
    private final String userId;
    private final String userPin;

    private JDCNChartController(String roomId, String userId, String userPin) {
        this.roomId = roomId;
        this.userId = userId;
        this.userPin = userPin;
    }

    public static synchronized JDCNChartController getInstance(String roomId, String userId, String userPin) {
        if (current == null || !eq(current.roomId, roomId) || !eq(current.userId, userId) || !eq(current.userPin, userPin)) {
            current = new JDCNChartController(roomId, userId, userPin);
        }
        return current;
    }

    /**
     * Null-aware equality, so two null ids count as the same.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

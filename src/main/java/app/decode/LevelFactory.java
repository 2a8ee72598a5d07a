/*
 * Builds a Levels value from a reply, with the level from position 0 and the count from position
 * 3, clamped: 12 becomes 8, 0 becomes 2, negatives pass unchanged.
 */
package app.decode;

import model.Levels;
import protocol.Reply;

public abstract class LevelFactory {
    public static Levels parseLevels(Reply reply, int protocolVer) {
        Levels levels = new Levels();
        levels.level = reply.getValue(17, 0).intValue();
        int count = reply.getValue(17, 3).intValue();
        levels.count = count;
        // zero falls back to 2, anything above 8 is capped at 8
        if (count == 0) {
            levels.count = 2;
        } else if (count > 8) {
            levels.count = 8;
        }
        return levels;
    }
}

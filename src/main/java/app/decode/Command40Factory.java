package app.decode;

import protocol.Reply;

/**
 * No job of the app reaches reply 40, so this gives the reply itself, as case 210 does.
 */
public abstract class Command40Factory {
    public static Reply parse(Reply reply) {
        // The caller gets the Reply undecoded and reads its fields itself.
        return reply;
    }
}

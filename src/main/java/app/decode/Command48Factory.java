package app.decode;

import protocol.Reply;

/**
 * No job of the app reaches reply 48, so this gives the reply itself, as case 210 does.
 */
public abstract class Command48Factory {
    public static Reply parse(Reply reply, int protocolVer) {
        // protocolVer is not read; the reply comes back as it is.
        return reply;
    }
}

package app.decode;

import protocol.Reply;

/**
 * No job of the app reaches reply 66, so this gives the reply itself, as case 210 does.
 */
public abstract class Command66Factory {
    public static Reply parse(Reply reply, int protocolVer, int fingerprint) {
        // protocolVer and fingerprint are not read; the reply comes back as it is.
        return reply;
    }
}

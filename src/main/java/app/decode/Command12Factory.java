package app.decode;

import models.AuthData;
import protocol.Reply;

/**
 * The lock's codes, from the pairing reply (198) and the DNA reply (12). Body: auth code (4
 * bytes), admin auth code (4), AES key (16), DNA key (4), general user code (4), temporary user
 * code (4), each as hex, then the firmware version as three bytes (major, minor, patch).
 */
public abstract class Command12Factory {
    public static AuthData parse(Reply reply) {
        // Offset 0 is for protocol 12 and later; replies 198 and 12 share this layout.
        return parseAt(reply, 0);
    }

    /**
     * Locks before protocol 12 put one byte ahead of the same fields.
     */
    public static AuthData parseLegacyCode12(Reply reply) {
        return parseAt(reply, 1);
    }

    public static AuthData parseLegacyCode198(Reply reply) {
        return parseAt(reply, 1);
    }

    private static AuthData parseAt(Reply reply, int at) {
        AuthData authData = new AuthData();
        // %08x keeps leading zeros, so 0x00AB12CD gives "00ab12cd" and every code is 8 characters.
        authData.setAuthCode(String.format("%08x", reply.getValue(20, at)));
        authData.setAdminAuthCode(String.format("%08x", reply.getValue(20, at + 4)));
        // Four 4-byte reads give the 16-byte key as 32 hex characters.
        authData.setAesKey(String.format("%08x%08x%08x%08x", reply.getValue(20, at + 8),
                reply.getValue(20, at + 12), reply.getValue(20, at + 16), reply.getValue(20, at + 20)));
        authData.setDnaKey(String.format("%08x", reply.getValue(20, at + 24)));
        authData.setAuthorizedUser(String.format("%08x", reply.getValue(20, at + 28)));
        authData.setAuthorizedTempUser(String.format("%08x", reply.getValue(20, at + 32)));
        // For example, the bytes 1, 2 and 3 give "1.2.3".
        authData.setSoftWareVer(reply.getValue(17, at + 36) + "." + reply.getValue(17, at + 37) + "."
                + reply.getValue(17, at + 38));
        return authData;
    }
}

/*
 * Routes a reply to the parser for its command code and returns the parsed model as a plain
 * Object, which the caller has to cast according to the code it passed. Most codes hand the reply
 * to a factory class, a few build small results inline, one returns a value as read and one
 * returns the reply itself. protocolVer selects between current and legacy layouts where a command
 * has both, and fingerprint is forwarded only to the factories that take it.
 */
package app.decode;

import model.Command59Result;
import model.Command62Result;
import protocol.Reply;

public abstract class ObjectDispatcher {
    // Decodes a reply by its command code; unknown codes give null.
    public static Object dispatch(int opCode, int protocolVer, Reply reply, int fingerprint) {
        switch (opCode) {
            case 1:
                return LevelFactory.parseLevels(reply, protocolVer);
            case 8:
                // The value from getValue is returned as it is, not unwrapped with intValue as
                // codes 59 and 62 do.
                return reply.getValue(18, 0);
            case 9:
                return Command9Factory.parse(reply, protocolVer, fingerprint);
            case 12:
                // From protocol 12 on, codes 12 and 198 share one parser, while older versions use
                // a separate legacy parser for each code.
                if (protocolVer >= 12) {
                    return Command12Factory.parse(reply);
                }
                return Command12Factory.parseLegacyCode12(reply);
            case 13:
                return RecordFactory.parseRecord(reply, protocolVer);
            case 23:
                return Command23Factory.parse(reply);
            case 25:
                return Command25Factory.parse(reply, fingerprint);
            case 27:
                return RecordFactory.parseTotals(reply);
            case 34:
                return RecordFactory.parseSummary(reply);
            // Codes 37 and 69 fall through to the same parser, so both yield the same result type.
            case 37:
            case 69:
                return Command37Factory.parse(reply, protocolVer, fingerprint);
            case 40:
                return Command40Factory.parse(reply);
            case 47:
                return Command47Factory.parse(reply);
            case 48:
                return Command48Factory.parse(reply, protocolVer);
            case 49:
                return Command49Factory.parse(reply);
            case 51:
                return Command51Factory.parse(reply);
            case 52:
                return Command52Factory.parse(reply);
            case 53:
                return Command53Factory.parse(reply);
            case 59:
                return new Command59Result(reply.getValue(17, 0).intValue());
            case 62:
                return new Command62Result(reply.getValue(17, 0).intValue());
            case 66:
                return Command66Factory.parse(reply, protocolVer, fingerprint);
            case 198:
                if (protocolVer >= 12) {
                    return Command12Factory.parse(reply);
                }
                return Command12Factory.parseLegacyCode198(reply);
            case 202:
                return Command202Factory.parse(reply);
            case 204:
                return Command204Factory.parse(reply);
            // The reply is returned undecoded, leaving its parsing to the caller.
            case 210:
                return reply;
            default:
                return null;
        }
    }
}

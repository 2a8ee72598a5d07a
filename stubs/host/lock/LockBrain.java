package lock;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import util.ByteUtils;
import util.Clock;

/**
 * Stand-in for the lock's firmware: a plain model that answers each frame CommandBuilder builds
 * (protocol 12 and up) by its op code, with the reply body the app's decoders read. It keeps the
 * keys added and deleted and a log of what it did for the history, and fails (status 2) a frame it
 * can't read. Frame: 4 zero bytes, sequence, format, op code, body. Reply: 4 zero bytes, sequence
 * and format echoed, op code, status (1 success, 16 more follows), body.
 */
public class LockBrain {
    public static final int SUCCESS = 1;
    public static final int MORE = 16;
    public static final int FAILED = 2;

    public final int deviceType;
    public final int protocolVersion;
    public final String authCode = "1a2b3c4d";
    public final String adminAuthCode = "5e6f7081";
    public final String aesKey = "00112233445566778899aabbccddeeff";
    public final String dnaKey = "c0ffee01";
    public final String generalAuthCode = "0badf00d";
    public final String tempAuthCode = "7e3a9c21";
    public final int[] firmwareVersion = {1, 4, 2};
    public int power = 90;

    /**
     * openMode, normallyOpenMode, volumeEnable, systemVolume, then the shackle, cylinder, anti-lock
     * and cover alarms, and the language; a switch is 1 on, 2 off.
     */
    public final int[] params = {1, 2, 1, 3, 2, 2, 2, 2, 1};
    public final List<Key> keys = new ArrayList<>();
    public final List<byte[]> log = new ArrayList<>();
    private int nextKeyId = 1;
    private long clockOffset;
    private int timeZone;
    private int wrongKeys;

    public static class Key {
        public int lockKeyId, keyGroupId, keyType, authMode, week, dayStart, dayEnd, validNumber;
        public long validStart, validEnd;
        public String password;
    }

    public LockBrain(int deviceType, int protocolVersion) {
        this.deviceType = deviceType;
        this.protocolVersion = protocolVersion;
    }

    /**
     * The reply notifications to one frame, in order.
     */
    public List<byte[]> answer(byte[] frame) {
        List<byte[]> replies = new ArrayList<>();
        try {
            int opcode = frame[6] & 0xFF;
            switch (opcode) {
                case 198:
                case 12:
                    ByteBuffer codes = ByteBuffer.allocate(protocolVersion >= 12 ? 39 : 40);
                    // Locks before protocol 12 put one byte ahead of the codes.
                    codes.position(protocolVersion >= 12 ? 0 : 1);
                    codes.put(ByteUtils.hexToBytes(authCode, 4)).put(ByteUtils.hexToBytes(adminAuthCode, 4))
                            .put(ByteUtils.hexToBytes(aesKey, 16)).put(ByteUtils.hexToBytes(dnaKey, 4))
                            .put(ByteUtils.hexToBytes(generalAuthCode, 4)).put(ByteUtils.hexToBytes(tempAuthCode, 4));
                    for (int part : firmwareVersion) {
                        codes.put((byte) part);
                    }
                    replies.add(reply(frame, SUCCESS, codes.array()));
                    break;
                case 1:
                    wrongKeys = 0;
                    log(1, ByteBuffer.allocate(12).array());
                    replies.add(reply(frame, SUCCESS, new byte[]{(byte) power, 0, 0, 2}));
                    break;
                case 7:
                    clockOffset = Integer.toUnsignedLong(get(frame, 13, 4)) - Clock.currentTimeMillis() / 1000;
                    timeZone = frame[17] << 16 | (frame[18] & 0xFF) << 8 | (frame[19] & 0xFF);
                    replies.add(reply(frame, SUCCESS, new byte[0]));
                    break;
                case 13:
                    ByteBuffer record = ByteBuffer.allocate(30);
                    for (int param : params) {
                        record.put((byte) param);
                    }
                    record.putInt((int) now()).put((byte) (timeZone >> 16)).put((byte) (timeZone >> 8))
                            .put((byte) timeZone).put((byte) power);
                    replies.add(reply(frame, SUCCESS, record.array()));
                    break;
                case 16:
                    int operation = get(frame, 13, 1);
                    int keyType = get(frame, 14, 1);
                    int keyId = get(frame, 15, 2);
                    int group = get(frame, 17, 2);
                    log(5, ByteBuffer.allocate(9).putShort((short) 0).put((byte) operation).putShort((short) keyId)
                            .put((byte) keyType).putShort((short) group).put(frame[19]).array());
                    replies.add(reply(frame, SUCCESS, new byte[0]));
                    break;
                case 17:
                    ByteBuffer changed = ByteBuffer.allocate(11).putShort((short) 0);
                    for (int i = 0; i < params.length; i++) {
                        // 0 leaves a setting as it is.
                        if (frame[13 + i] != 0) {
                            params[i] = frame[13 + i];
                        }
                        changed.put((byte) params[i]);
                    }
                    log(7, changed.array());
                    replies.add(reply(frame, SUCCESS, new byte[0]));
                    break;
                case 28:
                case 207:
                case 243:
                    replies.add(reply(frame, SUCCESS, new byte[0]));
                    break;
                case 199:
                    log.clear();
                    replies.add(reply(frame, SUCCESS, new byte[0]));
                    break;
                case 5:
                    keyId = get(frame, 25, 2);
                    String password = new String(frame, 13, 12, StandardCharsets.UTF_8).trim();
                    keyType = 2;
                    for (Key key : keys) {
                        if (key.lockKeyId == keyId) {
                            key.password = password;
                            keyType = key.keyType;
                        }
                    }
                    log(4, ByteBuffer.allocate(5 + password.length()).putShort((short) 0).putShort((short) keyId)
                            .put((byte) keyType).put(password.getBytes(StandardCharsets.UTF_8)).array());
                    replies.add(reply(frame, SUCCESS, new byte[0]));
                    break;
                case 23:
                    Key key = new Key();
                    key.keyType = get(frame, 13, 1);
                    key.keyGroupId = get(frame, 14, 2);
                    key.authMode = get(frame, 16, 2);
                    key.password = new String(frame, 18, 12, StandardCharsets.UTF_8).trim();
                    key.validStart = Integer.toUnsignedLong(get(frame, 34, 4));
                    key.validEnd = Integer.toUnsignedLong(get(frame, 38, 4));
                    key.week = get(frame, 42, 1);
                    key.dayStart = get(frame, 43, 2);
                    key.dayEnd = get(frame, 45, 2);
                    key.validNumber = get(frame, 47, 1);
                    key.lockKeyId = nextKeyId++;
                    keys.add(key);
                    // A fingerprint (1) or card (4) is read by the lock: it reports each scan first.
                    if (key.keyType == 1 || key.keyType == 4) {
                        replies.add(reply(frame, MORE, new byte[]{0, 0, 1}));
                        replies.add(reply(frame, MORE, new byte[]{0, 0, 2}));
                    }
                    log(2, ByteBuffer.allocate(7 + key.password.length()).putShort((short) 0)
                            .putShort((short) key.keyGroupId).putShort((short) key.lockKeyId).put((byte) key.keyType)
                            .put(key.password.getBytes(StandardCharsets.UTF_8)).array());
                    replies.add(reply(frame, SUCCESS, new byte[]{(byte) (key.lockKeyId >> 8), (byte) key.lockKeyId, 3}));
                    break;
                case 25:
                    for (int i = 0; i < keys.size(); i++) {
                        Key listed = keys.get(i);
                        replies.add(reply(frame, SUCCESS, ByteBuffer.allocate(23).putShort((short) (i + 1))
                                .put((byte) (i + 1 < keys.size() ? 1 : 0)).putShort((short) listed.keyGroupId)
                                .put((byte) listed.keyType).putShort((short) listed.lockKeyId).put((byte) listed.authMode)
                                .putInt((int) listed.validStart).putInt((int) listed.validEnd).put((byte) listed.week)
                                .putShort((short) listed.dayStart).putShort((short) listed.dayEnd)
                                .put((byte) listed.validNumber).array()));
                    }
                    if (keys.isEmpty()) {
                        replies.add(reply(frame, FAILED, new byte[0]));
                    }
                    break;
                case 24:
                    int deleteMode = get(frame, 13, 1);
                    keyId = get(frame, 14, 2);
                    keyType = get(frame, 16, 1);
                    group = get(frame, 17, 2);
                    boolean deleted = false;
                    for (Iterator<Key> it = keys.iterator(); it.hasNext(); ) {
                        Key each = it.next();
                        if (deleteMode == 0 ? each.lockKeyId == keyId && each.keyType == keyType
                                : deleteMode == 3 && each.keyGroupId == group) {
                            it.remove();
                            deleted = true;
                        }
                    }
                    if (deleted) {
                        log(3, ByteBuffer.allocate(8).putShort((short) 0).put((byte) deleteMode).putShort((short) keyId)
                                .put((byte) keyType).putShort((short) group).array());
                    }
                    replies.add(reply(frame, deleted ? SUCCESS : FAILED, new byte[0]));
                    break;
                case 26:
                    keyId = get(frame, 14, 2);
                    Key changedKey = null;
                    for (Key each : keys) {
                        if (each.lockKeyId == keyId) {
                            changedKey = each;
                        }
                    }
                    if (changedKey != null) {
                        changedKey.authMode = get(frame, 34, 1);
                        changedKey.validStart = Integer.toUnsignedLong(get(frame, 21, 4));
                        changedKey.validEnd = Integer.toUnsignedLong(get(frame, 25, 4));
                        // Time mode 2 is the weekly window; mode 1 changes the validity only.
                        if (changedKey.authMode == 2) {
                            changedKey.week = get(frame, 20, 1);
                            changedKey.dayStart = get(frame, 30, 2);
                            changedKey.dayEnd = get(frame, 32, 2);
                        }
                        log(4, ByteBuffer.allocate(5).putShort((short) 0).putShort((short) keyId)
                                .put((byte) changedKey.keyType).array());
                    }
                    replies.add(reply(frame, changedKey != null ? SUCCESS : FAILED, new byte[0]));
                    break;
                case 8:
                    replies.add(reply(frame, SUCCESS, new byte[]{(byte) (log.size() >> 8), (byte) log.size()}));
                    break;
                case 9:
                    int start = get(frame, 13, 2);
                    List<byte[]> page = log.subList(Math.min(start, log.size()),
                            Math.min(start + get(frame, 15, 2), log.size()));
                    ByteBuffer body = ByteBuffer.allocate(2 + page.stream().mapToInt(e -> e.length).sum());
                    body.put((byte) page.size()).put((byte) 0);
                    page.forEach(body::put);
                    replies.add(reply(frame, SUCCESS, body.array()));
                    break;
                default:
                    replies.add(reply(frame, FAILED, new byte[0]));
            }
        } catch (IndexOutOfBoundsException e) {
            replies.clear();
            replies.add(reply(frame, FAILED, new byte[0]));
        }
        return replies;
    }

    /**
     * Someone tries a wrong key at the lock: a record of type 54, and after three in a row an alarm
     * (type 8, fault 1).
     */
    public void enterWrongKey(int keyType, String key) {
        log(54, ByteBuffer.allocate(4 + key.length()).putShort((short) 0).put((byte) keyType).put((byte) 0)
                .put(key.getBytes(StandardCharsets.UTF_8)).array());
        if (++wrongKeys == 3) {
            log(8, new byte[]{1, 0, 0});
        }
    }

    private long now() {
        return Clock.currentTimeMillis() / 1000 + clockOffset;
    }

    /** A log entry as Command9Factory reads it: length, type, time, event flag, power, fields. */
    private void log(int type, byte[] fields) {
        log.add(ByteBuffer.allocate(8 + fields.length).put((byte) (8 + fields.length)).put((byte) type)
                .putInt((int) now()).put((byte) 0).put((byte) power).put(fields).array());
    }

    private static int get(byte[] frame, int pos, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = value << 8 | (frame[pos + i] & 0xFF);
        }
        return value;
    }

    private static byte[] reply(byte[] frame, int status, byte[] body) {
        byte[] reply = Arrays.copyOf(Arrays.copyOf(frame, 7), 8 + body.length);
        Arrays.fill(reply, 0, 4, (byte) 0);
        reply[7] = (byte) status;
        System.arraycopy(body, 0, reply, 8, body.length);
        return reply;
    }
}

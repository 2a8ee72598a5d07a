/*
 * Builds fixed-size binary request frames for a device protocol and wraps each finished frame in
 * an AuthResult. Most methods fill a ByteBuffer field by field, flip it, and copy exactly the
 * allocated number of bytes out, while buildUnlock writes into an AuthResult directly. Each frame
 * starts with four zero bytes, a sequence byte from Opcodes.nextSequence(), a marker byte, a code
 * byte that differs per method, and a five-byte block (mostly zeros), followed by the payload.
 * Methods that branch on version write 0 as the marker and a trailing byte after the block when
 * the version is 12 or more; their older branches write 1 and leave that byte out. The class holds
 * no fields, and each built frame makes one Opcodes.nextSequence() call.
 */
package app.command;

import app.request.AlarmCommand;
import app.request.ChannelParams;
import app.request.Command;
import app.request.LevelParams;
import app.request.LockCommand;
import app.request.RangeParams;
import app.request.ReadCommand;
import app.request.ReadRequest;
import app.request.ScheduleParams;
import app.request.SensorParams;

import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;

import util.ByteUtils;
import util.Clock;
import protocol.Opcodes;

/**
 * 命令打包类
 */
public abstract class CommandBuilder {
    /**
     * workMode 0 gives the 11-byte form: 4 zero bytes, sequence, marker 1, code byte and four
     * zeros (4+1+1+1+4 = 11). Any other value gives the 13-byte form: marker 0, five zeros and a
     * trailing 12 (4+1+1+1+5+1 = 13).
     */
    public static AuthResult buildAddDevice(int workMode) {
        Log.d("CommandData", "dataAddDevice() called with: chipType = [" + workMode + "]");
        if (workMode == 0) {
            ByteBuffer buff = ByteBuffer.allocate(11);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) -58);
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 0);
            // After flip, the limit equals the bytes written, so the get into an 11-byte array
            // only works if exactly 11 bytes were put; fewer would throw BufferUnderflowException.
            // The same size match holds for every flip-and-copy in this class.
            buff.flip();
            byte[] array = new byte[11];
            buff.get(array);
            return new AuthResult(array);
        } else {
            ByteBuffer buff = ByteBuffer.allocate(13);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0);
            buff.put((byte) -58);
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 12);
            buff.flip();
            byte[] array = new byte[13];
            buff.get(array);
            return new AuthResult(array);
        }
    }

    /**
     * For version 12 and up the frame is 48 bytes, assuming the two- and four-byte helpers yield
     * those lengths: 12 header bytes, trailing 12, keyType (14), group id (16), time limit (18), a
     * 12-byte password field (30), three 32-bit times (42), week (43), day start and end (47) and
     * keyId (48). Older versions get a 43-byte frame that ignores most fields of alarmCommand.
     */
    public static AuthResult buildAddKey(AlarmCommand alarmCommand) {
        if (alarmCommand.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(48);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 0x17);

            // Unlike most methods, the five-byte block here carries operMode and enabled in its
            // first two bytes; the other three stay zero.
            buff.put((byte) alarmCommand.getOperMode());
            buff.put((byte) alarmCommand.getEnabled());
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);

            buff.put((byte) alarmCommand.getKeyType());
            buff.put(ByteUtils.int16ToBytes(alarmCommand.getKeyGroupId()));
            buff.put(ByteUtils.int16ToBytes(alarmCommand.getTimeLimited()));
            // 编码方式为 1 且模式为 4 时，按十六进制写入带长度的内容
            if (alarmCommand.getEncoding() == 1 && alarmCommand.getPassword() != null && alarmCommand.getKeyType() == 4) {
                // The requested byte count is half the password length rounded down, so a
                // 6-character hex string asks for 3 bytes and a 7-character one also for 3.
                byte[] codeBytes = ByteUtils.hexToBytes(alarmCommand.getPassword(), alarmCommand.getPassword().length() / 2);
                // The length byte plus the decoded bytes plus padding keep this field at 12 bytes.
                // For example, 5 decoded bytes give 1+5+6 = 12. With more than 11 decoded bytes no
                // padding is added, the later puts run past the 48-byte capacity, and put throws
                // BufferOverflowException.
                buff.put((byte) codeBytes.length);
                buff.put(codeBytes);
                int padding = 11 - codeBytes.length;
                if (padding > 0) {
                    for (int i = 0; i < padding; i++) {
                        buff.put((byte) 0);
                    }
                }
            } else {
                // Used when the encoding is not 1, the password is null, or the key type is not 4;
                // the password is written as a 12-byte field so the layout matches the hex branch.
                buff.put(ByteUtils.stringToFixedBytes(alarmCommand.getPassword(), 12));
            }
            buff.put(ByteUtils.int32ToBytes(alarmCommand.getTimestamp()));
            buff.put(ByteUtils.int32ToBytes(alarmCommand.getValidStart()));
            buff.put(ByteUtils.int32ToBytes(alarmCommand.getValidEnd()));
            buff.put((byte) alarmCommand.getWeek());
            buff.put(ByteUtils.int16ToBytes(alarmCommand.getDayStart()));
            buff.put(ByteUtils.int16ToBytes(alarmCommand.getDayEnd()));
            buff.put((byte) alarmCommand.getKeyId());

            buff.flip();
            byte[] array = new byte[48];
            buff.get(array);
            return new AuthResult(array);
        } else {
            // Pre-12 layout: 12 header bytes, 12 zeros (24), keyType (25), two zeros (27), a flag
            // byte (28), three zeros (31) and a 12-byte password (43).
            ByteBuffer buff = ByteBuffer.allocate(43);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 0x17);

            buff.put((byte) 0x04);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            for (int i = 0; i < 12; i++) {
                buff.put((byte) 0);
            }

            buff.put((byte) alarmCommand.getKeyType());
            for (int i = 0; i < 2; i++) {
                buff.put((byte) 0);
            }
            // TextUtils.isEmpty is true for both null and "", so either one writes 1; any
            // non-empty password writes 2.
            if (TextUtils.isEmpty(alarmCommand.getPassword())) {
                buff.put((byte) 1);
            } else {
                buff.put((byte) 2);
            }
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 0);

            buff.put(ByteUtils.stringToFixedBytes(alarmCommand.getPassword(), 12));
            buff.flip();
            byte[] array = new byte[43];
            buff.get(array);
            return new AuthResult(array);
        }
    }

    /**
     * Version 12 and up: 12 header bytes, trailing 12 (13), the new password as 12 bytes (25),
     * keyId (27) and current Unix seconds (31). The slot number takes the first byte of the
     * five-byte block. Older versions send the old and new passwords with no timestamp:
     * 12+12+12+2+2 = 40.
     */
    public static AuthResult buildModifyPassword(ReadCommand passwordCommand) {
        if (passwordCommand.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(31);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 5);

            buff.put((byte) passwordCommand.getSlot());
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);
            buff.put(ByteUtils.stringToFixedBytes(passwordCommand.getNewPassword(), 12));
            buff.put(ByteUtils.int16ToBytes(passwordCommand.getKeyId()));
            // Dividing currentTimeMillis by 1000 gives whole seconds, which are written as a
            // 32-bit field; the same conversion is used by every other timestamped frame here.
            buff.put(ByteUtils.int32ToBytes(Clock.currentTimeMillis() / 1000));

            buff.flip();
            byte[] array = new byte[31];
            buff.get(array);
            return new AuthResult(array);
        } else {
            ByteBuffer buff = ByteBuffer.allocate(40);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 5);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put(ByteUtils.stringToFixedBytes(passwordCommand.getOldPassword(), 12));
            buff.put(ByteUtils.stringToFixedBytes(passwordCommand.getNewPassword(), 12));
            buff.put(ByteUtils.int16ToBytes(passwordCommand.getKeyId()));

            for (int i = 0; i < 2; i++) {
                buff.put((byte) 0);
            }

            buff.flip();
            byte[] array = new byte[40];
            buff.get(array);
            return new AuthResult(array);
        }
    }

    /**
     * Always 13 bytes. The second byte of the five-byte block is 0x80, and the trailing byte is 15
     * for version 15 and up, otherwise 12.
     */
    public static AuthResult buildExit(Command command) {
        ByteBuffer buff = ByteBuffer.allocate(13);
        buff.put(ByteUtils.int32ToBytes(0L));

        buff.put((byte) Opcodes.nextSequence());
        buff.put((byte) 0x00);
        buff.put((byte) -49);

        buff.put((byte) 0x00);
        buff.put((byte) 0x80);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);

        if (command.getVersion() >= 15) {
            buff.put((byte) 15);
        } else {
            buff.put((byte) 12);
        }
        buff.flip();
        byte[] array = new byte[13];
        buff.get(array);
        return new AuthResult(array);
    }

    /**
     * Payload-free frame: 13 bytes with the trailing 12 for version 12 and up, or 11 bytes with
     * marker 1 and four zeros below that.
     */
    public static AuthResult buildDeleteRecord(Command command) {
        if (command.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(13);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) -57);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);
            buff.flip();
            byte[] array = new byte[13];
            buff.get(array);
            return new AuthResult(array);
        } else {
            ByteBuffer buff = ByteBuffer.allocate(11);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) -57);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.flip();
            byte[] array = new byte[11];
            buff.get(array);
            return new AuthResult(array);
        }
    }

    /**
     * Version 12 and up: 13 header bytes, deleteMode (14), keyId (16), keyType (17), group id
     * (19), a 12-byte password (31) and Unix seconds (35). The older 43-byte branch uses only
     * keyType and keyGroupId from the command and zero-fills everything else.
     */
    public static AuthResult buildDeleteKey(ChannelParams command) {
        if (command.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(35);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 24);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);
            buff.put((byte) command.getDeleteMode());
            buff.put(ByteUtils.int16ToBytes(command.getKeyId()));
            buff.put((byte) command.getKeyType());
            buff.put(ByteUtils.int16ToBytes(command.getKeyGroupId()));
            buff.put(ByteUtils.stringToFixedBytes(command.getPassword(), 12));
            buff.put(ByteUtils.int32ToBytes(Clock.currentTimeMillis() / 1000));

            buff.flip();
            byte[] array = new byte[35];
            buff.get(array);
            return new AuthResult(array);
        } else {
            // Older layout: 12 header bytes with 0x04 first in the block, 12 zeros (24), keyType
            // (25), group id (27), four zeros (31) and 12 zeros (43).
            ByteBuffer buff = ByteBuffer.allocate(43);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 24);

            buff.put((byte) 0x04);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            for (int i = 0; i < 12; i++) {
                buff.put((byte) 0);
            }

            buff.put((byte) command.getKeyType());
            buff.put(ByteUtils.int16ToBytes(command.getKeyGroupId()));
            buff.put((byte) 0);
            buff.put((byte) 0);
            for (int i = 0; i < 2; i++) {
                buff.put((byte) 0);
            }
            for (int i = 0; i < 12; i++) {
                buff.put((byte) 0);
            }

            buff.flip();
            byte[] array = new byte[43];
            buff.get(array);
            return new AuthResult(array);
        }
    }

    /**
     * Single layout with no version check: 13 header bytes, operation, keyType, keyId (17), group
     * id (19), enable (20) and Unix seconds (24).
     */
    public static AuthResult buildSetKeyStatus(LevelParams levelCommand) {

        ByteBuffer buff = ByteBuffer.allocate(24);
        buff.put(ByteUtils.int32ToBytes(0L));
        buff.put((byte) Opcodes.nextSequence());
        buff.put((byte) 0x00);
        buff.put((byte) 16);

        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);

        buff.put((byte) 12);
        buff.put((byte) levelCommand.getOperation());
        buff.put((byte) levelCommand.getKeyType());
        buff.put(ByteUtils.int16ToBytes(levelCommand.getKeyId()));
        buff.put(ByteUtils.int16ToBytes(levelCommand.getKeyGroupId()));
        buff.put((byte) levelCommand.getEnable());
        buff.put(ByteUtils.int32ToBytes(Clock.currentTimeMillis() / 1000));

        buff.flip();
        byte[] array = new byte[24];
        buff.get(array);
        return new AuthResult(array);
    }

    /**
     * The request carries only four zero bytes of payload. The frame is 13+4 = 17 bytes for
     * version 12 and up, or 12+4 = 16 bytes below that, since the older form has no trailing byte.
     */
    public static AuthResult buildFetchDna(Command command) {
        if (command.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(17);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 12);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);

            for (int i = 0; i < 4; i++) {
                buff.put((byte) 0);
            }

            buff.flip();
            byte[] array = new byte[17];
            buff.get(array);
            return new AuthResult(array);
        } else {
            ByteBuffer buff = ByteBuffer.allocate(16);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 12);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            for (int i = 0; i < 4; i++) {
                buff.put((byte) 0);
            }

            buff.flip();
            byte[] array = new byte[16];
            buff.get(array);
            return new AuthResult(array);
        }
    }

    /**
     * Payload-free frame, 13 or 11 bytes, built the same way as buildDeleteRecord but with a
     * different code byte.
     */
    public static AuthResult buildFetchRecordCount(Command command) {
        if (command.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(13);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 8);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);

            buff.flip();
            byte[] array = new byte[13];
            buff.get(array);
            return new AuthResult(array);
        } else {
            ByteBuffer buff = ByteBuffer.allocate(11);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 8);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.flip();
            byte[] array = new byte[11];
            buff.get(array);
            return new AuthResult(array);
        }
    }


    /**
     * Takes the version as a plain int rather than from a command object. Otherwise it has the
     * same 17- and 16-byte shapes as buildFetchDna, differing only in the code byte.
     */
    public static AuthResult buildReadSystemParams(int version) {

        if (version >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(17);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 13);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);

            for (int i = 0; i < 4; i++) {
                buff.put((byte) 0);
            }

            buff.flip();
            byte[] array = new byte[17];
            buff.get(array);
            return new AuthResult(array);
        } else {
            ByteBuffer buff = ByteBuffer.allocate(16);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 13);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            for (int i = 0; i < 4; i++) {
                buff.put((byte) 0);
            }

            buff.flip();
            byte[] array = new byte[16];
            buff.get(array);
            return new AuthResult(array);
        }

    }

    /**
     * Only version 12 and up is supported; older versions return null without calling
     * Opcodes.nextSequence(), so callers must check for null. The layout adds up as 12 header
     * bytes, trailing 13 (13), key scope (14), keyId (16), start time (20), week (21), validity
     * start and end (29), cycles (30), day start and end (34) and time mode (35).
     */
    public static AuthResult buildModifyKeyTime(ScheduleParams timerCommand) {
        if (timerCommand.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(35);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 26);

            buff.put((byte) timerCommand.getOperation());
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 13);
            buff.put((byte) timerCommand.getKeyScope());
            buff.put(ByteUtils.int16ToBytes(timerCommand.getKeyId()));
            buff.put(ByteUtils.int32ToBytes(timerCommand.getStartTime()));
            buff.put((byte) timerCommand.getWeek());
            buff.put(ByteUtils.int32ToBytes(timerCommand.getValidStart()));
            buff.put(ByteUtils.int32ToBytes(timerCommand.getValidEnd()));
            buff.put((byte) timerCommand.getCycles());

            buff.put(ByteUtils.int16ToBytes(timerCommand.getDayStart()));
            buff.put(ByteUtils.int16ToBytes(timerCommand.getDayEnd()));
            buff.put((byte) timerCommand.getTimeMode());

            buff.flip();
            byte[] array = new byte[35];
            buff.get(array);
            return new AuthResult(array);
        } else {
            return null;
        }
    }

    /**
     * The first byte of the five-byte block is 1 when isOpen is true and 0 otherwise.
     */
    public static AuthResult buildSetPower(int version, boolean isOpen) {
        if (version >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(20);

            buff.put(ByteUtils.int32ToBytes(0L));

            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) -13);

            if (isOpen) {
                buff.put((byte) 1);
            } else {
                buff.put((byte) 0);
            }

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);
            buff.put(ByteUtils.int32ToBytes(Clock.currentTimeMillis() / 1000));
            // 17 bytes are already written, so the 20-byte capacity leaves exactly three bytes for
            // timeZoneBytes(). Any other length would make the put overflow or the final get
            // underflow.
            buff.put(ByteUtils.timeZoneBytes());

            buff.flip();
            byte[] array = new byte[20];
            buff.get(array);
            return new AuthResult(array);
        } else {
            // Older form: 7 header bytes, the open flag, three zeros (11), then dateTimeBytes(),
            // which must fill the remaining six bytes of the 17.
            ByteBuffer buff = ByteBuffer.allocate(17);

            buff.put(ByteUtils.int32ToBytes(0L));

            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) -13);

            if (isOpen) {
                buff.put((byte) 1);
            } else {
                buff.put((byte) 0);
            }

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put(ByteUtils.dateTimeBytes());

            buff.flip();
            byte[] array = new byte[17];
            buff.get(array);
            return new AuthResult(array);
        }
    }

    /**
     * No version check. The 13 header bytes end with a trailing 14 instead of 12, and are followed
     * by nine single-byte alarm settings, for 22 bytes in total. Each value is cast to a byte, so
     * only its low 8 bits are sent.
     */
    public static AuthResult buildSetAlarm(SensorParams alarmCommand) {

        ByteBuffer buff = ByteBuffer.allocate(22);
        buff.put(ByteUtils.int32ToBytes(0L));
        buff.put((byte) Opcodes.nextSequence());
        buff.put((byte) 0x00);
        buff.put((byte) 28);

        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);

        buff.put((byte) 14);
        buff.put((byte) alarmCommand.getAlarmEnabled());
        buff.put((byte) alarmCommand.getAlarmOutput());
        buff.put((byte) alarmCommand.getAlarmMode());
        buff.put((byte) alarmCommand.getAlarmDelay());
        buff.put((byte) alarmCommand.getAlarmDuration());
        buff.put((byte) alarmCommand.getAlarmInterval());
        buff.put((byte) alarmCommand.getAlarmCount());
        buff.put((byte) alarmCommand.getAlarmSound());
        buff.put((byte) alarmCommand.getAlarmLevel());

        buff.flip();
        byte[] array = new byte[22];
        buff.get(array);
        return new AuthResult(array);
    }

    public static AuthResult buildSetSensor(SensorParams sensor) {
        if (sensor.getVersion() >= 12) {
            // 按位标记已设置的传感器：第一路为 1，第二路为 2
            int setNum = 0;
            if ((sensor.getEnvSensorId() != 0 && sensor.getEnvSensorId() != -1)) {
                setNum += 1;
            }

            if ((sensor.getAdcSensorId() != 0 && sensor.getAdcSensorId() != -1)) {
                setNum += 2;
            }

            // 13 header bytes, linked output (14), passage mode, sound and current (17), asl5 to
            // asl9 (22), and four optional sensor ids (26).
            ByteBuffer buff = ByteBuffer.allocate(26);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 17);

            buff.put((byte) 0x00);
            buff.put((byte) setNum);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);
            buff.put((byte) sensor.getLinkedOutput());

            buff.put((byte) sensor.getPassageMode());
            buff.put((byte) sensor.getSoundEnabled());
            buff.put((byte) sensor.getCurrent());

            buff.put((byte) sensor.getAsl5());
            buff.put((byte) sensor.getAsl6());

            buff.put((byte) sensor.getAsl7());
            buff.put((byte) sensor.getAsl8());
            buff.put((byte) sensor.getAsl9());
            putOptionalByte(buff, sensor.getEnvSensorId());
            putOptionalByte(buff, sensor.getAdcSensorId());
            putOptionalByte(buff, sensor.getSecondEnvSensorId());
            putOptionalByte(buff, sensor.getSecondAdcSensorId());

            buff.flip();
            byte[] array = new byte[26];
            buff.get(array);
            return new AuthResult(array);
        } else {
            // Older form: a 12-byte password replaces the trailing byte, then the same settings
            // through asl8 are written (32 bytes so far), and seven zeros bring the frame to 39.
            // Sensor ids are not sent in this form.
            ByteBuffer buff = ByteBuffer.allocate(39);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 17);

            buff.put((byte) 0x04);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put(ByteUtils.stringToFixedBytes(sensor.getPassword(), 12));

            buff.put((byte) sensor.getLinkedOutput());

            buff.put((byte) sensor.getPassageMode());
            buff.put((byte) sensor.getSoundEnabled());
            buff.put((byte) sensor.getCurrent());

            buff.put((byte) sensor.getAsl5());
            buff.put((byte) sensor.getAsl6());

            buff.put((byte) sensor.getAsl7());
            buff.put((byte) sensor.getAsl8());
            for (int i = 0; i < 7; i++) {
                buff.put((byte) 0);
            }

            buff.flip();
            byte[] array = new byte[39];
            buff.get(array);
            return new AuthResult(array);
        }

    }

    // 0 或 -1 表示未设置，写入 0
    public static void putOptionalByte(ByteBuffer buff, int sensorId) {
        if (sensorId == 0 || sensorId == -1) {
            buff.put((byte) 0);
        } else {
            buff.put((byte) sensorId);
        }
    }

    /**
     * No version branch for the layout. The trailing byte is 22 from version 22 up and 12
     * otherwise, followed by the 32-bit time from rangeCommand: 13+4 = 17 bytes.
     */
    public static AuthResult buildFetchKeyList(RangeParams rangeCommand) {

        ByteBuffer buff = ByteBuffer.allocate(17);
        buff.put(ByteUtils.int32ToBytes(0L));
        buff.put((byte) Opcodes.nextSequence());
        buff.put((byte) 0x00);
        buff.put((byte) 25);

        buff.put((byte) 0x01);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);

        if (rangeCommand.getVersion() >= 22) {
            buff.put((byte) 22);
        } else {
            buff.put((byte) 12);
        }
        buff.put(ByteUtils.int32ToBytes(rangeCommand.getTime()));

        buff.flip();
        byte[] array = new byte[17];
        buff.get(array);
        return new AuthResult(array);
    }

    /**
     * The first block byte is 0x01 here. Version 12 and up ends the header with 31 when logVersion
     * is 2 and with 12 otherwise, then adds start and count: 13+2+2 = 17.
     */
    public static AuthResult buildFetchHistory(LockCommand lockCommand) {
        if (lockCommand.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(17);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 9);

            buff.put((byte) 0x01);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            if (lockCommand.getLogVersion() == 2) {
                buff.put((byte) 31);
            } else {
                buff.put((byte) 12);
            }
            buff.put(ByteUtils.int16ToBytes(lockCommand.getStart()));
            buff.put(ByteUtils.int16ToBytes(lockCommand.getCount()));

            buff.flip();
            byte[] array = new byte[17];
            buff.get(array);
            return new AuthResult(array);
        } else {
            // Older form: a four-byte block with 0x01 first, then start and count: 7+4+4 = 15.
            ByteBuffer buff = ByteBuffer.allocate(15);

            buff.put(ByteUtils.int32ToBytes(0L));

            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 9);

            buff.put((byte) 0x01);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put(ByteUtils.int16ToBytes(lockCommand.getStart()));
            buff.put(ByteUtils.int16ToBytes(lockCommand.getCount()));

            buff.flip();
            byte[] array = new byte[15];
            buff.get(array);
            return new AuthResult(array);
        }


    }

    /**
     * Version 12 and up sends Unix seconds and timeZoneBytes(), and the three time-zone bytes
     * bring the frame to 20. Older versions send dateTimeBytes() after a five-byte block and pad
     * with four zeros: 12+6+4 = 22.
     */
    public static AuthResult buildSyncTime(Command command) {
        if (command.getVersion() >= 12) {
            ByteBuffer buff = ByteBuffer.allocate(20);
            buff.put(ByteUtils.int32ToBytes(0L));
            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 0x00);
            buff.put((byte) 7);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);

            buff.put((byte) 12);
            buff.put(ByteUtils.int32ToBytes(Clock.currentTimeMillis() / 1000));
            buff.put(ByteUtils.timeZoneBytes());

            buff.flip();
            byte[] array = new byte[20];
            buff.get(array);
            return new AuthResult(array);
        } else {
            ByteBuffer buff = ByteBuffer.allocate(22);

            buff.put(ByteUtils.int32ToBytes(0L));

            buff.put((byte) Opcodes.nextSequence());
            buff.put((byte) 1);
            buff.put((byte) 7);

            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put((byte) 0x00);
            buff.put(ByteUtils.dateTimeBytes());
            for (int i = 0; i < 4; i++) {
                buff.put((byte) 0);
            }

            buff.flip();
            byte[] array = new byte[22];
            buff.get(array);
            return new AuthResult(array);
        }
    }

    /**
     * Writes fields into a zeroed AuthResult through writeInt, writeLong and appendPassword rather
     * than a ByteBuffer. The frame is 28 bytes for version 21 and up with a non-zero register
     * value, 24 bytes for other versions from 12, and 33 bytes below 12.
     */
    public static AuthResult buildUnlock(ReadRequest request) {
        if (request.getVersion() >= 12) {
            if (request.getVersion() >= 21 && request.getRegisterValue() != 0) {
                AuthResult frame = new AuthResult(new byte[28]);
                frame.writeInt(Opcodes.nextSequence(), 0x11, 0x04);
                frame.writeInt(0x01, 0x11, 0x06);
                frame.writeInt(0x06, 0x11, 0x07);
                frame.writeInt(request.getRegister(), 0x11, 0x08);
                // This branch writes 0x15 where the 24-byte branch writes 0x0c, and it appends the
                // register value with writeLong as the last field.
                frame.writeInt(0x15, 0x12, 0x0b);
                frame.writeInt(0x06, 0x14, 0x0d);
                frame.writeLong(Clock.currentTimeMillis() / 1000, 0x14, 0x11);
                frame.writeInt(Clock.timeZoneOffset(), 0x13, 0x15);
                frame.writeLong(request.getRegisterValue(), 0x14, 0x18);
                return frame;
            } else {
                AuthResult frame = new AuthResult(new byte[24]);
                frame.writeInt(Opcodes.nextSequence(), 0x11, 0x04);
                frame.writeInt(0x01, 0x11, 0x06);
                frame.writeInt(0x06, 0x11, 0x07);
                frame.writeInt(request.getRegister(), 0x11, 0x08);
                frame.writeInt(0x0c, 0x12, 0x0b);
                frame.writeInt(0x06, 0x14, 0x0d);
                frame.writeLong(Clock.currentTimeMillis() / 1000, 0x14, 0x11);
                frame.writeInt(Clock.timeZoneOffset(), 0x13, 0x15);
                return frame;
            }
        } else {
            AuthResult frame = new AuthResult(new byte[33]);
            frame.writeInt(Opcodes.nextSequence(), 0x11, 0x04);
            frame.writeInt(0x01, 0x11, 0x05);
            frame.writeInt(0x01, 0x11, 0x06);
            // A zero SMS mode falls back to 6, so a request with smsMode 0 builds the same frame
            // as one with 6.
            int smsMode = (request.getSmsMode() != 0) ? request.getSmsMode() : 6;
            frame.writeInt(smsMode, 0x11, 0x07);
            frame.writeInt(0x02, 0x14, 0x17);
            frame.appendPassword(ByteUtils.dateTimeBytes(), 0x1b);
            return frame;
        }

    }

    /**
     * lang true gives 17 bytes: 7 header bytes, four zeros, an extra zero and 12 (13), then four
     * bytes from the name (17). lang false drops those two bytes and gives 15.
     */
    public static AuthResult buildSetName(String name, boolean lang) {
        int size = lang ? 17:15;
        ByteBuffer buff = ByteBuffer.allocate(size);
        buff.put(ByteUtils.int32ToBytes(0L));

        buff.put((byte) Opcodes.nextSequence());
        buff.put((byte) 0x00);
        buff.put((byte) -14);

        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        if (lang) {
            buff.put((byte) 0x00);
            buff.put((byte) 12);
        }
        // The name is read as hex and four bytes are requested, which must exactly fill the rest
        // of the buffer; otherwise the put overflows or the final get underflows.
        buff.put(ByteUtils.hexToBytes(name, 4));

        buff.flip();
        byte[] array = new byte[size];
        buff.get(array);
        return new AuthResult(array);
    }

    /**
     * 13-byte frame with no payload and an all-zero block ending in 12. It differs from
     * buildResetB only in the code byte.
     */
    public static AuthResult buildResetA() {
        ByteBuffer buff = ByteBuffer.allocate(13);
        buff.put(ByteUtils.int32ToBytes(0L));
        buff.put((byte) Opcodes.nextSequence());
        buff.put((byte) 0x00);
        buff.put((byte) -15);

        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 12);

        buff.flip();
        byte[] array = new byte[13];
        buff.get(array);
        return new AuthResult(array);
    }

    /**
     * Same 13-byte layout as buildResetA, with a different code byte.
     */
    public static AuthResult buildResetB() {
        ByteBuffer buff = ByteBuffer.allocate(13);
        buff.put(ByteUtils.int32ToBytes(0L));
        buff.put((byte) Opcodes.nextSequence());
        buff.put((byte) 0x00);
        buff.put((byte) -16);

        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 0x00);
        buff.put((byte) 12);

        buff.flip();
        byte[] array = new byte[13];
        buff.get(array);
        return new AuthResult(array);
    }
}

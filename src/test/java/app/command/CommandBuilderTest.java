/*
 * Each test fills requests through on, builds frames with CommandBuilder's static builders, and
 * reads fields back at fixed byte offsets with big-endian ByteBuffer reads. frame() checks the
 * parts every frame shares: the total length, four zero bytes at the start and the op code at byte
 * 6. Byte 4 holds the sequence number and byte 5 the format. Time fields are compared with the
 * clock within 5 seconds rather than exactly.
 */
package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.request.AlarmCommand;
import app.request.ChannelParams;
import app.request.Command;
import app.request.LevelParams;
import app.request.LockCommand;
import app.request.LockRequest;
import app.request.RangeParams;
import app.request.ReadCommand;
import app.request.ReadRequest;
import app.request.ScheduleParams;
import app.request.SensorParams;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.Clock;

/** The frames CommandBuilder builds from the requests as MainActivity fills them, read back. */
@RunWith(RobolectricTestRunner.class)
public class CommandBuilderTest {

    /**
     * Attaches the same LockRequest to any request type, with only the protocol version varying.
     * It returns the argument typed as T, so the call can sit inline where a builder needs a
     * subclass.
     */
    private static <T extends Command> T on(T command, int version) {
        command.setLockRequest(new LockRequest.Builder().adminAuthCode("5e6f7081").aes("00")
                .keyGroupId(1000).bleProtocolVersion(version).lockMac("aabbccddeeff").build());
        return command;
    }

    /** Checks header, op code and length, and gives the frame to read fields from. */
    private static ByteBuffer frame(AuthResult result, int opcode, int length) {
        // The buffer wraps the frame's own array, so capacity is the frame's length.
        ByteBuffer frame = ByteBuffer.wrap(result.getData());
        assertEquals(length, frame.capacity());
        assertEquals(0, frame.getInt(0));
        // The mask is needed because op codes above 127 are negative as signed bytes. For example,
        // 198 would read as -58 without & 0xFF.
        assertEquals(opcode, frame.get(6) & 0xFF);
        return frame;
    }

    private static String text(ByteBuffer frame, int pos) {
        // Reads 12 bytes as UTF-8. trim also removes the zero padding left by fixed-length fields,
        // so "123456" padded to 12 bytes comes back as "123456".
        return new String(frame.array(), pos, 12, StandardCharsets.UTF_8).trim();
    }

    private static void assertNow(int seconds) {
        // Allows up to 4 seconds between building the frame and this check.
        assertTrue(Math.abs(Clock.currentTimeMillis() / 1000 - seconds) < 5);
    }

    @Test
    public void framesWithoutRequestValues() {
        // Pairing: device type 0 gets the short old frame, any other type the format 0 frame.
        assertEquals(1, frame(CommandBuilder.buildAddDevice(0), 198, 11).get(5));
        assertEquals(0, frame(CommandBuilder.buildAddDevice(3), 198, 13).get(5));
        // Byte 7 holds 1 for true, and the seconds field starts at byte 13.
        ByteBuffer power = frame(CommandBuilder.buildSetPower(12, true), 243, 20);
        assertEquals(1, power.get(7));
        assertNow(power.getInt(13));
        ByteBuffer time = frame(CommandBuilder.buildSyncTime(on(new Command(), 12)), 7, 20);
        assertNow(time.getInt(13));
        // getInt(16) takes the last byte of the seconds field plus the 3 zone bytes. Shifting left
        // by 8 drops the first of these, and the arithmetic shift right sign-extends the 24-bit
        // offset. For example, an offset of -3600 stored as FF F1 F0 reads back as -3600.
        assertEquals(Clock.timeZoneOffset(), time.getInt(16) << 8 >> 8);
        frame(CommandBuilder.buildExit(on(new Command(), 12)), 207, 13);
        frame(CommandBuilder.buildDeleteRecord(on(new Command(), 12)), 199, 13);
        frame(CommandBuilder.buildFetchDna(on(new Command(), 12)), 12, 17);
        frame(CommandBuilder.buildReadSystemParams(12), 13, 17);
        // count is the fifth frame built after time (exit, delete, DNA, system params, then this
        // one). The (byte) cast on the expected value makes a wrap from 255 to 0 compare equal.
        // The counter is shared by all the builders, so the order of these calls matters.
        ByteBuffer count = frame(CommandBuilder.buildFetchRecordCount(on(new Command(), 12)), 8, 13);
        // Each frame takes the next sequence number.
        assertEquals((byte) (time.get(4) + 5), count.get(4));
    }

    @Test
    public void addKeyFrames() {
        AlarmCommand pin = on(new AlarmCommand(), 12);
        pin.setKeyType(2);
        pin.setPassword("123456");
        pin.setKeyGroupId(1001);
        pin.setOperMode(1);
        pin.setTimestamp(1700000000);
        pin.setValidEnd(4294967295L);
        pin.setValidStart(0L);
        pin.setKeyId(255);
        pin.setDayStart(480);
        pin.setDayEnd(1020);
        pin.setTimeLimited(1);
        pin.setWeek(62);
        pin.setEnabled(1);
        // A 48-byte frame in format 0 for protocol 12. The 4294967295 end time reads as -1 through
        // the signed getInt, and key id 255 reads as -1 through the signed get at byte 47.
        ByteBuffer frame = frame(CommandBuilder.buildAddKey(pin), 23, 48);
        assertEquals(0, frame.get(5));
        assertEquals(1, frame.get(7));
        assertEquals(1, frame.get(8));
        assertEquals(2, frame.get(13));
        assertEquals(1001, frame.getShort(14));
        assertEquals(1, frame.getShort(16));
        assertEquals("123456", text(frame, 18));
        assertEquals(1700000000, frame.getInt(30));
        assertEquals(0, frame.getInt(34));
        assertEquals(-1, frame.getInt(38));
        assertEquals(62, frame.get(42));
        assertEquals(480, frame.getShort(43));
        assertEquals(1020, frame.getShort(45));
        assertEquals(-1, frame.get(47));

        // Before protocol 12: format 1, the key type, a flag for a given PIN and the PIN at the end.
        AlarmCommand old = on(new AlarmCommand(), 11);
        old.setKeyType(2);
        old.setPassword("123456");
        // This frame is five bytes shorter than the protocol 12 one. Its 12-byte PIN runs from
        // byte 31 to the end, at 43.
        ByteBuffer oldFrame = frame(CommandBuilder.buildAddKey(old), 23, 43);
        assertEquals(1, oldFrame.get(5));
        assertEquals(2, oldFrame.get(24));
        assertEquals(2, oldFrame.get(27));
        assertEquals("123456", text(oldFrame, 31));
    }

    @Test
    public void keyFrames() {
        ChannelParams delete = on(new ChannelParams(), 12);
        delete.setKeyId(7);
        delete.setKeyType(4);
        delete.setKeyGroupId(1001);
        delete.setDeleteMode(3);
        // Mode 3 is at byte 13, the key id as a short at 14, the type at 16, the group at 17, and
        // the current time in seconds at 31.
        ByteBuffer deleteFrame = frame(CommandBuilder.buildDeleteKey(delete), 24, 35);
        assertEquals(3, deleteFrame.get(13));
        assertEquals(7, deleteFrame.getShort(14));
        assertEquals(4, deleteFrame.get(16));
        assertEquals(1001, deleteFrame.getShort(17));
        assertNow(deleteFrame.getInt(31));

        LevelParams enable = on(new LevelParams(), 12);
        enable.setOperation(1);
        enable.setKeyId(7);
        enable.setEnable(1);
        enable.setKeyType(2);
        enable.setKeyGroupId(1001);
        // A 24-byte frame. The key type comes before the key id here, the reverse of the delete
        // frame's order.
        ByteBuffer enableFrame = frame(CommandBuilder.buildSetKeyStatus(enable), 16, 24);
        assertEquals(1, enableFrame.get(13));
        assertEquals(2, enableFrame.get(14));
        assertEquals(7, enableFrame.getShort(15));
        assertEquals(1001, enableFrame.getShort(17));
        assertEquals(1, enableFrame.get(19));

        ScheduleParams time = on(new ScheduleParams(), 12);
        time.setOperation(1);
        time.setKeyId(7);
        time.setKeyScope(255);
        time.setTimeMode(2);
        time.setValidStart(0L);
        time.setValidEnd(4294967295L);
        time.setDayStart(60);
        time.setDayEnd(120);
        time.setWeek(3);
        // Key scope 255 reads as -1 at byte 13. The time mode is the last byte, 34, after the day
        // window at 30 and 32.
        ByteBuffer timeFrame = frame(CommandBuilder.buildModifyKeyTime(time), 26, 35);
        assertEquals(1, timeFrame.get(7));
        assertEquals(-1, timeFrame.get(13));
        assertEquals(7, timeFrame.getShort(14));
        assertEquals(3, timeFrame.get(20));
        assertEquals(0, timeFrame.getInt(21));
        assertEquals(-1, timeFrame.getInt(25));
        assertEquals(60, timeFrame.getShort(30));
        assertEquals(120, timeFrame.getShort(32));
        assertEquals(2, timeFrame.get(34));

        // The value given to RangeParams is written as four bytes at offset 13.
        ByteBuffer list = frame(CommandBuilder.buildFetchKeyList(on(new RangeParams(1700000000), 12)), 25, 17);
        assertEquals(1700000000, list.getInt(13));
    }

    @Test
    public void lockFrames() {
        // The unlock frame carries the current time at offset 17.
        ByteBuffer unlock = frame(CommandBuilder.buildUnlock(on(new ReadRequest(), 12)), 1, 24);
        assertNow(unlock.getInt(17));

        ReadCommand password = on(new ReadCommand(), 12);
        password.setKeyId(7);
        password.setOldPassword("");
        password.setNewPassword("654321");
        // An empty old password leaves no trace in the fields checked. The new one starts at byte
        // 13, and the key id follows at 25.
        ByteBuffer passwordFrame = frame(CommandBuilder.buildModifyPassword(password), 5, 31);
        assertEquals("654321", text(passwordFrame, 13));
        assertEquals(7, passwordFrame.getShort(25));

        SensorParams sound = on(new SensorParams(), 12);
        sound.setSoundEnabled(2);
        // Setting only the sound leaves byte 14 at 0, while setting only passage mode puts 1
        // there. Each setting has its own byte.
        ByteBuffer soundFrame = frame(CommandBuilder.buildSetSensor(sound), 17, 26);
        assertEquals(0, soundFrame.get(14));
        assertEquals(2, soundFrame.get(15));
        SensorParams passage = on(new SensorParams(), 12);
        passage.setPassageMode(1);
        assertEquals(1, frame(CommandBuilder.buildSetSensor(passage), 17, 26).get(14));

        // The first two LockCommand values land as shorts at 13 and 15, after 31 at byte 12.
        ByteBuffer page = frame(CommandBuilder.buildFetchHistory(on(new LockCommand(10, 5, 2), 12)), 9, 17);
        assertEquals(31, page.get(12));
        assertEquals(10, page.getShort(13));
        assertEquals(5, page.getShort(15));
    }
}

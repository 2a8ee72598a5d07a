/*
 * Sends CommandBuilder frames, or frames built by hand, to a LockBrain, wraps each notification it
 * returns as a Reply, and decodes replies with ObjectDispatcher or the Command23 and Command25
 * factories. The LockBrain keeps keys and records across calls within one test, so each step
 * relies on the ones before it. send also checks that every reply echoes its frame's sequence
 * byte.
 */
package app.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import model.PageResult;
import app.command.AuthResult;
import app.command.CommandBuilder;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import lock.LockBrain;
import model.Levels;
import models.AuthData;
import models.KeyInfo;
import org.junit.Test;
import protocol.Reply;
import records.AddKeyRecord;
import records.AlarmRecord;
import records.DeleteKeyRecord;
import records.KeyEnableRecord;
import records.ModifyKeyRecord;
import records.SetSysParamRecord;
import records.UnlockRecord;
import records.WrongKeyUnlockRecord;
import util.Clock;

/** Each decoder on the replies the lock stand-in gives to CommandBuilder's frames. */
public class DecodersTest {
    /**
     * JUnit creates a new test instance for each test method, so each test starts with a new
     * LockBrain. Its 12 matches the protocol version set by on.
     */
    private final LockBrain lock = new LockBrain(3, 12);

    /**
     * Unlike CommandBuilderTest's helper, this one sets no auth codes or AES key.
     */
    private static <T extends Command> T on(T command) {
        command.setLockRequest(new LockRequest.Builder().keyGroupId(1000).bleProtocolVersion(12)
                .lockMac("aabbccddeeff").build());
        return command;
    }

    private static List<Reply> send(LockBrain lock, AuthResult frame) {
        List<Reply> replies = new ArrayList<>();
        // One frame can produce several notifications, as the fingerprint replies below show.
        for (byte[] notification : lock.answer(frame.getData())) {
            Reply reply = new Reply(notification);
            // The id is a hex string. For example, an id of "1a" parses to 26 and must equal byte
            // 4 of the frame read unsigned.
            assertEquals(frame.getData()[4] & 0xFF, Integer.parseInt(reply.getId(), 16));
            replies.add(reply);
        }
        return replies;
    }

    private Object decode(AuthResult frame) {
        // Only the first reply is decoded, and its status must be SUCCESS, so decode fits
        // single-reply operations and also asserts that they succeeded.
        Reply reply = send(lock, frame).get(0);
        assertEquals(LockBrain.SUCCESS, reply.getStatus());
        return ObjectDispatcher.dispatch(reply.getOpcode(), 12, reply, 0);
    }

    private List<Reply> addKey(int keyType, String pin, int group, int week) {
        AlarmCommand key = on(new AlarmCommand());
        key.setKeyType(keyType);
        key.setPassword(pin);
        key.setKeyGroupId(group);
        key.setValidEnd(4294967295L);
        key.setKeyId(255);
        // A week of 0 turns the time limit off. Every key is valid until 4294967295 and is given
        // 255 as its key id.
        key.setTimeLimited(week == 0 ? 0 : 1);
        key.setDayStart(480);
        key.setDayEnd(1020);
        key.setWeek(week);
        return send(lock, CommandBuilder.buildAddKey(key));
    }

    private List<Reply> listKeys() {
        return send(lock, CommandBuilder.buildFetchKeyList(on(new RangeParams(1700000000))));
    }

    private static AuthResult deleteKey(int mode, int keyId, int keyType, int group) {
        ChannelParams delete = on(new ChannelParams());
        delete.setDeleteMode(mode);
        delete.setKeyId(keyId);
        delete.setKeyType(keyType);
        delete.setKeyGroupId(group);
        return CommandBuilder.buildDeleteKey(delete);
    }

    @Test
    public void codesFromPairingAndDna() {
        // A 13-byte frame built by hand, the same length as buildAddDevice's format 0 frame, with
        // op code 198 at byte 6.
        byte[] pairing = {0, 0, 0, 0, 9, 2, (byte) 198, 0, 0, 0, 0, 0, 12};
        AuthData paired = (AuthData) decode(new AuthResult(pairing));
        assertEquals(Arrays.asList(lock.authCode, lock.adminAuthCode, lock.aesKey, lock.dnaKey,
                        lock.generalAuthCode, lock.tempAuthCode, "1.4.2"),
                Arrays.asList(paired.getAuthCode(), paired.getAdminAuthCode(), paired.getAesKey(),
                        paired.getDnaKey(), paired.getAuthorizedUser(), paired.getAuthorizedTempUser(),
                        paired.getSoftWareVer()));
        assertEquals("1.4.2", ((AuthData) decode(CommandBuilder.buildFetchDna(on(new Command()))))
                .getSoftWareVer());
        // A lock before protocol 12 answers in the legacy layout, which the legacy parsers read.
        Reply legacy = send(new LockBrain(0, 11), new AuthResult(pairing)).get(0);
        // A protocol 11 reply goes through the legacy parsers for both 198 and 12, and the same
        // reply object serves both calls.
        AuthData old = (AuthData) ObjectDispatcher.dispatch(198, 11, legacy, 0);
        assertEquals(lock.aesKey, old.getAesKey());
        assertEquals(lock.tempAuthCode, old.getAuthorizedTempUser());
        assertEquals("1.4.2", ((AuthData) ObjectDispatcher.dispatch(12, 11, legacy, 0)).getSoftWareVer());
    }

    @Test
    public void unlockSystemParamsAndRecordCount() {
        Levels levels = (Levels) decode(CommandBuilder.buildUnlock(on(new ReadRequest())));
        assertEquals(90, levels.level);
        assertEquals(2, levels.count);
        SensorParams passage = on(new SensorParams());
        passage.setPassageMode(1);
        decode(CommandBuilder.buildSetSensor(passage));
        String params = new Gson().toJson(decode(CommandBuilder.buildReadSystemParams(12)));
        // The string check relies on Gson writing the fields in declaration order.
        assertTrue(params, params.contains("\"field0\":1,\"field1\":1,\"field2\":1,\"field3\":3"));
        assertTrue(params, params.contains("\"field16\":90"));
        JsonObject record = JsonParser.parseString(params).getAsJsonObject();
        // Both sides format in the default time zone, so the text time must match the seconds
        // timestamp exactly.
        assertEquals(Clock.formatMillis(record.get("timestamp").getAsLong() * 1000), record.get("time").getAsString());
        // The count is 2 after the unlock and the sensor change.
        assertEquals(2L, decode(CommandBuilder.buildFetchRecordCount(on(new Command()))));
    }

    @Test
    public void keysAddedListedChangedAndDeleted() {
        // The first key added to an empty lock gets lock key id 1.
        KeyInfo pin = Command23Factory.parse(addKey(2, "123456", 1001, 62).get(0));
        assertEquals(1, pin.lockKeyId);
        // A fingerprint: the lock reports two scans with status 16, then the key with status 1.
        List<Reply> fingerprint = addKey(1, null, 1002, 0);
        assertEquals(Arrays.asList(16, 16, 1), Arrays.asList(fingerprint.get(0).getStatus(),
                fingerprint.get(1).getStatus(), fingerprint.get(2).getStatus()));
        // The second scan reply already carries 2 in fingerprint. The final reply carries the lock
        // key id, which is 2 because the PIN took 1.
        assertEquals(2, Command23Factory.parse(fingerprint.get(1)).fingerprint);
        assertEquals(2, Command23Factory.parse(fingerprint.get(2)).lockKeyId);

        List<Reply> list = listKeys();
        assertEquals(2, list.size());
        // The same list reply decodes to a KeyInfo whether it goes through ObjectDispatcher with
        // 25 or through Command25Factory.
        KeyInfo first = (KeyInfo) ObjectDispatcher.dispatch(25, 12, list.get(0), 0);
        // The 255 given as key id comes back in validNumber, while lockKeyId holds the lock's own
        // number. authMode is 1 because addKey set a time limit for a nonzero week.
        assertEquals(Arrays.asList(1, 1001, 2, 1, 1, 62, 480, 1020, 255, 0L, 4294967295L),
                Arrays.asList(first.next, first.keyGroupId, first.keyType, first.lockKeyId, first.authMode,
                        first.week, first.dayStartTimes, first.dayEndTimes, first.validNumber,
                        first.validStartTime, first.validEndTime));
        // hasMore is true on the first of the two entries and false on the last.
        assertTrue(first.hasMore);
        KeyInfo second = Command25Factory.parse(list.get(1), 0);
        assertEquals(2, second.next);
        assertFalse(second.hasMore);

        ScheduleParams time = on(new ScheduleParams());
        time.setKeyId(1);
        time.setTimeMode(1);
        time.setValidStart(1700000000L);
        time.setValidEnd(1800000000L);
        decode(CommandBuilder.buildModifyKeyTime(time));
        KeyInfo changed = Command25Factory.parse(listKeys().get(0), 0);
        // The new start and end times replace the old ones, and the week of 62 is kept.
        assertEquals(Arrays.asList(1, 1700000000L, 1800000000L, 62),
                Arrays.asList(changed.authMode, changed.validStartTime, changed.validEndTime, changed.week));

        decode(deleteKey(0, 1, 2, 0));
        // Deleting the same key a second time fails because it no longer exists, and key 2 then
        // heads the list.
        assertEquals(LockBrain.FAILED, send(lock, deleteKey(0, 1, 2, 0)).get(0).getStatus());
        assertEquals(2, Command25Factory.parse(listKeys().get(0), 0).lockKeyId);
        // Mode 3 with group 1002 deletes the fingerprint through its group alone.
        decode(deleteKey(3, 0, 0, 1002));
        // No keys left: the list is one failure.
        assertEquals(LockBrain.FAILED, listKeys().get(0).getStatus());
    }

    @Test
    public void historyPagesHoldWhatTheLockDid() {
        decode(CommandBuilder.buildUnlock(on(new ReadRequest())));
        addKey(2, "123456", 1001, 0);
        LevelParams enable = on(new LevelParams());
        enable.setOperation(1);
        enable.setKeyId(1);
        enable.setEnable(1);
        decode(CommandBuilder.buildSetKeyStatus(enable));
        ReadCommand password = on(new ReadCommand());
        password.setKeyId(1);
        password.setNewPassword("654321");
        decode(CommandBuilder.buildModifyPassword(password));
        decode(deleteKey(0, 1, 2, 0));
        SensorParams sound = on(new SensorParams());
        sound.setSoundEnabled(2);
        decode(CommandBuilder.buildSetSensor(sound));
        lock.enterWrongKey(2, "000000");
        lock.enterWrongKey(2, "000000");
        lock.enterWrongKey(2, "000000");
        assertEquals(10L, decode(CommandBuilder.buildFetchRecordCount(on(new Command()))));

        // The ten records come back in the order the operations ran: five on the page starting at
        // 0 and five on the page starting at 5. hasMore is false even though five more records
        // follow this first page.
        PageResult first = (PageResult) decode(CommandBuilder.buildFetchHistory(on(new LockCommand(0, 5, 2))));
        assertEquals(5, first.getCount());
        assertFalse(first.hasMore());
        List records = first.getRecords();
        assertTrue(records.get(0) instanceof UnlockRecord);
        AddKeyRecord added = (AddKeyRecord) records.get(1);
        assertEquals(Arrays.asList(1, 2, 1001, "123456"),
                Arrays.asList(added.getLockKeyId(), added.getKeyType(), added.addedKeyGroupId, added.key));
        assertEquals(1, ((KeyEnableRecord) records.get(2)).getModifyLockKeyId());
        ModifyKeyRecord modified = (ModifyKeyRecord) records.get(3);
        assertEquals(Arrays.asList(1, "654321"), Arrays.asList(modified.getModifyLockKeyId(), modified.key));
        assertEquals(1, ((DeleteKeyRecord) records.get(4)).getLockKeyId());

        List second = ((PageResult) decode(CommandBuilder.buildFetchHistory(on(new LockCommand(5, 5, 2)))))
                .getRecords();
        assertEquals(2, ((SetSysParamRecord) second.get(0)).volumeEnable);
        WrongKeyUnlockRecord wrongKey = (WrongKeyUnlockRecord) second.get(1);
        // Each wrong PIN is kept with record type 54 and the text that was entered.
        assertEquals(Arrays.asList(54, "000000"), Arrays.asList(wrongKey.getRecordType(), wrongKey.key));
        // The three wrong PINs end with an AlarmRecord with fault type 1 as the fifth entry of
        // this page.
        assertEquals(1, ((AlarmRecord) second.get(4)).faultType);
        // A page starting at 10 holds nothing, because only ten records exist.
        assertEquals(0, ((PageResult) decode(CommandBuilder.buildFetchHistory(on(new LockCommand(10, 5, 2)))))
                .getCount());
    }

    @Test
    public void framesTheLockCannotReadFail() {
        // Op code 99 is answered with FAILED.
        assertEquals(LockBrain.FAILED, send(lock, new AuthResult(new byte[]{0, 0, 0, 0, 1, 0, 99})).get(0)
                .getStatus());
        // An add-key frame cut short adds no key.
        byte[] cut = Arrays.copyOf(CommandBuilder.buildAddKey(on(new AlarmCommand())).getData(), 40);
        // A 48-byte frame cut to 40 bytes is rejected before anything is stored, so no key exists
        // afterwards.
        assertEquals(LockBrain.FAILED, send(lock, new AuthResult(cut)).get(0).getStatus());
        assertTrue(lock.keys.isEmpty());
    }
}

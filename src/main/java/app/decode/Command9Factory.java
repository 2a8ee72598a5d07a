/*
 * Turns the body of a history reply into a PageResult by walking its records one after another.
 * Each record's leading length byte tells where the next one begins. For each known record type
 * the code builds a typed record from the fields after the common eight-byte header, then fills
 * that header into it. The page's count and hasMore come from the first two body bytes, and the
 * list holds only the records that were built.
 */
package app.decode;

import model.PageResult;
import protocol.Reply;
import records.AddKeyRecord;
import records.AlarmRecord;
import records.DeleteKeyRecord;
import records.KeyEnableRecord;
import records.LockEnableRecord;
import records.LockRecord;
import records.ModifyKeyRecord;
import records.ModifyKeyTimeRecord;
import records.ModifyKeyValueRecord;
import records.SetSysParamRecord;
import records.UnlockRecord;
import records.WrongKeyUnlockRecord;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the history (9). Body: count (1 byte), hasMore (1), then count records. Each record:
 * its length (1, this byte included), recordType (1), recordTime (4, seconds), eventFlag (1), power
 * (1), then the fields of its type; a key, where the type has one, is the rest of the record.
 * Record types: 1 unlock, 2 add key, 3 delete key, 4 modify key, 5 key enable, 6 modify key time,
 * 7 system parameters, 8 alarm, 9 lock enable, 10 modify key value, 54 wrong key unlock.
 */
public abstract class Command9Factory {
    /**
     * The second and third arguments are accepted but not read here. A record of another type is
     * skipped but still counted.
     */
    public static PageResult parse(Reply reply, int protocolVer, int fingerprint) {
        // The first body byte gives how many records follow, and the loop runs that many times
        // whether or not each record's type is known.
        int count = reply.getValue(17, 0).intValue();
        // Only records of known types are added, so the list's size can be smaller than count.
        List records = new ArrayList();
        // Raw body bytes, used to read each key as UTF-8 text straight from the record.
        byte[] fields = reply.getFields();
        // Records begin after the count and hasMore bytes, at offset 2.
        int at = 2;
        for (int n = 0; n < count; n++) {
            // The length byte counts itself, so end is one past the record's last byte. For
            // example, a record at 2 with length 20 ends at 22, where the next record starts.
            int end = at + reply.getValue(17, at).intValue();
            // Type-specific fields start after the eight-byte header: length 1, type 1, time 4,
            // eventFlag 1 and power 1.
            int f = at + 8;
            LockRecord record;
            switch (reply.getValue(17, at + 1).intValue()) {
                // Unlock: two key references, each a group id (2 bytes), key type (1) and lock key
                // id (2), then one remaining-uses byte per key, so 12 bytes come before the key.
                // For a record of length 25 the key is (at+25) - (at+8) - 12 = 5 bytes.
                case 1:
                    UnlockRecord unlock = new UnlockRecord();
                    unlock.setOperKeyGroupId1(reply.getValue(18, f).intValue());
                    unlock.setKeyType1(reply.getValue(17, f + 2).intValue());
                    unlock.setLockKeyId1(reply.getValue(18, f + 3).intValue());
                    unlock.setOperKeyGroupId2(reply.getValue(18, f + 5).intValue());
                    unlock.setKeyType2(reply.getValue(17, f + 7).intValue());
                    unlock.setLockKeyId2(reply.getValue(18, f + 8).intValue());
                    unlock.setKey1RemainingTimes(reply.getValue(17, f + 10).intValue());
                    unlock.setKey2RemainingTimes(reply.getValue(17, f + 11).intValue());
                    unlock.setKeyLen1(end - f - 12);
                    unlock.setKey1(new String(fields, f + 12, end - f - 12, StandardCharsets.UTF_8));
                    record = unlock;
                    break;
                // Add key: operator group (2), added group (2), lock key id (2) and key type (1),
                // so 7 bytes precede the key.
                case 2:
                    AddKeyRecord addKey = new AddKeyRecord();
                    addKey.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    addKey.setAddedKeyGroupId(reply.getValue(18, f + 2).intValue());
                    addKey.setLockKeyId(reply.getValue(18, f + 4).intValue());
                    addKey.setKeyType(reply.getValue(17, f + 6).intValue());
                    addKey.setKeyLen(end - f - 7);
                    addKey.setKey(new String(fields, f + 7, end - f - 7, StandardCharsets.UTF_8));
                    record = addKey;
                    break;
                // Delete key: 8 bytes of fields precede the key, and the key runs to the end of
                // the record.
                case 3:
                    DeleteKeyRecord deleteKey = new DeleteKeyRecord();
                    deleteKey.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    deleteKey.setDeleteMode(reply.getValue(17, f + 2).intValue());
                    deleteKey.setLockKeyId(reply.getValue(18, f + 3).intValue());
                    deleteKey.setKeyType(reply.getValue(17, f + 5).intValue());
                    deleteKey.setKeyGroupId(reply.getValue(18, f + 6).intValue());
                    deleteKey.setKeyLen(end - f - 8);
                    deleteKey.setKey(new String(fields, f + 8, end - f - 8, StandardCharsets.UTF_8));
                    record = deleteKey;
                    break;
                // Only 5 bytes precede the key here, and this case stores no key length.
                case 4:
                    ModifyKeyRecord modifyKey = new ModifyKeyRecord();
                    modifyKey.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    modifyKey.setModifyLockKeyId(reply.getValue(18, f + 2).intValue());
                    modifyKey.setModifyLockKeyType(reply.getValue(17, f + 4).intValue());
                    modifyKey.setKey(new String(fields, f + 5, end - f - 5, StandardCharsets.UTF_8));
                    record = modifyKey;
                    break;
                // No key text in this type; the fields end at f+8.
                case 5:
                    KeyEnableRecord keyEnable = new KeyEnableRecord();
                    keyEnable.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    keyEnable.setOperMode(reply.getValue(17, f + 2).intValue());
                    keyEnable.setModifyLockKeyId(reply.getValue(18, f + 3).intValue());
                    keyEnable.setModifyKeyTypes(reply.getValue(17, f + 5).intValue());
                    keyEnable.setModifyKeyGroupId(reply.getValue(18, f + 6).intValue());
                    keyEnable.setEnable(reply.getValue(17, f + 8).intValue());
                    record = keyEnable;
                    break;
                // The validity start and end are four bytes each, and the last field read is the
                // one-byte use count at f+21.
                case 6:
                    ModifyKeyTimeRecord modifyKeyTime = new ModifyKeyTimeRecord();
                    modifyKeyTime.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    modifyKeyTime.setChangeMode(reply.getValue(17, f + 2).intValue());
                    modifyKeyTime.setLockKeyId(reply.getValue(18, f + 3).intValue());
                    modifyKeyTime.setKeyGroupId(reply.getValue(18, f + 5).intValue());
                    modifyKeyTime.setAuthMode(reply.getValue(17, f + 7).intValue());
                    modifyKeyTime.setValidStartTime(reply.getValue(20, f + 8));
                    modifyKeyTime.setValidEndTime(reply.getValue(20, f + 12));
                    modifyKeyTime.setWeeks(reply.getValue(17, f + 16).intValue());
                    modifyKeyTime.setDayStartTimes(reply.getValue(18, f + 17).intValue());
                    modifyKeyTime.setDayEndTimes(reply.getValue(18, f + 19).intValue());
                    modifyKeyTime.setVaildNumber(reply.getValue(17, f + 21).intValue());
                    record = modifyKeyTime;
                    break;
                // Ten settings bytes follow the two-byte operator group, each read as its own
                // one-byte value.
                case 7:
                    SetSysParamRecord sysParam = new SetSysParamRecord();
                    sysParam.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    sysParam.setOpenMode(reply.getValue(17, f + 2).intValue());
                    sysParam.setNormallyOpenMode(reply.getValue(17, f + 3).intValue());
                    sysParam.setVolumeEnable(reply.getValue(17, f + 4).intValue());
                    sysParam.setSystemVolume(reply.getValue(17, f + 5).intValue());
                    sysParam.setShackleAlarmEnable(reply.getValue(17, f + 6).intValue());
                    sysParam.setLockCylinderAlarmEnable(reply.getValue(17, f + 7).intValue());
                    sysParam.setAntiLockEnable(reply.getValue(17, f + 8).intValue());
                    sysParam.setLockCoverAlarmEnable(reply.getValue(17, f + 9).intValue());
                    sysParam.setSystemLanguage(reply.getValue(17, f + 10).intValue());
                    record = sysParam;
                    break;
                // The fault type comes first here, with no operator group ahead of it.
                case 8:
                    AlarmRecord alarm = new AlarmRecord();
                    alarm.setFaultType(reply.getValue(17, f).intValue());
                    alarm.setLockKeyId(reply.getValue(18, f + 1).intValue());
                    record = alarm;
                    break;
                case 9:
                    LockEnableRecord lockEnable = new LockEnableRecord();
                    lockEnable.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    record = lockEnable;
                    break;
                // Eight bytes precede the key: three two-byte ids, key type and use count.
                case 10:
                    ModifyKeyValueRecord modifyKeyValue = new ModifyKeyValueRecord();
                    modifyKeyValue.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    modifyKeyValue.setModifyLockKeyId(reply.getValue(18, f + 2).intValue());
                    modifyKeyValue.setModifyKeyGroupId(reply.getValue(18, f + 4).intValue());
                    modifyKeyValue.setKeyType(reply.getValue(17, f + 6).intValue());
                    modifyKeyValue.setVaildNumber(reply.getValue(17, f + 7).intValue());
                    modifyKeyValue.setKeyLen(end - f - 8);
                    modifyKeyValue.setKey(new String(fields, f + 8, end - f - 8, StandardCharsets.UTF_8));
                    record = modifyKeyValue;
                    break;
                // Four bytes precede the key: operator group (2), key type (1) and key status (1).
                case 54:
                    WrongKeyUnlockRecord wrongKey = new WrongKeyUnlockRecord();
                    wrongKey.setOperKeyGroupId(reply.getValue(18, f).intValue());
                    wrongKey.setKeyType(reply.getValue(17, f + 2).intValue());
                    wrongKey.setKeyStatus(reply.getValue(17, f + 3).intValue());
                    wrongKey.setKeyLen(end - f - 4);
                    wrongKey.setKey(new String(fields, f + 4, end - f - 4, StandardCharsets.UTF_8));
                    record = wrongKey;
                    break;
                // An unknown type leaves record null. The loop still moves on by the length byte,
                // so the records after it stay aligned.
                default:
                    record = null;
            }
            // The header fields are filled once, after the switch, so every case shares them.
            if (record != null) {
                record.setRecordType(reply.getValue(17, at + 1).intValue());
                // The four-byte time in seconds, stored as read.
                record.setRecordTime(reply.getValue(20, at + 2));
                record.setEventFlag(reply.getValue(17, at + 6).intValue());
                record.setPower(reply.getValue(17, at + 7).intValue());
                records.add(record);
            }
            // Moving on by the length byte rather than by the fields read skips any bytes a record
            // holds beyond what its case decodes.
            at = end;
        }
        // PageResult gets count as the lock sent it, not the list size, and hasMore from the
        // second body byte.
        return new PageResult(count, reply.getValue(17, 1).intValue() != 0, records);
    }
}

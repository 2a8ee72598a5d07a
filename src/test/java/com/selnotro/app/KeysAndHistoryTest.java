/*
 * Sends key and history calls over the device channel with dart.callDevice and checks the reply
 * string, the decoded reply in dart.result, the lines pushed to Dart, and the keys and records
 * held by the lock's LockBrain. The push consumer drops the lock's link when it sees the line held
 * in dropLinkOn, so a test can cut a call midway. Helpers add a PIN key, check that a reply map
 * contains given entries, and flatten getHistory records to chosen fields.
 */
package com.selnotro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.DartSide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lock.LockBrain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key and history calls of the device channel, from the Dart side on the lock stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KeysAndHistoryTest {
    /**
     * The reply of calls that answer with the string true.
     */
    private static final String DONE = "success \"true\"";
    private final List<String> pushed = new ArrayList<>();
    private DartSide dart;
    private LockBrain brain;
    private String dropLinkOn;

    @Before
    public void launch() {
        // The lambda reads the dart field only when a line arrives, after construction, so it
        // reaches the lock; dropLinkOn stays null and matches no line until a test sets it.
        dart = new DartSide(line -> {
            pushed.add(line);
            if (line.equals(dropLinkOn)) {
                dart.lock.dropLink();
            }
        });
        brain = dart.lock.brain;
    }

    private String call(String method, Object... more) {
        // Each call gets a fresh device map plus the method's extra key and value pairs.
        return dart.callDevice(method, dart.device(), more);
    }

    private String addPass(String pin, String group) {
        return call("addPass", "key", Map.of("text", pin, "name", "Ann", "keyGroupId", group));
    }

    private void assertReplied(Map<String, Object> expected) {
        // containsAll lets the reply hold more entries, but each expected value must also match in
        // type, so "1" and 1 differ; the whole reply is the failure message.
        assertTrue(String.valueOf(dart.result),
                ((Map<?, ?>) dart.result).entrySet().containsAll(expected.entrySet()));
    }

    /** getHistory's record maps, each as the values of the given entries. */
    private List<String> history(int count, String... entries) {
        call("getHistory", "count", count);
        List<String> records = new ArrayList<>();
        // Each record is a map; String.valueOf shows a missing entry as null, and the values are
        // joined with spaces, as in "addKey 1".
        for (Object record : (List<?>) dart.result) {
            List<String> values = new ArrayList<>();
            for (String entry : entries) {
                values.add(String.valueOf(((Map<?, ?>) record).get(entry)));
            }
            records.add(String.join(" ", values));
        }
        return records;
    }

    @Test
    public void pinKeysReplyTheKeyMapWithTheLocksKeyIdAndAWeekAsTextFails() {
        assertEquals(0, addPass("123456", "1001").indexOf("success"));
        // lockKeyId counts up from 1 in add order across all key kinds, so the four adds give 1 to
        // 4.
        assertReplied(Map.of("lockKeyId", "1", "PIN", "123456", "name", "Ann", "keyType", "2",
                "validNumber", "255", "validEndTime", "4294967295"));
        call("addOneTimePass", "key", Map.of("text", "654321", "name", "Bob", "keyGroupId", "1002"));
        assertReplied(Map.of("lockKeyId", "2", "PIN", "654321", "validNumber", "1",
                "validEndTime", "-1", "dayEndTimes", "1439"));
        call("addTimedPIN", "key", Map.of("text", "111222", "name", "Cy", "keyGroupId", "1003",
                "start", "1700000000", "end", "1800000000"));
        assertReplied(Map.of("lockKeyId", "3", "keyGroupId", "1003", "validStartTime", "1700000000",
                "validEndTime", "1800000000", "authMode", "0"));
        Map<String, Object> periodic = new HashMap<>(Map.of("text", "333444", "name", "Di",
                "keyGroupId", "1004", "start", "480", "end", "1020", "week", 62));
        call("addPeriodicPIN", "key", periodic);
        assertReplied(Map.of("lockKeyId", "4", "week", "62", "authMode", "1",
                "dayStartTimes", "480", "dayEndTimes", "1020", "PIN", "333444"));
        // Index 3 is the fourth key added; the text group "1004" is stored on the lock as the
        // number 1004, and the Integer week passes through unchanged.
        LockBrain.Key sent = brain.keys.get(3);
        assertEquals(List.of("333444", 1004, 62, 480, 1020), List.of(sent.password,
                sent.keyGroupId, sent.week, sent.dayStart, sent.dayEnd));
        // The same call with week as the String "62" fails with a ClassCastException message, and
        // the key count staying at 4 shows no key was added.
        periodic.put("week", "62");
        assertTrue(call("addPeriodicPIN", "key", periodic).startsWith(
                "error error \"class java.lang.String cannot be cast"));
        assertEquals(4, brain.keys.size());
    }

    @Test
    public void cardAndFingerprintPushTheScansThenReplyTheKeyId() {
        assertEquals("success \"1\"",
                call("addCard", "key", Map.of("week", "0", "keyGroupId", "1005")));
        // All three fingerprint pushes come from addCard, before its reply.
        assertEquals(List.of("dart device fingerprint 1", "dart device fingerprint 2",
                "dart device fingerprint 3"), pushed);
        assertEquals("success \"2\"", call("addFingerprint", "key", Map.of("week", "127",
                "start", "0", "end", "1439", "keyGroupId", "1006")));
        LockBrain.Key card = brain.keys.get(0);
        LockBrain.Key finger = brain.keys.get(1);
        // The card is stored with keyType 4 and authMode 0, the fingerprint with keyType 1,
        // authMode 1 and its week and day window.
        assertEquals(List.of(4, 1005, 0, 0), List.of(card.keyType, card.keyGroupId,
                card.authMode, card.week));
        assertEquals(List.of(1, 1006, 1, 127, 0, 1439), List.of(finger.keyType,
                finger.keyGroupId, finger.authMode, finger.week, finger.dayStart, finger.dayEnd));
    }

    @Test
    public void getKeyPushesTheCountAndListsTheKeysAndFailsWithoutKeys() {
        // With no keys on the lock, getKey fails rather than replying an empty list.
        assertEquals("error error \"error\" null", call("getKey"));
        addPass("123456", "1001");
        addPass("654321", "1002");
        call("getKey");
        // One keylist push per key, numbered from 1, comes before the two-map list reply.
        assertEquals(List.of("dart device keylist 1", "dart device keylist 2"), pushed);
        assertEquals(2, ((List<?>) dart.result).size());
        // Narrows dart.result to the second key's map so assertReplied checks that key alone.
        dart.result = ((List<?>) dart.result).get(1);
        assertReplied(Map.of("lockKeyId", "2", "keyGroupId", "1002", "keyType", "2",
                "week", "0", "validNumber", "255", "validEndTime", "4294967295"));
    }

    @Test
    public void modifyKeyTimeSetsTheWeeklyWindowOrTheValidity() {
        addPass("123456", "1001");
        addPass("654321", "1002");
        assertEquals(DONE, call("modifyKeyTime", "key", Map.of("lockKeyId", "1",
                "dayStartTimes", "600", "dayEndTimes", "900", "week", "31")));
        assertEquals(DONE, call("modifyKeyTime", "key", Map.of("lockKeyId", "2",
                "validStartTime", "1700000000", "validEndTime", "1900000000")));
        LockBrain.Key weekly = brain.keys.get(0);
        LockBrain.Key absolute = brain.keys.get(1);
        // A week window sets authMode 2 and leaves the validity as addPass reported it, while a
        // validity change sets authMode 1.
        assertEquals(List.of(2, 31, 600, 900, 0L, 4294967295L), List.of(weekly.authMode,
                weekly.week, weekly.dayStart, weekly.dayEnd, weekly.validStart, weekly.validEnd));
        assertEquals(List.of(1, 1700000000L, 1900000000L),
                List.of(absolute.authMode, absolute.validStart, absolute.validEnd));
    }

    @Test
    public void aDeletedKeyIsGoneFromTheListAndTheHistoryHoldsItsAddAndDelete() {
        addPass("123456", "1001");
        addPass("654321", "1002");
        addPass("111222", "1002");
        addPass("333444", "1003");
        // Deleting key 1 and then group 1002, which holds keys 2 and 3, leaves only key 4; the
        // group delete is logged with lockKeyId 0.
        assertEquals(DONE, call("deleteKey", "key", Map.of("lockKeyId", "1", "keyType", "2")));
        assertEquals(DONE, call("deleteGroupKey", "key", Map.of("keyGroupId", "1002")));
        call("getKey");
        assertEquals(1, ((List<?>) dart.result).size());
        dart.result = ((List<?>) dart.result).get(0);
        assertReplied(Map.of("lockKeyId", "4"));
        assertEquals(List.of("addKey 1", "addKey 2", "addKey 3", "addKey 4", "keyDelete 1",
                "keyDelete 0"), history(10, "type", "lockKeyId"));
    }

    @Test
    public void keyStatusCallsSendTheKeyTheGroupOrTheType() {
        assertEquals(DONE, call("setKeyStatus", "key",
                Map.of("lockKeyId", "3", "keyType", "2", "enabled", "true")));
        assertEquals(DONE, call("setGroupkeyStatus", "key",
                Map.of("keyGroupId", "1003", "enabled", "false")));
        for (String type : List.of("card", "pin", "fingerprint")) {
            assertEquals(DONE, call("setTypekeyStatus", "key",
                    Map.of("type", type, "enabled", "false")));
        }
        // The three type calls log keyType 4, 2 and 1, the values the card, PIN and fingerprint
        // keys carry in the other tests; all these calls succeed with no keys on the lock.
        assertEquals(List.of("1 3 2 0 0", "3 0 0 1003 1", "2 0 4 0 4", "2 0 2 0 2", "2 0 1 0 1"),
                history(10, "operMode", "lockKeyId", "keyType", "modifyKeyGroupId", "enable"));
    }

    @Test
    public void getHistoryReadsPagesUpToCountAndReportsType54AsUnsuccessfulUnlock() {
        // Builds the log from one unlock, three wrong PINs, a sound change and a new key; the
        // expected list also holds an alarm record after the wrong entries, though no call adds
        // one.
        call("unlock");
        for (String wrong : List.of("999999", "888888", "777777")) {
            brain.enterWrongKey(2, wrong);
        }
        call("setLockSound", "lockSound", false);
        addPass("123456", "1001");
        pushed.clear();
        // A count of 6 returns the first six records in log order, so the key added last is not
        // listed.
        assertEquals(List.of("unlock 1", "unsuccessfulUnlock 54", "unsuccessfulUnlock 54",
                "unsuccessfulUnlock 54", "alarm 8", "setSysParam 7"),
                history(6, "type", "recordType"));
        assertEquals(54, ((Map<?, ?>) ((List<?>) dart.result).get(1)).get("recordType"));
        // The count push comes first, followed by two history pushes.
        assertEquals(List.of("dart device numHistoryRecords 6", "dart device history 5",
                "dart device history 6"), pushed);
        // A smaller count stops after the first three records.
        assertEquals(List.of("unlock", "unsuccessfulUnlock", "unsuccessfulUnlock"),
                history(3, "type"));
    }

    @Test
    public void aHistoryPageThatFailsFailsGetHistory() {
        call("unlock");
        // Dropping the link right after the count push makes the following read fail, and
        // getHistory answers ERROR with the lock's response code.
        dropLinkOn = "dart device numHistoryRecords 1";
        assertEquals("error ERROR \"( RESPONSE CODE \\u003d -156)\" null", call("getHistory", "count", 1));
    }
}

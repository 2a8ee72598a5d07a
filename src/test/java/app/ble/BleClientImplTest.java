/*
 * Runs BleClientImpl against the LockPeripheral that DartSide.lock() provides, with one listener
 * that records every result and event in arrival order. The tests check that failures which need
 * no link are reported at once, that a request receives nothing after its final reply, and that a
 * link drop reaches a request that is still waiting.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.callback.ResultCallback;
import app.event.CallbackEvent;
import app.request.Command;
import app.request.LockRequest;
import app.request.ReadRequest;
import app.result.CommandResult;

import host.DartSide;

import java.util.ArrayList;
import java.util.List;

import lock.LockPeripheral;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleClientImplTest {
    /**
     * Results and events share one list, so each assertion checks both the kind of object and its
     * position by index.
     */
    private final List<Object> got = new ArrayList<>();
    private final ResultCallback listener = new ResultCallback() {
        @Override
        public void onResult(CommandResult result) {
            got.add(result);
        }

        @Override
        public void onEvent(CallbackEvent event) {
            got.add(event);
        }
    };
    private LockPeripheral lock;
    private BleClientImpl client;
    private ReadRequest unlock;

    /**
     * Each test starts with a fresh lock and client. unlock is addressed to the lock's own address
     * with protocol 12.
     */
    @Before
    public void setUp() {
        lock = DartSide.lock();
        client = new BleClientImpl(RuntimeEnvironment.getApplication());
        unlock = new ReadRequest();
        unlock.setLockRequest(
                new LockRequest.Builder().bleProtocolVersion(12).lockMac(lock.mac()).build());
    }

    @Test
    public void requestsThatNeedNoLinkReportEvents() {
        // Both events arrive during the calls themselves, with no DartSide.run in between. The
        // null command gives code 4 with no address, and the read request made while Bluetooth is
        // off gives -100 with the request's address.
        client.blinkAgain(null, listener);
        DartSide.bluetooth(false);
        client.sendReadRequest(unlock, listener);
        assertEquals(2, got.size());
        assertEquals(4, ((CallbackEvent) got.get(0)).getCode());
        assertNull(((CallbackEvent) got.get(0)).getMac());
        assertEquals(-100, ((CallbackEvent) got.get(1)).getCode());
        assertEquals(lock.mac(), ((CallbackEvent) got.get(1)).getMac());
    }

    @Test
    public void aRequestGetsNothingAfterItsFinalReply() {
        client.sendReadRequest(unlock, listener);
        DartSide.run(5000);
        lock.dropLink();
        DartSide.run(1000);
        assertEquals(1, got.size());
        assertEquals(1, ((CommandResult) got.get(0)).getCode());
    }

    @Test
    public void aLinkDropWhileARequestWaitsReachesItWhateverTheCaseOfItsMac() {
        Command ping = new Command();
        ping.setLockRequest(new LockRequest.Builder().bleProtocolVersion(12)
                .lockMac(lock.mac().toUpperCase()).build());
        client.syncTime(ping, listener);
        DartSide.run(5000);
        lock.dropLink();
        DartSide.run(1000);
        assertEquals(2, got.size());
        assertEquals(-156, ((CommandResult) got.get(1)).getCode());
    }
}

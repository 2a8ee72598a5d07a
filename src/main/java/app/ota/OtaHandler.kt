/*
 * Runs a firmware update of a lock for Flutter over a method channel. startOtaUpgrade stores the
 * zip path, builds a LockRequest and scans for the lock's MAC. When a matching device of type 3
 * appears, it connects through DeviceManager and then starts the Nordic DFU service on that
 * device. The call is answered at once, and scan, connect and transfer progress reach Flutter
 * later as handleResult invocations built by sendResult. Per-run state lives in fields, so a
 * second start overwrites the previous path, request and device.
 */
package app.ota

import callbacks.ResultCallback
import android.content.Context
import android.net.Uri
import com.example.selnotro_flutter.method_handlers.DfuService
import com.google.gson.Gson
import app.request.Command
import app.request.LockRequest
import services.DeviceManager
import logging.Logger
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.result.CommandResult
import scanning.ScanCallback
import scanning.ScanManager
import app.device.DeviceRequest
import java.io.File

class OtaHandler: MethodChannel.MethodCallHandler {

    private lateinit var context: Context
    private lateinit var otaChannel: MethodChannel
    /**
     * Holds the latest call's Result, but each call is already answered inside onMethodCall, so
     * later outcomes go through otaChannel instead.
     */
    var result : MethodChannel.Result? = null
    constructor(context: Context,otaChannel: MethodChannel) {
        this.context = context
        this.otaChannel = otaChannel
    }

    val tag: String = "OTADebug"
    private lateinit var filePath: String
    /**
     * Set only by a scan hit whose MAC matches; runDfu dereferences it with !!, so it must be set
     * before the connect succeeds.
     */
    var bleDevice: DeviceRequest? = null
    /**
     * Assigned only in runDfu; abortDfu checks isInitialized because a stop can arrive before any
     * transfer has started.
     */
    private lateinit var dfuServiceController: DfuServiceController
    private lateinit var lockRequest: LockRequest

    /**
     * Forwards DFU service events to Flutter: percent goes out under "progressChanged" and stage
     * changes under "UPDATE_STATE". onEnablingDfuMode and the two disconnect events are only
     * logged.
     */
    private val progressListener: DfuProgressListener = object : DfuProgressListener {
        override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
            sendResult(true, "progressChanged", percent)

            Logger.log( "Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onProgressChanged] percent = " + percent + " speed = " + speed + " avgSpeed = " + avgSpeed + " currentPart = " + currentPart + " partsTotal = " + partsTotal)
        }

        override fun onDfuCompleted(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onDfuCompleted] Upgrade completed")
            sendResult(true, "UPDATE_STATE", "completed")
        }

        override fun onDeviceConnecting(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onDeviceConnecting] deviceAddress = $deviceAddress")
            sendResult(true, "UPDATE_STATE", "deviceConnecting")
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onDfuProcessStarting] deviceAddress = $deviceAddress")
            sendResult(true, "UPDATE_STATE", "processStarting")
        }

        override fun onEnablingDfuMode(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onEnablingDfuMode] deviceAddress = $deviceAddress")
        }

        override fun onDeviceDisconnected(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onDeviceDisconnected] deviceAddress = $deviceAddress")
        }

        override fun onDeviceDisconnecting(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onDeviceDisconnecting] deviceAddress = $deviceAddress")
        }

        override fun onDfuProcessStarted(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onDfuProcessStarted] deviceAddress = $deviceAddress")
            sendResult(true, "UPDATE_STATE", "processStarted")
        }

        override fun onDfuAborted(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onDfuAborted] deviceAddress = $deviceAddress")
            // Abort and error are sent with success false, so sendResult puts the state under the
            // "error" key instead of "result".
            sendResult(false, "UPDATE_STATE", "aborted")
        }

        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onError] message = $message ($error)")
            sendResult(false, "UPDATE_STATE", "error")
        }

        override fun onFirmwareValidating(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onFirmwareValidating] deviceAddress = $deviceAddress")
            sendResult(true, "UPDATE_STATE", "validating")
        }

        override fun onDeviceConnected(deviceAddress: String) {
            Logger.log("Android-Log $tag", "[LockOTAHandler::DfuProgressListener::onDeviceConnected] deviceAddress = $deviceAddress")
            sendResult(true, "UPDATE_STATE", "deviceConnected")
        }
    }

    /**
     * Sends a command carrying lockRequest, so handleStartOta must have built it first; a failure
     * reports CONNECT_FAILED under "startOtaUpgrade".
     */
    private fun connectDevice() {
        val deviceManager = DeviceManager.getInstance(context)
        val cmd = Command()
        cmd.setLockRequest(lockRequest)
        deviceManager.sendCommand(cmd, object : ResultCallback {
            override fun onFailure(error: Throwable?) {
                sendResult(false, "startOtaUpgrade", "CONNECT_FAILED")
            }

            override fun onResult(response: CommandResult?) {
                Logger.log(tag, "[connectDevice] [onResponse]: " +
                        "Connected to device, response = ${Gson().toJson(response)}")
                sendResult(true, "UPDATE_STATE", "found")
                // The transfer starts only after the command succeeds, after Flutter has been told
                // "found".
                runDfu()
            }

        })
    }


    /**
     * Builds a three-entry map whose last key depends on success. Example: sendResult(false,
     * "UPDATE_STATE", "aborted") sends {success=false, method=UPDATE_STATE, error=aborted}, while
     * a true success would send result=aborted.
     */
    private fun sendResult(success: Boolean, methodName: String, response: Any?) {
        otaChannel.invokeMethod("handleResult",
            mapOf(
                "success" to success,
                "method" to methodName,
                if (success) "result" to response else "error" to response
            )
        )
    }

    companion object

    /**
     * The casts throw if a key is missing or holds another type, and that exception escapes
     * onMethodCall before it can reply. The filePath parameter is only logged here; runDfu reads
     * the field instead.
     */
    private fun handleStartOta(device: Map<String, Any>, filePath: String?) {
        val lockMac = device["lockMac"] as String
        val aesKey = device["aes"] as String
        val adminAuthCode = device["adminAuthCode"] as String
        val blePro = device["bleProtocolVersion"] as Int
        val keyId = device["keyGroupId"] as Int
        // Built before scanning because connectDevice reads lockRequest once the lock is found.
        lockRequest = LockRequest.Builder()
            .adminAuthCode(adminAuthCode)
            .aes(aesKey)
            .keyGroupId(keyId)
            .bleProtocolVersion(blePro)
            .lockMac(lockMac)
            .build()
        Logger.log(tag, "startOtaUpgrade, filePath = " +
                "$filePath lockMac = $lockMac " +
                "blePro = $blePro keyId = $keyId"
        )
        startScan(lockMac)
    }

    private fun startScan(mac: String) {
        Logger.log(tag, "[startScanDevice] [onHxjScanResults]: mac = $mac")
        sendResult(true, "UPDATE_STATE", "scanning")
        val deviceManager = DeviceManager.getInstance(context)
        // Replaces the manager's callback with one that ignores both outcomes, so replies not
        // routed through connectDevice's own callback are dropped.
        deviceManager.setCallback(object : ResultCallback {
            override fun onFailure(error: Throwable?) {
            }

            override fun onResult(response: CommandResult?) {
            }
        })

        ScanManager.getInstance().startScan(10000, context, object : ScanCallback() {
            override fun onScanResults(results: List<DeviceRequest>) {
                super.onScanResults(results)
                if (results.size > 0) {
                    Logger.log(tag, "[startScanDevice] [onHxjScanResults]: results = $results")

                    for (device in results) {
                        // Match is exact string equality on the MAC, so case or separator
                        // differences never match.
                        if(device.getMac() == mac) {
                            Logger.log(tag,
                                "[startScanDevice] [onHxjScanResults]: Found device"
                            )
                            // The scan stops on the first MAC match even when the device type
                            // below is not 3. In that case nothing further is sent, and Flutter's
                            // last state stays "scanning".
                            ScanManager.getInstance().stopScan()
                            val chip = device.getDeviceType()
                            bleDevice = device

                            if (chip == 3) {
                                Logger.log(tag,
                                    "[startScanDevice] [onHxjScanResults]: Search Success chip=$chip bleDevice = ${Gson().toJson(device)}")
                                connectDevice()
                            }
                        }
                    }
                }
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                Logger.log(tag, "[startScanning] [onScanFailed]: Search Failure errorCode = $errorCode")
                // A scan failure is reported under "startOtaUpgrade", not "UPDATE_STATE", which
                // lets Flutter tell setup failures from stage changes.
                sendResult(false, "startOtaUpgrade", "SCAN_FAILED")
            }
        })
    }

    /**
     * Needs bleDevice from the scan and filePath from onMethodCall; both are set before this can
     * run.
     */
    private fun runDfu() {
        val fileUri = Uri.fromFile(File(filePath))
        // The device address is used both as the DFU target and as its display name.
        val starter = DfuServiceInitiator(bleDevice!!.getDevice().address)
            .setDeviceName(bleDevice!!.getDevice().address)
            .setForeground(false)
            .setDisableNotification(true)
            .setKeepBond(false)
            .setForceDfu(false)
            .setMtu(347)
            .setPacketsReceiptNotificationsEnabled(false)
            .setPacketsReceiptNotificationsValue(DfuServiceInitiator.DEFAULT_PRN_VALUE)
            .setPrepareDataObjectDelay(300)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            .setZip(fileUri) //这里执行升级文件。
        // Registered before start so the earliest connecting and starting events reach
        // progressListener.
        DfuServiceListenerHelper.registerProgressListener(context, progressListener)
        // Kept so a later stopOtaUpgrade can abort this transfer.
        dfuServiceController = starter.start(context, DfuService::class.java)
    }

    /**
     * Aborts the transfer that runDfu started; before that there is nothing to abort.
     */
    private fun abortDfu() {
        if (::dfuServiceController.isInitialized) {
            dfuServiceController.abort()
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        this.result = result
        when(call.method) {
            "startOtaUpgrade" -> {
                val device = call.argument("device") as Map<String, Any>
                // Stored in the field because runDfu runs later from the connect callback and
                // reads filePath then.
                filePath = call.argument("path") as String
                handleStartOta(device = device, filePath = filePath)
                // Replying null here only acknowledges the request; the outcome arrives through
                // handleResult.
                result.success(null)
            }
            "stopOtaUpgrade" -> {
                abortDfu()
                // Replies success even when no transfer existed to abort.
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}

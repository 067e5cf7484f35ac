/*
 * Runs an ELM327 adapter setup on its own thread over the given streams. It resets and checks the
 * version (ATZ), sends optional custom commands, restores a saved protocol, turns echo off, probes
 * with 0100 and reads the protocol with ATDPN, then turns spaces off, optionally sets adaptive
 * timing and reads the VIN. There are up to three attempts: a step returning false starts a new
 * attempt from ATZ, while an IOException or InitException ends all attempts. The protocol number
 * is shared across runs in the "obd-initializer" preferences under "protocol-no". Results collect
 * in deviceInfo and go to the listener once at the end.
 */
package com.torvivio.lib.obd2.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvivio.lib.obd2.data.DeviceInfo;
import com.torvivio.lib.obd2.data.ObdProtocol;
import com.torvivio.lib.obd2.data.ObdVersion;
import com.torvivio.lib.obd2.pid.Pid;
import com.torvivio.lib.obd2.pid.PidItem;
import com.torvivio.lib.obd2.pid.PidList;
import com.torvivio.lib.obd2.util.IoUtils;
import com.torvivio.lib.logging.Logger;
import com.torvivio.lib.obd2.util.ObdIoException;
import com.torvivio.lib.obd2.util.PreferenceHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ObdInitializer extends Thread {
	private static final String RID = "obd-initializer";

	/**
	 * Filled in step by step and never reset between attempts; this same instance is handed to
	 * onInitialized.
	 */
	protected final DeviceInfo deviceInfo = new DeviceInfo();

	/**
	 * Polled between steps only, so a blocking read in progress finishes before cancellation takes
	 * effect.
	 */
	protected AtomicBoolean cancelled = new AtomicBoolean(false);

	protected final Context context;
	protected final ObdConfig config;

	public final BufferedInputStream input;
	protected final BufferedOutputStream output;
	protected final Bundle extras;
	
	protected InitializerListener listener;

	public ObdInitializer(Context context, ObdConfig config, BufferedInputStream input, BufferedOutputStream output, Bundle extras) {
		super("obd-initializer");
		this.context = context;
		this.config = config;
		this.input = input;
		this.output = output;
		// A copy, so later changes to the caller's bundle do not show up in the callbacks.
		this.extras = new Bundle(extras);
	}

	public void setListener(InitializerListener listener) {
		this.listener = listener;
	}

	/**
	 * Only sets the flag. run() clears it on start, so a cancel() issued before run() begins is
	 * lost. A cancelled run reports failure with the default UNKNOWN error and an empty reason.
	 */
	public void cancel() {
		cancelled.set(true);
	}

	@Override
	public void run() {
		cancelled.set(false);
		
		// These defaults are what gets reported when all attempts end on a false step or the run
		// is cancelled; only the catch blocks overwrite them.
		InitError error = InitError.UNKNOWN;
		String reason = "";
		boolean initialized = false;
		int retry = 0;

		long initStartTime = System.nanoTime();
		
		String customInit = config.customInit;
		// Example: customInit "atsp0\nate0" upper-cases to contain "ATSP", so protocolOverride is
		// false and restoreProtocol is skipped; a null or empty customInit leaves initOverride
		// false and protocolOverride true.
		boolean initOverride = !TextUtils.isEmpty(customInit);
		// the stored protocol is restored unless the custom init selects one itself
		boolean protocolOverride = !initOverride
				|| !customInit.toUpperCase(Locale.US).contains("ATSP");
		
		// Post-increment makes retry 1, 2, 3 inside the body, and on the fourth check 3 < 3 fails.
		// Each continue consumes one attempt and restarts at ATZ. The cancel check short-circuits
		// first, so a cancel does not count as an attempt.
		while (!cancelled.get() && retry++ < 3) {
			Logger.debug(RID, "try initialize: " + retry + " / 3");
			notifyMessage("try initialize: " + retry + " / 3");
			
			try {
				// False means the ATZ reply lacked "ELM327" and triggers a retry; no reply at all
				// throws InitException and ends the loop without retrying.
				if (!checkElmVersion()) {
					continue;
				}
				if (cancelled.get()) break;
				
				if (initOverride) {
					// send custom init commands
					sendInitCommands(customInit);
					if (cancelled.get()) break;
				}
				
				if (protocolOverride) {
					if (!restoreProtocol()) {
						continue;
					}
					if (cancelled.get()) break;
				}
				
				if (!disableEcho()) {
					continue;
				}
				if (cancelled.get()) break;
				
				if (!probeProtocol()) {
					continue;
				}
				if (cancelled.get()) break;
				
				disableSpaces();
				if (cancelled.get()) break;
				
				if (config.at2Enabled) {
					setAdaptiveTiming();
					if (cancelled.get()) break;
				}
				
				readVin();
				if (cancelled.get()) break;
				
				initialized = true;
				break;
			} catch (IOException e) {
				Logger.error(RID, "IO Error: " + e.getMessage());
				notifyMessage("IO Error: " + e.getMessage());
				error = InitError.IO_ERROR;
				reason = e.getMessage();
				break;
			} catch (InitException e) {
				Logger.error(RID, "Not supported OBD Device: " + e.getMessage());
				notifyMessage("Not supported OBD Device: " + e.getMessage());
				error = e.getError();
				reason = e.getMessage();
				break;
			}
		}
		
		// Nanoseconds divided by 1,000,000, e.g. 2,500,000,000 ns gives 2500 ms.
		Logger.info(RID, "elapsed time to initialize: " + ((System.nanoTime()-initStartTime) / 1000000L) + "ms");

		// The dump runs whether or not setup succeeded, and before the listener hears the result,
		// which delays the callback.
		if (config.debugModeEnabled) {
			runDebugDump();
		}

		if (initialized) {
			notifyMessage("Initialized!");
			if (listener != null) {
				listener.onInitialized(this, deviceInfo, extras);
			}
		} else {
			notifyMessage("Failed to initialize!");
			if (listener != null) {
				listener.onInitializeFailed(this, error, reason, extras);
			}
		}
		
		Logger.debug(RID, RID + " :: exit!");
	}
	
	private boolean checkElmVersion() throws IOException {
		String response;
		boolean supported;
		try {
			// ATZ resets the adapter and answers slowly, so the read-loop limit is raised. It is
			// static, so every reader sees 1000 until the finally block restores it, even on
			// exceptions.
			int oldCount = IoUtils.maxReadLoops;
			IoUtils.maxReadLoops = 1000;
			try {
				IoUtils.writeCommand("ATZ", output);
				response = IoUtils.readResponse(input, false);
			} finally {
				IoUtils.maxReadLoops = oldCount;
			}
			Logger.debug(RID, "> ATZ : " + response);
			notifyMessage("> ATZ : " + response);
			supported = response.contains("ELM327");
		} catch (ObdIoException e) {
			throw new InitException(InitError.NOT_SUPPORT_DEVICE, "No Response");
		}

		if (supported) {
			// Example: "ELM327 v1.5" gives 'v' at 7 and substring "1.5", so V1_5; "v2.1" also maps
			// to V1_5. With no 'v' the index is -1, so the substring is "ELM", parsing fails and
			// V1_0 is used; a reply too short for the substring does the same.
			int versionPos = response.indexOf('v');
			try {
				String versionString = response.substring(versionPos + 1, versionPos + 4);
				float version = Float.valueOf(versionString);
				if (version >= 1.5f) {
					deviceInfo.version = ObdVersion.V1_5;
				} else if (version >= 1.4f) {
					deviceInfo.version = ObdVersion.V1_4;
				} else if (version >= 1.3f) {
					deviceInfo.version = ObdVersion.V1_3;
				} else if (version >= 1.2f) {
					deviceInfo.version = ObdVersion.V1_2;
				} else if (version >= 1.1f) {
					deviceInfo.version = ObdVersion.V1_1;
				} else {
					deviceInfo.version = ObdVersion.V1_0;
				}
			} catch (Exception e) {
				Logger.debug(RID, "failed to parse version string", e);
				deviceInfo.version = ObdVersion.V1_0;
			}
			Logger.debug(RID, "version=" + deviceInfo.version);
			notifyMessage("version=" + deviceInfo.version);
		}
		
		return supported;
	}
	
	private boolean disableEcho() throws IOException {
		// ATE0 turns command echo off; a reply without "OK" returns false and starts a new
		// attempt.
		IoUtils.writeCommand("ATE0", output);
		String response = IoUtils.readResponse(input, false);
		Logger.debug(RID, "> ATE0 : " + response);
		notifyMessage("> ATE0 : " + response);
		return response.contains("OK");
	}
	
	private boolean restoreProtocol() throws IOException {
		// Defaults to "6" when nothing is stored, including right after probeProtocol removed the
		// entry. For example, a saved "8" sends "ATSPA8", i.e. automatic search starting from
		// protocol 8.
		String protocolNo = context.getSharedPreferences(RID, 0).getString("protocol-no", "6");
		IoUtils.writeCommand("ATSPA" + protocolNo, output);
		String response = IoUtils.readResponse(input, false);
		Logger.debug(RID, "> ATSPA" + protocolNo + " : " + response);
		notifyMessage("> ATSPA" + protocolNo + " : " + response);
		return response.contains("OK");
	}
	
	private boolean probeProtocol() throws IOException {
		// 0100 can trigger a protocol search, so the limit is raised as in checkElmVersion.
		// Headers are on only for this probe, and the replies to ATH1 and ATH0 are discarded.
		int oldCount = IoUtils.maxReadLoops;
		IoUtils.maxReadLoops = 1000;
		String response;
		try {
			IoUtils.writeCommand("ATH1", output);
			IoUtils.readResponse(input, false);
			IoUtils.writeCommand("0100", output);
			response = IoUtils.readResponse(input, false);
			IoUtils.writeCommand("ATH0", output);
			IoUtils.readResponse(input, false);
		} finally {
			IoUtils.maxReadLoops = oldCount;
		}
		Logger.debug(RID, "> 0100 : " + response);
		notifyMessage("> 0100 : " + response);
		// Clearing the saved number makes the next attempt's restoreProtocol fall back to "6".
		if (response.contains("UNABLETOCONNECT") || response.contains("ERROR")) {
			SharedPreferences.Editor editor = context.getSharedPreferences(RID, 0).edit();
			editor.remove("protocol-no");
			PreferenceHelper.save(editor);
			return false;
		}
		
		// ATDPN answers with the protocol number, prefixed by 'A' when it was chosen
		// automatically; parseProtocol strips that prefix.
		IoUtils.writeCommand("ATDPN", output);
		response = IoUtils.readResponse(input, false);
		Logger.debug(RID, "> ATDPN : " + response);
		notifyMessage("> ATDPN : " + response);

		deviceInfo.protocol = parseProtocol(response);
		Logger.debug(RID, "protocol=" + deviceInfo.protocol);
		notifyMessage("protocol=" + deviceInfo.protocol);

		// With checkProtocol set, any protocol other than ISO 14230-4 or ISO 15765-4 (including
		// UNKNOWN) ends the run with NOT_SUPPORT_PROTOCOL and the ATDPN reply as the reason. By
		// then parseProtocol may already have saved the number.
		if (config.checkProtocol) {
			switch (deviceInfo.protocol) {
			case ISO_14230_4:
			case ISO_15765_4_11BIT:
			case ISO_15765_4_29BIT:
				break;
			default:
				throw new InitException(InitError.NOT_SUPPORT_PROTOCOL, response);
			}
		}
		
		return true;
	}
	
	private ObdProtocol parseProtocol(String response) {
		ObdProtocol protocol = ObdProtocol.UNKNOWN;
		try {
			char protocolChar;
			// Example: "A6" picks '6' and gives ISO_15765_4_11BIT, saving "6"; "3" gives
			// ISO_9141_2. An empty reply, or a lone "A", throws IndexOutOfBoundsException, returns
			// UNKNOWN and saves nothing.
			char prefix = response.charAt(0);
			if (prefix == 'A') {
				protocolChar = response.charAt(1);
			} else {
				protocolChar = response.charAt(0);
			}
			switch (protocolChar) {
			case '1':
				protocol = ObdProtocol.SAE_J1850_PWM;
				break;
			case '2':
				protocol = ObdProtocol.SAE_J1850_VPW;
				break;
			case '3':
				protocol = ObdProtocol.ISO_9141_2;
				break;
			case '4':
			case '5':
				protocol = ObdProtocol.ISO_14230_4;
				break;
			case '6':
			case '8':
				protocol = ObdProtocol.ISO_15765_4_11BIT;
				break;
			case '7':
			case '9':
				protocol = ObdProtocol.ISO_15765_4_29BIT;
				break;
			default:
				// Returns at once, skipping the save, so any other character leaves the stored
				// number as it was.
				return ObdProtocol.SAE_J1939;
			}
			
			// This saved digit is what restoreProtocol sends as "ATSPA<n>" on the next
			// initialization.
			SharedPreferences.Editor editor = context.getSharedPreferences(RID, 0).edit();
			editor.putString("protocol-no", String.valueOf(protocolChar));
			PreferenceHelper.save(editor);
		} catch (IndexOutOfBoundsException e) {
			Logger.error(RID, "failed to parse protocol: " + response);
		}
		return protocol;
	}
	
	private void disableSpaces() throws IOException {
		// The ordinal comparison requires the ObdVersion constants to be declared in ascending
		// version order. Below V1_3, validated is left untouched; it is later passed to
		// readResponse during the debug dump.
		if (deviceInfo.version.ordinal() >= ObdVersion.V1_3.ordinal()) {
			IoUtils.writeCommand("ATS0", output);
			String response = IoUtils.readResponse(input, false);
			Logger.debug(RID, "> ATS0 : " + response);
			notifyMessage("> ATS0 : " + response);
			deviceInfo.validated = response.contains("OK");
		}
	}
	
	private void setAdaptiveTiming() throws IOException {
		// The reply is only logged; a refusal does not fail initialization.
		if (deviceInfo.version.ordinal() >= ObdVersion.V1_2.ordinal()) {
			IoUtils.writeCommand("ATAT2", output);
			String response = IoUtils.readResponse(input, false);
			Logger.debug(RID, "> ATAT2 : " + response);
			notifyMessage("> ATAT2 : " + response);
		}
	}
	
	private void readVin() throws IOException {
		IoUtils.writeCommand(Pid.VIN.getCode(), output);
		String response = IoUtils.readResponse(input, false);
		Logger.debug(RID, "> " + Pid.VIN + " : " + response);
		
		String vin = null;
		try {
			// CAN protocols need the multi-frame parser. For UNKNOWN or SAE_J1939 no case matches,
			// and any parse exception is swallowed; either way vin stays null and initialization
			// still succeeds.
			switch (deviceInfo.protocol) {
			case SAE_J1850_PWM:
			case SAE_J1850_VPW:
			case ISO_9141_2:
			case ISO_14230_4: {
				vin = ObdResponseParser.parseResponse(response);
				break;
			}
			case ISO_15765_4_11BIT:
			case ISO_15765_4_29BIT: {
				vin = ObdResponseParser.parseMultiFrameResponse(response);
				break;
			}
			}
		} catch (Exception e) { }
		
		deviceInfo.vin = vin;
		Logger.debug(RID, "VIN=" + deviceInfo.vin);
		notifyMessage("VIN=" + deviceInfo.vin);
	}
	
	private void sendInitCommands(String initString) throws IOException {
		// One command per line. Replies are logged and passed to the listener but never checked.
		// The one-second pause afterwards runs once, after the last command; an interrupt only
		// cuts it short.
		for (String command : initString.split("\n")) {
			IoUtils.writeCommand(command, output);
			String response = IoUtils.readResponse(input, false);
			Logger.debug(RID, "> " + command + " : " + response);
			notifyMessage("> " + command + " : " + response);
		}
		
		try {
			Thread.sleep(1000); // wait for 1sec
		} catch (InterruptedException e) { }
	}
	
	private void runDebugDump() {
		String debugCommand;
		String response;
		
		Logger.debug(RID, "### DEBUG ###");
		notifyMessage("### DEBUG ###");
		try {
			// Headers stay on for the whole dump. Both the normal path and the exception path send
			// ATH0, so the adapter is left with headers off; any exception stops the remaining
			// commands.
			IoUtils.writeCommand("ATH1", output);
			IoUtils.readResponse(input, false);
			
			for (PidItem item : PidList.buildStatusList()) {
				IoUtils.writeCommand(item.code, output);
				response = IoUtils.readResponse(input, deviceInfo.validated);
				Logger.debug(RID, "> " + item.code + " : " + response);
				notifyMessage("> " + item.code + " : " + response);
			}
			for (PidItem item : PidList.buildLoadList()) {
				IoUtils.writeCommand(item.code, output);
				response = IoUtils.readResponse(input, deviceInfo.validated);
				Logger.debug(RID, "> " + item.code + " : " + response);
				notifyMessage("> " + item.code + " : " + response);
			}
			for (PidItem item : PidList.buildTripList()) {
				IoUtils.writeCommand(item.code, output);
				response = IoUtils.readResponse(input, deviceInfo.validated);
				Logger.debug(RID, "> " + item.code + " : " + response);
				notifyMessage("> " + item.code + " : " + response);
			}

			debugCommand = "03";
			IoUtils.writeCommand(debugCommand, output);
			response = IoUtils.readResponse(input, deviceInfo.validated);
			Logger.debug(RID, "> " + debugCommand + " : " + response);
			notifyMessage("> " + debugCommand + " : " + response);
			
			IoUtils.writeCommand("ATH0", output);
			IoUtils.readResponse(input, false);
		} catch (Exception e) {
			try {
				IoUtils.writeCommand("ATH0", output);
				IoUtils.readResponse(input, false);
			} catch (Exception ignored) { }
		}
		Logger.debug(RID, "### DEBUG ###");
		notifyMessage("### DEBUG ###");
	}
	
	protected void notifyMessage(String msg) {
		if (listener != null) {
			// Every message gets a trailing newline so listeners can append them directly.
			listener.onMessage(msg + "\n");
		}
	}
}

/*
 * Turns on protocol tracing through preferences, runs a short debug session, and reads the binary
 * dump file back into request texts. records splits the file into typed packets. requests keeps
 * two packet types and decodes each one with the session that produced it, and the test then looks
 * for particular requests in the result. The dump is written while the session ends, so requests
 * polls the file until its last request shows that end.
 */
package com.ibm.debug.pdt.internal.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.sessiontrace.EReqTraceInfoLog;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class ProtocolDumpTest
{
	/** The records of a dump file: packet type, then the packet. */
	private static List<Object[]> records(File dump) throws IOException
	{
		List<Object[]> records = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new FileInputStream(dump)))
		{
			// Each record starts with a 12-byte header: a short, a byte, the type byte, the packet
			// length and a time, that is 2 + 1 + 1 + 4 + 4 bytes. Fewer than 12 bytes left ends
			// the list.
			while (in.available() >= 12)
			{
				in.readShort();
				in.readByte();
				byte type = in.readByte();
				byte[] packet = new byte[in.readInt()];
				in.readInt(); // time
				in.readFully(packet);
				records.add(new Object[] { type, packet });
			}
		}
		return records;
	}

	/** Waits until the dump holds the end of a session, and returns its requests as the dump formats them. */
	private static List<String> requests(File dump, EPDC_EngineSession session) throws Exception
	{
		List<String> requests = new ArrayList<>();
		DebugSession.waitFor(() -> {
			try
			{
				// waitFor may call this many times, and each call rereads the file from the start,
				// so the list is emptied first to keep packets from being counted twice.
				requests.clear();
				for (Object[] record : records(dump))
					if ((Byte) record[0] == 0 || (Byte) record[0] == 0x10)
					{
						ByteArrayOutputStream text = new ByteArrayOutputStream();
						EPDC_Request.decodeRequest((byte[]) record[1], session).writeFormattedEPDC(new DataOutputStream(text), false);
						requests.add(text.toString(StandardCharsets.UTF_8));
					}
				return requests.size() > 0 && requests.get(requests.size() - 1).contains("(42)");
			}
			catch (IOException e)
			{
				// A packet still being written makes readFully hit the end of the file, which
				// throws an IOException. That attempt reports not ready, and waitFor tries again.
				return false;
			}
		}, "the dump of the whole session");
		return requests;
	}

	@Test
	void tracedSessionIsWrittenToTheDumpFileWithItsTraceRequests() throws Exception
	{
		File dir = Files.createTempDirectory("dumps").toFile();
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.ibm.debug.pdt.core");
		prefs.put("trace_file_dir", dir.getPath());
		prefs.putBoolean("trace_EPDC", true);
		try
		{
			DebugSession session = DebugSession.start("dump.prog", "x = 1\nprint x\n");
			DebugEngine engine = session.target().getDebugEngine();
			engine.processRequest(new EReqTraceInfoLog(engine.getEngineSession(), "tester", "a note"));
			session.fLaunch.terminate();
			List<String> requests = requests(new File(dir, "epdcdump01.hex"), engine.getEngineSession());
			assertTrue(requests.get(0).contains("Remote_Version  (66)"), requests.get(0));
			assertTrue(requests.stream().anyMatch(r -> r.contains("Remote_SessionTrace  (1003)") && r.contains("INFO: a note")), requests.toString());

			// the .options trace flag instead of the preference
			prefs.remove("trace_EPDC");
			// The static flag turns on the dump without the preference. The second session's dump
			// gets the next number in the same directory, epdcdump02.hex.
			PDTCorePlugin.fDumpEPDC = true;
			session = DebugSession.start("dump.prog", "x = 1\nprint x\n");
			session.fLaunch.terminate();
			assertTrue(requests(new File(dir, "epdcdump02.hex"), engine.getEngineSession()).size() > 4);
		}
		finally
		{
			// The flag is static and the preferences are instance scope, so both are reset here;
			// otherwise later tests in the same host would keep dumping.
			PDTCorePlugin.fDumpEPDC = false;
			prefs.remove("trace_file_dir");
			prefs.remove("trace_EPDC");
		}
	}
}

/*
 * Round-trips EPDC packets in memory, with no engine involved. Each request kind is encoded with
 * getPacketBytes and its length field checked. It is then decoded with decodeRequest and compared
 * with the original by class and by formatted dump. Replies are built by hand with the Packet
 * helper, which writes big-endian fields and patches in offsets once their targets are placed.
 * They are framed with a length prefix and decoded as one stream, so a reply and its change
 * packets end up on one EPDC_Reply. The last test writes a trace record and reads it back as a
 * session trace.
 */
package com.ibm.debug.pdt.internal.epdc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.debug.pdt.internal.epdc.sessiontrace.EReqSessionTrace;
import com.ibm.debug.pdt.internal.epdc.sessiontrace.EReqTraceInfoLog;
import com.ibm.debug.pdt.test.InHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The EPDC wire layouts: requests written by the client read back through the request decoder,
 * replies with change packets built as bytes decode to the values written, and a session trace
 * record survives its JAXB round trip.
 */
@ExtendWith(InHost.class)
public class EPDCProtocolTest
{
	/**
	 * Every test uses a session negotiated at version 311, so encoding and decoding use the same
	 * layout.
	 */
	private static EPDC_EngineSession session()
	{
		EPDC_EngineSession session = new EPDC_EngineSession();
		session.setNegotiatedEPDCVersion(311);
		return session;
	}

	/** The dump text of a packet: header fields and body fields */
	private static String dump(EPDC_Base packet) throws IOException
	{
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Writes the formatted text form into memory, so two packets can be compared field by
		// field as strings.
		packet.writeFormattedEPDC(new DataOutputStream(text), false);
		return text.toString("UTF-8"); //$NON-NLS-1$
	}

	@Test
	void requestsReadBackToTheirClassAndFields() throws Exception
	{
		EPDC_EngineSession s = session();
		EStdView view = new EStdView(3, 2, 1, 42);
		EStdExpression2 expr = new EStdExpression2(view, "a + b", 7, 5, s);
		EReqBreakpointMultiple multiple = new EReqBreakpointMultiple(s);
		// This breakpoint fills in every optional part and the next leaves most of them null, so
		// both present and absent fields are round-tripped.
		multiple.addRequest(new EReqBreakpointLocation((short) 1, (short) 0, (short) 0x80, new EEveryClause(2, 1, 9), null, "mod",
				"part", "file.c", expr, 7, 0, 0, "12", view, "data", null, s));
		multiple.addRequest(new EReqBreakpointLocation((short) 1, (short) 2, (short) 0, null, "main", null, null, null, null, 0, 0,
				77, null, null, null, null, s));
		EReqPartGet partGet = new EReqPartGet(3, 2, 1, 10, 50, s);
		partGet.setGroupId(8);
		EReqLog command = new EReqCommandLog("list", s);
		command.setImmediate(false);
		EReqInitializeDE init = new EReqInitializeDE((byte) 2, "PDT", "-q", null, s);
		// Integer.MIN_VALUE sets only the sign bit, which checks that all 32 bits of the field
		// survive decoding.
		init.setFEFCT(Integer.MIN_VALUE);
		EReqExpressionSubTree subTree = new EReqExpressionSubTree(4, 9, 1, 20, s);
		subTree.suppressMsgs();

		// Holds one request of each kind, including a grouped breakpoint request and playback
		// options built with each constructor form.
		EPDC_Request[] requests = { new EReqVersion(311, s), new EReqVersionSecure(311, "user", "pw", s), init,
				new EReqPreparePgm("prog.txt", "a b", "job", true, (byte) 1, s),
				new EReqProcessAttach2(3, "prog", (byte) 6, s), new EReqProcessAttach("123", "/bin/prog", 0, (byte) 1, s),
				new EReqTerminateDE(s), new EReqGetEngineSettings(s),
				new EReqPutEngineSettings("<settings a=\"1\"/>".getBytes(StandardCharsets.UTF_8), s),
				new EReqPartOpen(0, "part", s), partGet, new EReqPartSet("new.c", 3, 2, 1, s),
				new EReqViewFileInfoSet(3, 2, (short) 1, new EViewFile(80, 1, 99, "f.c", "b.c", (byte) 0x90, s), s),
				new EReqEntryWhere(12, s), new EReqContextConvert(view, (short) 3, s), new EReqContextQualGet(view, s),
				new EReqExceptionStatusChange(new int[] { 1, 0, 1 }, s), new EReqModuleAdd("lib.so", 2, s),
				new EReqModuleRemove(4, s), new EReqJobsListGet("*", s), new EReqBreakpointEntryAutoSet2(true, false, s),
				new EReqBreakpointLocation((short) 3, (short) 1, (short) 0, null, "0x1000", "mod", null, null, expr, 0, 6, 0, null,
						view, null, null, s),
				multiple, new EReqBreakpointClear(6, s), new EReqBreakpointDisable(6, s), new EReqBreakpointEnable(6, s),
				new EReqExpression((byte) -128, (short) 2, expr, null, null, "/src/f.c", "12", s), new EReqExpressionFree(4, s),
				new EReqExpressionRepTypeSet(4, 9, (short) 2, s), subTree, new EReqExpressionSubTreeDelete(4, 9, 1, 20, s),
				new EReqPointerDeref(4, 9, s), new EReqTypesNumGet(2, s), command, new EReqHiddenCommandLog("x", s),
				new EReqProgramInput("input line", s), new EReqStack(7, s), new EReqRemoteHalt(7, s),
				new EReqEntrySearch(3, s), new EReqViewsVerify(3, 0, s), new EReqRegisters2(7, 1, s),
				new EReqPlayback(s, 1, 64, new EReqPlaybackOptions[] { new EReqPlaybackOptions(s, 1, true, new String[] { "a", "b" }),
						new EReqPlaybackOptions(s, 2, false), new EReqPlaybackOptions(s, 3, true, "c") }) };

		for (EPDC_Request request : requests)
		{
			byte[] packet = request.getPacketBytes();
			// Bytes 4 to 7 of a request hold its total length, which must equal the size of the
			// encoded array.
			int lengthField = ByteBuffer.wrap(packet).getInt(4);
			assertEquals(packet.length, lengthField, request.getDescription());
			// The decoder chooses the class from the packet bytes alone; the same class and the
			// same dump show that every field was read back in order.
			EPDC_Request decoded = EPDC_Request.decodeRequest(packet, s);
			assertSame(request.getClass(), decoded.getClass(), request.getDescription());
			assertEquals(dump(request), dump(decoded), request.getDescription());
		}

		// Six ints with code 4242 decode only as EReqUnknown; the bytes after the first 20, the
		// final 99, come back as its unknown bytes.
		byte[] unknown = ByteBuffer.allocate(24).putInt(4242).putInt(24).putInt(0).putInt(1).putInt(0).putInt(99).array();
		EReqUnknown decoded = (EReqUnknown) EPDC_Request.decodeRequest(unknown, s);
		assertArrayEquals(new byte[] { 0, 0, 0, 99 }, decoded.getUnknownBytes());
	}

	/** Builds a packet; offsets are patched in once the data they point to is placed */
	private static class Packet
	{
		/**
		 * fOut writes into fBytes, so fBytes.size() is always the current write position.
		 */
		final ByteArrayOutputStream fBytes = new ByteArrayOutputStream();
		final DataOutputStream fOut = new DataOutputStream(fBytes);
		final List<int[]> fOffsets = new ArrayList<int[]>();

		Packet i(int... values) throws IOException
		{
			for (int v : values)
				fOut.writeInt(v);
			return this;
		}

		Packet s(int value) throws IOException
		{
			fOut.writeShort(value);
			return this;
		}

		Packet b(int value) throws IOException
		{
			fOut.writeByte(value);
			return this;
		}

		/**
		 * A string is a two-byte length followed by its UTF-8 bytes, with no terminator.
		 */
		Packet str(String text) throws IOException
		{
			byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
			fOut.writeShort(utf8.length);
			fOut.write(utf8);
			return this;
		}

		/** Reserves an offset and returns its position */
		int slot() throws IOException
		{
			// Returns the position before the write; the four zero bytes stay until bytes()
			// patches them.
			int at = fBytes.size();
			fOut.writeInt(0);
			return at;
		}

		/** Points the offset reserved at position slot to the current end */
		Packet here(int slot)
		{
			// DataOutputStream cannot seek back, so the target is only recorded here and is
			// written later by bytes().
			fOffsets.add(new int[] { slot, fBytes.size() });
			return this;
		}

		byte[] bytes()
		{
			// Writes each recorded target into its slot as an absolute position from the start of
			// the packet; a slot never passed to here keeps 0.
			ByteBuffer bytes = ByteBuffer.wrap(fBytes.toByteArray());
			for (int[] offset : fOffsets)
				bytes.putInt(offset[0], offset[1]);
			return bytes.array();
		}
	}

	/** Change packet header: 4 ignored, type, total bytes (unused), total items, items here */
	private static Packet changePacket(int type, int totalItems, int items) throws IOException
	{
		return new Packet().i(0, type, 0, totalItems, items);
	}

	private static void frame(DataOutputStream stream, Packet packet) throws IOException
	{
		byte[] bytes = packet.bytes();
		// Each packet is preceded by its own four-byte length, so several packets can be read from
		// one stream in order.
		stream.writeInt(bytes.length);
		stream.write(bytes);
	}

	@Test
	void replyWithChangePacketsDecodesToTheValuesWritten() throws IOException
	{
		EPDC_EngineSession s = session();
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(wire);

		// prepare program reply: modules, storage, log and an unknown packet type
		Packet reply = new Packet().i(30, 0, 0x00100000 | 0x00800000 | 0x00004000 | 0x00000001);
		// Offsets count from the start of the packet. This slot sits at 12, after the 12-byte
		// header. After 16 bytes of fields and six more slots the end is at 56, so here(message)
		// records 12 pointing to 56.
		int message = reply.slot();
		reply.i(0, 0).i(7).s(1).s(0);
		int exception = reply.slot();
		int[] process = { reply.slot(), reply.slot(), reply.slot(), reply.slot(), reply.slot() };
		reply.here(message).str("Program loaded");
		reply.here(exception).str("none");
		String[] identity = { "1234", "/bin/prog", "profile", "12:00:00", "2024-01-01" };
		for (int i = 0; i < process.length; i++)
			reply.here(process[i]).str(identity[i]);
		frame(out, reply);

		// two modules in one packet, through its offset array
		Packet modules = changePacket(12, 2, 2);
		// The module packet holds an array of two offsets, one per module record.
		int[] moduleAt = { modules.slot(), modules.slot() };
		for (int m = 0; m < 2; m++)
		{
			// Each record starts with the byte 0x40 and the module ID; the test expects the first
			// record to read back as a new module.
			modules.here(moduleAt[m]).b(0x40).i(m + 1);
			int name = modules.slot();
			modules.i(0, 0).here(name).str("mod" + (m + 1));
		}
		frame(out, modules);

		// two storage items in two packets, each inline
		for (int id = 1; id <= 2; id++)
		{
			// Each packet holds one item out of two in total, so the decoder must gather items
			// from both packets; 16 and 4 read back as the first line offset and the unit count.
			Packet storage = changePacket(9, 2, 1).i(id).s(0x4000).s(0).i(16, 4, 1);
			int lines = storage.slot();
			storage.here(lines).i(3);
			int address = storage.slot();
			storage.i(2);
			int units = storage.slot();
			// For id 2 the address reads 0x1002, and the two unit strings follow it back to back.
			storage.here(address).str("0x100" + id).here(units).str("DEAD").str("BEEF");
			frame(out, storage);
		}

		// log lines; a line of an unknown type reads as null
		Packet log = changePacket(13, 1, 1).i(0, 3);
		int lines = log.slot();
		// Each line is a type byte, a flag byte and a string. The middle line has type 9 and
		// decodes to null, yet the third line still reads correctly.
		log.here(lines).b(2).b(0).str("hello").b(9).b(0).str("skip").b(1).b(0x80).str("cmd");
		frame(out, log);

		// A packet of type 99 with a three-int body leaves no trace in the decoded reply.
		frame(out, changePacket(99, 1, 1).i(1, 2, 3));

		// The whole stream decodes into one reply that carries both the prepare fields and every
		// change packet.
		EPDC_Reply decoded = EPDC_Reply.decodeReplyStream(new ByteArrayInputStream(wire.toByteArray()), 0, s, true);
		ERepPreparePgm prepare = (ERepPreparePgm) decoded;
		assertEquals("Program loaded", prepare.getMessageText());
		assertEquals(7, prepare.getThreadID());
		assertEquals(1, prepare.getWhyStop());
		assertEquals("none", prepare.getExceptionMsg());
		assertTrue(prepare.isStopInfoComplete());
		assertEquals(identity[0], prepare.getProcessId());
		assertEquals(identity[1], prepare.getQualifiedName());
		assertEquals(identity[2], prepare.getProfileName());
		assertEquals(identity[3], prepare.getTimeStamp());
		assertEquals(identity[4], prepare.getDateStamp());

		ECPModule[] mods = decoded.getModuleChanges();
		assertEquals(2, mods.length);
		assertEquals("mod2", mods[1].moduleName());
		assertEquals(2, mods[1].moduleID());
		assertTrue(mods[0].isNewModule());

		ECPStorage[] storage = decoded.getStorageChanges();
		assertEquals(2, storage.length);
		assertEquals(2, storage[1].id());
		assertTrue(storage[1].isNew());
		assertEquals(16, storage[1].getFirstLineOffset());
		assertEquals(4, storage[1].unitCount());
		assertEquals(3, storage[1].getLines()[0].getLineNumber());
		assertEquals("0x1002", storage[1].getLines()[0].getAddress());
		assertArrayEquals(new String[] { "DEAD", "BEEF" }, storage[1].getLines()[0].getStorage());

		EStdLogLine[] logLines = decoded.getLogChanges()[0].getLogLines();
		assertEquals(3, logLines.length);
		assertEquals(2, logLines[0].getLineType());
		assertEquals("hello", logLines[0].getLogLineString());
		assertNull(logLines[1]);
		assertEquals("cmd", logLines[2].getLogLineString());
		assertEquals(0, decoded.getThreadChanges().length);

		// an unknown reply code still decodes its header
		Packet header = new Packet().i(4242, 5, 0);
		int text = header.slot();
		header.i(0, 0).here(text).str("failed");
		ByteArrayOutputStream single = new ByteArrayOutputStream();
		frame(new DataOutputStream(single), header);
		EPDC_Reply basic = EPDC_Reply.decodeReplyStream(new ByteArrayInputStream(single.toByteArray()), 0, s, true);
		assertSame(EPDC_BasicReply.class, basic.getClass());
		assertEquals(4242, basic.getReplyCode());
		assertEquals(5, basic.getReturnCode());
		assertEquals("failed", basic.getMessageText());
		assertFalse(basic.hasChangePackets());

		// a secure version reply with a version error reports a failed sign-in
		ByteArrayOutputStream refused = new ByteArrayOutputStream();
		// The header's return code is 0, yet the decoded reply reports VERSION_AUTH_FAIL with a
		// fixed message, so the fields after the header decide the result.
		frame(new DataOutputStream(refused), new Packet().i(IEPDCConstants.Remote_VersionSecure, 0, 1, 306, 0));
		EPDC_Reply secure = EPDC_Reply.decodeReplyStream(new ByteArrayInputStream(refused.toByteArray()), 0, s, true);
		assertEquals(ERepVersion.VERSION_AUTH_FAIL, secure.getReturnCode());
		assertEquals("Authentication failed, please retry.", secure.getMessageText());
	}

	@Test
	void sessionTraceRecordRoundTripsThroughJAXB() throws IOException
	{
		EPDC_EngineSession s = session();
		// The message holds angle brackets and an ampersand, which must appear unchanged in the
		// dump after the JAXB round trip.
		EReqTraceInfoLog trace = new EReqTraceInfoLog(s, "logger.id", "step <over> & done");
		EPDC_Request decoded = EPDC_Request.decodeRequest(((EPDC_Request) trace).getPacketBytes(), s);
		// The trace record decodes as the general session trace class rather than the class that
		// wrote it.
		assertSame(EReqSessionTrace.class, decoded.getClass());
		String text = dump(decoded);
		assertTrue(text.contains("INFO: step <over> & done"), text);
		// The two dumps differ only in their description text.
		assertEquals(dump(trace).replace(EReqTraceInfoLog.DESCRIPTION, EReqSessionTrace.DESCRIPTION), text);
	}
}

// Part of a stand-in for the debug engine: one debug session, answering each client request with one reply.
package stubs.engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One debug session over one client connection. Requests are read one at a time and each is
 * answered with exactly one reply, followed by the change packets its changed_info bits announce.
 */
final class Session
{
	// ---- what the engine states about itself in the version and initialize replies ----
	static final int VERSION = 311;
	static final int ENGINE_ID = 1, ENGINE_OS = 10, ENGINE_HW = 1;
	static final int LANGUAGE = 1;
	static final String LANGUAGE_NAME = "Statements";
	static final int THREAD = 1;
	static final int VIEW_SOURCE = 1, VIEW_DISASSEMBLY = 2, NUM_VIEWS = 2;
	/** Representations, 1-based as on the wire. */
	static final String[] REPS = { null, "Decimal", "Hexadecimal", "Octal", "Binary" };
	/** The exceptions the engine knows, in the order of the initialize reply; a raised name outside the list counts as Other. */
	static final String[] EXCEPTIONS = { "Error", "Warning", "Other" };
	/** Types of TypesNumGet: 1 the variables' 8-byte integer, 2 a call frame shown as a structure. */
	static final int TYPE_INT = 1, TYPE_FRAME = 2;
	static final int RC_ERROR = 8, RC_AMBIGUOUS = 322;
	static final int ERROR_BODY = 128;
	/** The largest storage block one request may read. */
	static final int MAX_BLOCK = 1 << 20;

	/** FCT functions the engine implements (numbers as in the README's EFunctCustTable list). */
	static final int[] FCT = { 0 /* DebugInitialization */, 19 /* MultipleBreakpointRequests */, 20 /* EventContent */,
		25 /* Restart */, 26 /* ModuleAdd */, 27 /* ModuleRemove */, 28 /* ProcessAttach */, 29 /* ProcessDetach */, 32 /* ProcessDetachRelease */,
		37 /* LineBreakpoints */, 39 /* FunctionBreakpoints */, 40 /* AddressBreakpoints */, 41 /* Watchpoints */,
		35 /* EngineSearchPathUpdate */, 42 /* ModuleLoadBreakpoints */, 44 /* BreakpointEnableDisable */, 45 /* BreakpointModify */, 46 /* DeferredBreakpoints */,
		47 /* EntryBreakpointsAutoSet */, 48 /* ConditionalBreakpoints */, 49 /* Monitor8Bytes */, 55 /* BreakpointThreads */, 56 /* BreakpointFrequency */,
		69 /* MonitorEnableDisable */, 70 /* MonitorAnyLocals */, 72 /* GlobalList */, 74 /* MonitoringExpressions */, 75 /* NewMonitorFormat */,
		76 /* GetNodeExpression */, 77 /* MonitorLocalVariables */, 78 /* MonitorRegisters */, 79 /* MonitorStack */,
		80 /* MonitorStorage */, 81 /* CommandLog */, 82 /* HiddenCommandLog */, 83 /* ProgramIO */, 84 /* ModulesView */,
		85 /* ThreadFreezeThaw */, 86 /* StepOver */, 87 /* StepInto */, 88 /* StepDebug */, 89 /* StepReturn */, 90 /* RunToLocation */,
		91 /* JumpToLocation */, 92 /* Halt */, 95 /* ExceptionFilter */, 96 /* ExceptionExamine */, 97 /* ExceptionStep */,
		98 /* ExceptionRun */ };

	private static final Pattern CONDITION = Pattern.compile(
		"\\s*(-?[0-9]+|[A-Za-z_][A-Za-z0-9_]*)\\s*(?:(==|!=|<=|>=|<|>|\\+|-)\\s*(-?[0-9]+|[A-Za-z_][A-Za-z0-9_]*)\\s*)?");

	/** A breakpoint as set by the client. */
	static final class Bp
	{
		int id, type, attr, every, from, to, thread, entryId, hits;
		boolean enabled;
		String varPtr, module, part, file, condition, stmt;
		int[] condContext = new int[4];
		Program prog; // resolved location (line, address and entry breakpoints), null while deferred
		int line;
		Program.Func func; // entry breakpoints
		Debuggee.Frame watchFrame; // watch breakpoints
		String watchName;
		boolean ambiguous; // the line is in more than one entry, and the request chose none
	}

	/** A monitored expression, or a local variable of the monitored frame. */
	static final class Monitor
	{
		int id, type, rep = 1;
		boolean enabled = true;
		String expr;
		Debuggee.Frame frame; // evaluation frame; a frame no longer active means the top frame
		String value; // last value text sent; null for a frame structure
		List<String> members; // frame structure: member names when last sent
		Map<String, String> shown = new LinkedHashMap<>(); // frame structure: members sent, with their value text
		Map<String, Integer> memberReps = new LinkedHashMap<>();
	}

	private final File dir;
	private DataInputStream in;
	private DataOutputStream out;

	private boolean initialized;
	private Debuggee proc;
	private int nextModuleId = 1;
	private final List<Program> pendingModules = new ArrayList<>();
	private final int[] exceptionStatus = { 1, 0, 1 };
	private final TreeMap<Integer, Bp> bps = new TreeMap<>();
	private int nextBpId = 1;
	private final TreeMap<Integer, Monitor> monitors = new TreeMap<>();
	private int nextMonitorId = 1;
	private int nextEntryId = 1;
	// locals: the frame monitored (null: the top frame), its locals by name
	private boolean localsOn;
	private Debuggee.Frame localsFrame, localsShownFrame;
	private final Map<String, Monitor> locals = new LinkedHashMap<>();
	private boolean stackOn, registersOn;
	private Map<String, String> registersShown = new LinkedHashMap<>();
	/**
	 * Folders searched for program files after the engine's own: the engine's one preference, set by
	 * the initialize request, a search path update, the engine settings or the startup event content.
	 */
	private String searchPath;
	private final Map<Integer, List<String[]>> eventContent = new TreeMap<>();
	private String lastExceptionMessage;
	private boolean terminated;
	private Thread running; // the execute being run, until its reply has gone out
	private volatile boolean executing; // the execute being run has not stopped yet
	private boolean frozen; // the thread is frozen: it stays stopped
	private boolean reconnecting; // this connection takes over the program of a lost one, until ReSync
	private boolean entryAutoSet;
	private boolean ambiguous; // a location of the breakpoint request in hand is ambiguous

	Session(Socket socket, File dir) throws IOException
	{
		this.dir = dir;
		this.in = new DataInputStream(socket.getInputStream());
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	/**
	 * Takes over a new connection after the last one was lost with a program loaded: the version
	 * reply then says reconnect (2), and the ReSync request (78) gets the program's state.
	 */
	Session reconnect(Socket socket) throws IOException
	{
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
		reconnecting = true;
		return this;
	}

	/**
	 * Whether the program outlives the connection just served: it was lost without TerminateDE while
	 * a program is loaded. What the client set up for the program goes with the connection.
	 */
	boolean keepsProgram()
	{
		if (terminated || proc == null || proc.ended)
			return false;
		dropClientState();
		return true;
	}

	/**
	 * Serves requests until the client ends the engine or closes the connection. An execute runs on
	 * its own thread, so that a halt (204) can stop it; every other request waits until the run has
	 * stopped and its reply has gone out, so the replies keep the order of the requests.
	 */
	void serve() throws IOException
	{
		try
		{
			while (!terminated)
			{
				byte[] b;
				try
				{
					b = Wire.readPacket(in);
				}
				catch (EOFException e)
				{
					return;
				}
				int code = new Wire.In(b, 0).i();
				log("request " + code + " (" + b.length + " bytes)");
				if (code == 204 && running != null)
					proc.halt = true;
				finishRun();
				if (code == 2 && proc != null)
				{
					proc.halt = false;
					executing = true;
					running = new Thread(() -> {
						try
						{
							answer(code, b);
						}
						catch (IOException e)
						{
							log("reply to execute lost: " + e);
						}
					}, "stand-in execute");
					running.start();
				}
				else
					answer(code, b);
			}
		}
		finally
		{
			if (executing)
				terminated = true; // the program ends with it, as a terminate ends it
			if (running != null)
				proc.halt = true; // the connection is gone: the program stops
			finishRun();
		}
	}

	/** Waits until the execute being run has stopped and sent its reply. */
	private void finishRun()
	{
		if (running == null)
			return;
		try
		{
			running.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		running = null;
	}

	private void answer(int code, byte[] b) throws IOException
	{
		Reply r;
		try
		{
			r = handle(code, b);
		}
		catch (IOException | RuntimeException e)
		{
			r = error(code, "Request " + code + " failed: " + e.getMessage());
		}
		executing = false; // an execute has stopped the program by now
		send(r);
	}

	static void log(String s)
	{
		System.out.println("[stand-in engine] " + s);
	}

	// =====================================================================================
	// replies

	/** A reply under construction: the 24-byte header, the body, and the change packets by type. */
	private static final class Reply
	{
		final int code;
		int rc;
		String message;
		final Wire.Out o = new Wire.Out();
		final int rcSlot, infoSlot, msgSlot, totalSlot;
		final boolean version; // version replies have their own short header
		final TreeMap<Integer, List<Consumer<Wire.Out>>> packets = new TreeMap<>();

		Reply(int code)
		{
			this(code, false);
		}

		Reply(int code, boolean version)
		{
			this.code = code;
			this.version = version;
			o.i(code);
			if (version)
			{
				totalSlot = o.slot();
				rcSlot = o.slot();
				infoSlot = msgSlot = -1;
			}
			else
			{
				rcSlot = o.slot();
				infoSlot = o.slot();
				msgSlot = o.slot();
				o.i(0);
				totalSlot = o.slot();
			}
		}

		void add(int type, Consumer<Wire.Out> item)
		{
			packets.computeIfAbsent(type, t -> new ArrayList<>()).add(item);
		}
	}

	/**
	 * An error reply: a non-zero return code and a message. Its body is zero-filled (counts 0,
	 * offsets absent) and long enough for the fixed fields every reply decoder reads.
	 */
	private static Reply error(int code, String message)
	{
		Reply r = new Reply(code, code == 66 || code == 79);
		r.rc = RC_ERROR;
		r.message = message;
		if (r.version)
			r.o.i(VERSION).str(message);
		else
			r.o.zeros(ERROR_BODY);
		return r;
	}

	private static int bit(int type)
	{
		switch (type)
		{
			case 1: return 0x80000000;
			case 2: return 0x40000000;
			case 3: return 0x20000000;
			case 4: return 0x10000000;
			case 9: return 0x00800000;
			case 10: return 0x00400000;
			case 12: return 0x00100000;
			case 13: return 0x00004000;
			case 14: return 0x00040000;
			case 17: return 0x00008000;
			default: throw new IllegalArgumentException("no changed_info bit for packet type " + type);
		}
	}

	private void send(Reply r) throws IOException
	{
		Wire.Out o = r.o;
		o.flush();
		int info = 0;
		if (!r.version)
		{
			if (r.message != null)
			{
				o.here(r.msgSlot);
				o.strHere(r.message);
			}
			for (int type : r.packets.keySet())
				info |= bit(type);
			o.put(r.infoSlot, info);
		}
		o.put(r.rcSlot, r.rc);
		o.put(r.totalSlot, o.size());
		Wire.writePacket(out, o.toBytes());
		for (Map.Entry<Integer, List<Consumer<Wire.Out>>> e : r.packets.entrySet())
		{
			List<Consumer<Wire.Out>> items = e.getValue();
			Wire.Out p = new Wire.Out();
			p.i(0).i(e.getKey());
			int total = p.slot();
			p.i(items.size()).i(items.size());
			if (items.size() == 1)
				items.get(0).accept(p);
			else
				for (Consumer<Wire.Out> item : items)
					p.later(item);
			p.flush();
			p.put(total, p.size());
			Wire.writePacket(out, p.toBytes());
		}
		out.flush();
		log("reply " + r.code + " rc " + r.rc + (r.message != null ? " \"" + r.message + "\"" : "") + " packets " + r.packets.keySet());
	}

	// =====================================================================================
	// dispatch

	private Reply handle(int code, byte[] b) throws IOException
	{
		if (code == 66)
			return version(code, reconnecting);
		if (code == 79)
			return secureVersion(new Wire.In(b, 12));
		Wire.In q = new Wire.In(b, 20);
		if (!initialized && code != 29 && code != 42)
			return error(code, "The engine is not initialized");
		switch (code)
		{
			case 29: return initialize(29, q);
			case 78: return resync(q);
			case 42: terminated = true; return new Reply(42);
			case 30: return prepare(q);
			case 46: return attach(code, q, true);
			case 49: return attach(code, q, false);
			case 48: return processList();
			case 219: return processColumns();
			case 221: return putSettings(q.ext());
			case 231: return searchPathUpdate(q);
			case 220: return settings(220);
			case 229: return getEventContent(q);
			case 230: return putEventContent(q);
			case 21: return exceptionStatus(q);
			case 209: return types();
			case 216: return registerGroups();
			case 218: return stackColumns();
			default: break;
		}
		if (proc == null)
			return error(code, "No program is being debugged");
		switch (code)
		{
			case 31: return start();
			case 2: return execute(q);
			case 204: return new Reply(204); // a run it halts has stopped and replied before this reply
			case 26: return freeze(26, q.i(), true);
			case 27: return freeze(27, q.i(), false);
			case 8: return partGet(q);
			case 17: return partOpen(q);
			case 10: return entrySearch(q);
			case 43: return entryWhere(q);
			case 50: return contextConvert(q);
			case 211: return contextQual(q);
			case 13: stackOn = true; return addStack(new Reply(13), 2);
			case 14: stackOn = false; return new Reply(14);
			case 15: return stackBuildView(q);
			case 1: return breakpointLocation(b);
			case 35: return breakpointEvent(q);
			case 34: return breakpointState(code, q.i(), 1);
			case 36: return breakpointState(code, q.i(), 0);
			case 37: return breakpointState(code, q.i(), -1);
			case 38: return entryAutoSet(q.i());
			case 40: return localsOn(q);
			case 41: localsOn = false; locals.clear(); localsFrame = localsShownFrame = null; return new Reply(41);
			case 3: return expression(q);
			case 69: return globals();
			case 4: return monitorEnable(code, q.i(), false);
			case 5: return monitorEnable(code, q.i(), true);
			case 6: return monitorFree(q.i());
			case 7: return valueModify(q);
			case 9: return repChange(q);
			case 11: return subTree(q);
			case 12: return new Reply(12); // the client drops the children itself
			case 232: return nodeExpression(q);
			case 55: q.i(); q.i(); return registersMonitor(55); // thread, group: the one of each
			case 28: { Reply r = new Reply(28); r.o.zeros(8); return r; } // the part's files are verified at load
			case 56: registersOn = false; registersShown.clear(); return new Reply(56);
			case 71: return storageGet(q);
			case 72: return storagePut(q);
			case 73: return storageAddress(q);
			case 20: return new Reply(20);
			case 67: return error(67, "The program reads no input");
			case 44: return commandLog(q, 1);
			case 77: return commandLog(q, 6);
			case 22: return moduleAdd(q);
			case 23: return moduleRemove(q);
			case 47: return detach();
			case 25: return terminateProgram();
			default:
				return error(code, "Request " + code + " is not supported by this engine");
		}
	}

	// =====================================================================================
	// connect, initialize, programs

	/** Version and secure version: this engine's level, 311; it asks for no authentication. */
	private static Reply version(int code, boolean reconnect)
	{
		Reply r = new Reply(code, true);
		r.rc = reconnect ? 2 : 0;
		r.o.i(VERSION).i(0);
		return r;
	}

	/**
	 * The version request with a user id and password (79), answered as 66 for any user id that is
	 * not empty: this engine has no users of its own. The password is read, never logged.
	 */
	private Reply secureVersion(Wire.In q)
	{
		String userId = q.str();
		q.str(); // the password
		log("secure version request for user " + userId);
		if (userId == null || userId.isEmpty())
		{
			Reply r = new Reply(79, true);
			r.rc = 3; // authentication failed
			r.o.i(VERSION).str("The engine needs a user id to authenticate the session");
			return r;
		}
		return version(79, reconnecting);
	}

	private Reply initialize(int code, Wire.In q)
	{
		if (initialized)
			return error(code, "The engine is already initialized");
		initialized = true;
		q.skip(8); // language, reserved, front end FCT
		q.str(); // product prefix
		q.str(); // arguments
		searchPath = q.str();
		Reply r = new Reply(code);
		Wire.Out o = r.o;
		o.str("Stand-in engine");
		o.s(ENGINE_ID).b(ENGINE_HW).b(ENGINE_OS);
		o.i(0); // default settings: no date breakpoints, no entry auto-set
		o.str(null).str("1.0").str(System.getProperty("os.name") + " " + System.getProperty("os.version"));
		o.i(0);
		o.s(NUM_VIEWS).s(REPS.length - 1).i(1).i(EXCEPTIONS.length);
		o.i(0).b(0).zeros(3);
		o.later(v -> {
			// ERepGetViews records: kind, flags (0x80 prefix area, 0x40 monitor capable, 0x20 line breakpoints), name
			v.s(2).b(0x60).b(0).str("Source");
			v.s(4).b(0xE0).b(0).str("Disassembly");
		});
		o.later(v -> {
			for (int i = 1; i < REPS.length; i++)
				v.strHere(REPS[i]);
		});
		o.later(v -> v.i(LANGUAGE).str(LANGUAGE_NAME));
		o.later(v -> {
			for (int i = 0; i < EXCEPTIONS.length; i++)
				v.i(exceptionStatus[i]).str(EXCEPTIONS[i]);
		});
		o.i(0).i(0).zeros(8);
		r.add(17, p -> {
			int[] words = new int[4];
			for (int f : FCT)
				words[f / 32] |= 0x80000000 >>> (f % 32);
			for (int w : words)
				p.i(w);
		});
		return r;
	}

	/** ReSync after a reconnect: the initialize reply, with the kept program's modules, parts and thread. */
	private Reply resync(Wire.In q)
	{
		if (!reconnecting)
			return error(78, "There is no program to reconnect to");
		reconnecting = false;
		initialized = false;
		Reply r = initialize(78, q);
		for (Program p : proc.modules)
		{
			addModule(r, p, 0x40 | 0x08);
			addPart(r, p, 0x20 | 0x40);
		}
		addThread(r, Debuggee.STEP, null, null);
		return r;
	}

	/** The program files in the folder, sorted: the processes this engine lists. */
	private File[] programFiles()
	{
		File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".prog"));
		if (files == null)
			files = new File[0];
		Arrays.sort(files);
		return files;
	}

	private File resolve(String name)
	{
		if (name == null || name.trim().isEmpty())
			return null;
		List<String> folders = new ArrayList<>(List.of(dir.getPath()));
		if (searchPath != null)
			folders.addAll(Arrays.asList(searchPath.split(File.pathSeparator)));
		for (String folder : folders)
		{
			File f = new File(name.trim());
			if (!f.isAbsolute())
				f = new File(folder, name.trim());
			if (!f.isFile() && !name.endsWith(".prog"))
				f = new File(f.getPath() + ".prog");
			if (f.isFile())
				return f;
		}
		return null;
	}

	private Reply prepare(Wire.In q) throws IOException
	{
		q.u8(); // language
		q.u8(); // flags: the thread always stops at the main's first line
		q.skip(2);
		String name = q.str();
		return load(30, resolve(name), name);
	}

	private Reply attach(int code, Wire.In q, boolean byId) throws IOException
	{
		File[] files = programFiles();
		int index;
		if (byId)
		{
			String pid = q.str();
			try
			{
				index = Integer.parseInt(pid == null ? "" : pid.trim());
			}
			catch (NumberFormatException e)
			{
				return error(code, "No process " + pid);
			}
		}
		else
			index = q.i();
		// Attaching here picks a position in that file list, not a running process. It then loads
		// the file from the start, as prepare does. A debug engine instead attaches to a process
		// that is already running and takes it in its current state.
		if (index < 1 || index > files.length)
			return error(code, "No process " + index);
		return load(code, files[index - 1], files[index - 1].getName());
	}

	/** Prepare or attach: loads the program and stops at the main's first line. */
	private Reply load(int code, File file, String name) throws IOException
	{
		if (proc != null)
			return error(code, "A program is already being debugged");
		if (file == null)
			return error(code, "Program file not found: " + name);
		Program p = new Program(file.getCanonicalFile(), nextModuleId);
		if (p.mainEntry == 0)
			return error(code, file.getName() + " has no executable line outside its functions");
		nextModuleId++;
		assignEntryIds(p);
		String pid = "0";
		File[] files = programFiles();
		for (int i = 0; i < files.length; i++)
			if (files[i].getCanonicalFile().equals(p.file))
				pid = String.valueOf(i + 1);
		proc = new Debuggee(p);
		Reply r = new Reply(code);
		Date stamp = new Date(p.file.lastModified());
		r.o.i(THREAD).s(0).s(0).str(null).str(pid).str(p.file.getPath()).str(null)
			.str(new SimpleDateFormat("HH:mm:ss").format(stamp)).str(new SimpleDateFormat("yyyy-MM-dd").format(stamp));
		addModule(r, p, 0x40 | 0x08);
		addPart(r, p, 0x20 | 0x40);
		addThread(r, Debuggee.STEP, null, null);
		return r;
	}

	private void assignEntryIds(Program p)
	{
		for (Program.Func f : p.funcs.values())
			f.entryId = nextEntryId++;
	}

	private Reply start()
	{
		if (proc.started)
			return error(31, "The program has already started");
		Reply r = new Reply(31);
		r.o.i(THREAD).s(0).str(null);
		addThread(r, Debuggee.STEP, null, null);
		return r;
	}

	private Reply processList()
	{
		// The processes listed here are the program files in the engine's folder, numbered from 1
		// in sorted name order. A debug engine lists the system's running processes instead. The
		// same 1-based numbering is what attach by id or by index looks up, and what load reports
		// back as the process id.
		File[] files = programFiles();
		Reply r = new Reply(48);
		r.o.i(files.length).i(2);
		for (int i = 0; i < files.length; i++)
		{
			String id = String.valueOf(i + 1), name = files[i].getName();
			if (files.length == 1)
				r.o.strHere(id).strHere(name);
			else
				r.o.later(v -> v.strHere(id).strHere(name));
		}
		return r;
	}

	private Reply processColumns()
	{
		Reply r = new Reply(219);
		r.o.i(2).later(v -> {
			v.i(1).str("ID").i(0).i(0);
			v.i(2).str("Program").i(0).i(0);
		});
		return r;
	}

	/** Freeze or thaw: a frozen thread stays stopped; its state in the thread packet is 1 (disabled). */
	private Reply freeze(int code, int thread, boolean freeze)
	{
		if (thread != THREAD)
			return error(code, "No thread " + thread);
		frozen = freeze;
		Reply r = new Reply(code);
		addThread(r, Debuggee.STEP, null, null);
		return r;
	}

	private Reply detach()
	{
		Reply r = new Reply(47);
		r.o.s(0).str(null);
		endProcess();
		return r;
	}

	private Reply terminateProgram()
	{
		Reply r = new Reply(25);
		proc.ended = true;
		addThread(r, Debuggee.ENDED, null, null);
		addOutput(r);
		endProcess();
		return r;
	}

	private void endProcess()
	{
		proc = null;
		frozen = false;
		pendingModules.clear();
		dropClientState();
	}

	/** Drops what the client set up for the program: monitors, locals, stack and register monitoring, breakpoints. */
	private void dropClientState()
	{
		monitors.clear();
		locals.clear();
		localsOn = stackOn = registersOn = false;
		localsFrame = localsShownFrame = null;
		bps.clear(); // breakpoints belong to the process
	}

	/** The engine settings document: its preferences as setting elements. */
	private Reply settings(int code)
	{
		Reply r = new Reply(code);
		r.o.ext("<settings><setting name=\"searchPath\" value=\"" + xmlText(searchPath == null ? "" : searchPath) + "\"/></settings>");
		return r;
	}

	private Reply putSettings(String xml) throws IOException
	{
		try
		{
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName("setting");
			for (int i = 0; i < list.getLength(); i++)
				preference(((Element) list.item(i)).getAttribute("name"), ((Element) list.item(i)).getAttribute("value"));
		}
		catch (SAXException | ParserConfigurationException e)
		{
			return error(221, "Not a settings document: " + e.getMessage());
		}
		return settings(221);
	}

	/** Sets one of the engine's preferences; other names are ignored. */
	private void preference(String name, String value)
	{
		if ("searchPath".equals(name))
			searchPath = value == null || value.isEmpty() ? null : value;
	}

	/** Replaces the search path; the reply gives the path now in use. */
	private Reply searchPathUpdate(Wire.In q)
	{
		q.i(); // reserved
		searchPath = q.ext();
		Reply r = new Reply(231);
		r.o.i(0).ext(searchPath);
		return r;
	}

	private Reply putEventContent(Wire.In q)
	{
		int type = q.s16();
		q.skip(2);
		int n = q.i();
		int off = q.i();
		List<String[]> fields = eventContent.computeIfAbsent(type, t -> new ArrayList<>());
		Wire.In a = q.at(off);
		for (int i = 0; i < n; i++)
		{
			String name = a.strHere(), value = a.strHere();
			fields.removeIf(f -> f[0].equals(name));
			fields.add(new String[] { name, value });
			if (type == 300) // startup attributes: the engine's preferences among them apply
				preference(name, value);
		}
		Reply r = new Reply(230);
		r.o.i(THREAD).s(0).str(null).i(0);
		r.o.s(type).s(0).i(fields.size());
		r.o.later(v -> {
			for (String[] f : fields)
				v.strHere(f[0]).strHere(f[1]);
		});
		return r;
	}

	private Reply getEventContent(Wire.In q)
	{
		int type = q.s16();
		List<String[]> fields = eventContent.get(type);
		if (type == 301) // the preference page: the engine's preferences and their values
			fields = List.<String[]>of(new String[] { "searchPath", searchPath == null ? "" : searchPath });
		StringBuilder xml = new StringBuilder();
		if (fields != null)
		{
			xml.append("<event type=\"").append(type).append("\">");
			for (String[] f : fields)
				xml.append("<field name=\"").append(xmlText(f[0])).append("\" value=\"").append(xmlText(f[1])).append("\"/>");
			xml.append("</event>");
		}
		Reply r = new Reply(229);
		r.o.s(type).s(0).ext(xml.toString());
		return r;
	}

	private static String xmlText(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private Reply exceptionStatus(Wire.In q)
	{
		int n = q.i();
		for (int i = 0; i < n; i++)
		{
			int s = q.i();
			if (i < exceptionStatus.length)
				exceptionStatus[i] = s;
		}
		return new Reply(21);
	}

	private Reply types()
	{
		Reply r = new Reply(209);
		r.o.i(2);
		r.o.later(v -> v.i(TYPE_INT).str("long").s(1).s(4).s(1).s(2).s(3).s(4));
		r.o.later(v -> v.i(TYPE_FRAME).str("frame").s(0).s(0));
		return r;
	}

	// ---- modules ----

	private Reply moduleAdd(Wire.In q) throws IOException
	{
		q.i(); // type
		String name = q.str();
		File f = resolve(name);
		if (f == null)
			return error(22, "Program file not found: " + name);
		f = f.getCanonicalFile();
		for (Program p : proc.modules)
			if (p.file.equals(f))
				return error(22, "Module " + p.moduleName + " is already loaded");
		for (Program p : pendingModules)
			if (p.file.equals(f))
				return error(22, "Module " + p.moduleName + " is already being added");
		Program p = new Program(f, nextModuleId++);
		assignEntryIds(p);
		pendingModules.add(p); // the debuggee loads it when it next runs
		return new Reply(22);
	}

	private Reply moduleRemove(Wire.In q)
	{
		int id = q.i();
		Program p = proc.module(id);
		if (p == null)
			return error(23, "No module " + id);
		if (p == proc.main())
			return error(23, "The program's own module cannot be removed");
		for (Debuggee.Frame f : proc.frames)
			if (f.prog == p)
				return error(23, "Module " + p.moduleName + " has an active call");
		proc.modules.remove(p);
		Reply r = new Reply(23);
		addModule(r, p, 0x20);
		addPart(r, p, 0x10);
		for (Bp bp : new ArrayList<>(bps.values()))
			if (bp.prog == p || (bp.func != null && p.funcs.get(bp.func.name) == bp.func))
			{
				bps.remove(bp.id);
				r.add(2, o -> writeBp(o, bp, 0x8000));
			}
		return r;
	}

	/** Load breakpoint ids that name a module just loaded; resolves deferred breakpoints for it. */
	private List<Integer> moduleLoaded(Program p)
	{
		List<Integer> hit = new ArrayList<>();
		for (Bp bp : bps.values())
		{
			if (bp.type == 5 && bp.enabled && (p.moduleName.equalsIgnoreCase(bp.varPtr) || p.file.getName().equalsIgnoreCase(bp.varPtr)) && frequency(bp))
				hit.add(bp.id);
			if (bp.prog == null && bp.func == null && bp.type != 5 && bp.type != 6)
				resolve(bp, false);
		}
		return hit;
	}

	// =====================================================================================
	// change packets

	private void addModule(Reply r, Program p, int flags)
	{
		r.add(12, o -> o.b(flags).i(p.moduleId).str(p.moduleName).str(p.file.getPath()).str(null));
	}

	private void addPart(Reply r, Program p, int attr)
	{
		r.add(1, o -> {
			o.s(p.moduleId).b(attr).b(LANGUAGE).zeros(4).str(p.file.getName()).str(p.file.getName()).str(p.file.getPath()).i(p.moduleId);
			int width = 1;
			for (int i = 1; i <= p.lineCount(); i++)
				width = Math.max(width, Math.max(p.lines.get(i - 1).length(), p.disassemblyText(i).length()));
			for (int v = 1; v <= NUM_VIEWS; v++)
			{
				// EViewData (prefix length: the disassembly address), then its one EViewFile
				o.s(1).b(v == VIEW_DISASSEMBLY ? 8 : 0).b(0).b(0x80).b(0);
				o.i(width).i(1).i(p.lineCount()).str(v == VIEW_SOURCE ? p.file.getPath() : p.moduleName)
					.str(v == VIEW_SOURCE ? p.file.getName() : p.moduleName).b(0x80).zeros(3);
			}
		});
	}

	private static int why(int reason)
	{
		switch (reason)
		{
			case Debuggee.BREAKPOINT: return 1;
			case Debuggee.WATCH: return 2;
			case Debuggee.EXCEPTION: return 5;
			case Debuggee.ENDED: return 3;
			default: return 0;
		}
	}

	private void addThread(Reply r, int reason, String message, List<Integer> breakpoints)
	{
		boolean ended = proc.ended;
		Debuggee.Frame f = proc.top();
		List<Integer> bpl = breakpoints == null ? new ArrayList<>() : breakpoints;
		r.add(3, o -> {
			// Each thread packet describes only the one thread, THREAD, because the program runs
			// on a single thread here. A debug engine reports every thread of the process in its
			// own item.
			o.s(2).s(ended ? 2 : frozen ? 1 : 0).zeros(8).i(THREAD);
			o.s(why(reason)).s(0).str(message);
			o.later(v -> {
				v.i(bpl.size());
				for (int id : bpl)
					v.i(id);
			});
			o.b(1).zeros(3).i(0).str("main");
			o.b(2).zeros(3).i(0).str(ended ? "terminated" : frozen ? "frozen" : "stopped");
			for (int v = 1; v <= NUM_VIEWS; v++)
				if (ended)
					o.view(0, 0, 0, 0);
				else
					o.view(f.prog.moduleId, v, 1, f.line);
		});
	}

	/** The stack packet: every frame, oldest (the main) first. Status 2 new, 4 changed. */
	private Reply addStack(Reply r, int status)
	{
		List<Debuggee.Frame> frames = new ArrayList<>(proc.frames);
		r.add(10, o -> {
			o.i(THREAD).i(frames.size()).i(1).i(status);
			if (frames.size() == 1)
				writeStackEntry(o, frames.get(0), 0);
			else
				for (int i = 0; i < frames.size(); i++)
				{
					int index = i;
					o.later(v -> writeStackEntry(v, frames.get(index), index));
				}
		});
		return r;
	}

	private void writeStackEntry(Wire.Out o, Debuggee.Frame f, int index)
	{
		String[] columns = { f.name(), f.prog.file.getName(), String.valueOf(f.line), String.format("%08X", proc.frameBase(index)) };
		o.i(f.id).i(0).str(null).i(columns.length);
		o.later(v -> {
			for (String c : columns)
				v.strHere(c);
		});
		for (int v = 1; v <= NUM_VIEWS; v++)
			o.view(f.prog.moduleId, v, 1, f.line);
	}

	private Reply stackColumns()
	{
		String[] names = { "Function", "Part", "Line", "Stack Frame" };
		Reply r = new Reply(218);
		r.o.i(names.length).later(v -> {
			for (int i = 0; i < names.length; i++)
				v.i(i + 1).str(names[i]).i(0).i(0);
		});
		r.o.i(3).i(1).i(2).i(3);
		return r;
	}

	private Reply stackBuildView(Wire.In q)
	{
		q.i(); // thread
		int id = q.i();
		for (Debuggee.Frame f : proc.frames)
			if (f.id == id)
			{
				Reply r = new Reply(15);
				r.o.view(f.prog.moduleId, VIEW_SOURCE, 1, f.line);
				return r;
			}
		return error(15, "No stack frame " + id);
	}

	private void addOutput(Reply r)
	{
		if (proc == null || proc.output.isEmpty())
			return;
		List<String> lines = new ArrayList<>(proc.output);
		proc.output.clear();
		addLog(r, 2, lines);
	}

	private static void addLog(Reply r, int type, List<String> lines)
	{
		r.add(13, o -> {
			o.i(0).i(lines.size());
			o.later(v -> {
				for (String s : lines)
					v.b(type).b(0).strHere(s);
			});
		});
	}

	// =====================================================================================
	// source, entries, contexts

	private Program part(int id)
	{
		Program p = proc.module(id);
		if (p == null)
			throw new IllegalArgumentException("no part " + id);
		return p;
	}

	private Reply partGet(Wire.In q)
	{
		Program p = part(q.i());
		int view = q.i();
		q.i(); // file index: one file a view
		int start = Math.max(1, q.i());
		int count = q.i();
		int end = Math.min(p.lineCount(), start + count - 1);
		int n = Math.max(0, end - start + 1);
		Reply r = new Reply(8);
		r.o.i(n);
		for (int line = start; line <= end; line++)
		{
			int l = line;
			Consumer<Wire.Out> item = o -> o.b(p.isExecutable(l) ? 0x80 : 0)
				.str(view == VIEW_DISASSEMBLY ? p.disassemblyText(l) : p.lines.get(l - 1));
			if (n == 1)
				item.accept(r.o);
			else
				r.o.later(item);
		}
		return r;
	}

	private Reply partOpen(Wire.In q)
	{
		int module = q.i();
		String name = q.str();
		List<Integer> ids = new ArrayList<>();
		for (Program p : proc.modules)
			if ((module == 0 || module == p.moduleId) && name != null
				&& (name.equalsIgnoreCase(p.file.getName()) || name.equalsIgnoreCase(p.moduleName) || p.file.getPath().endsWith(name)))
				ids.add(p.moduleId);
		if (ids.isEmpty())
			return error(17, "No part " + name);
		Reply r = new Reply(17);
		r.o.s(ids.size());
		for (int id : ids)
			r.o.s(id);
		return r;
	}

	private Reply entrySearch(Wire.In q)
	{
		Program p = part(q.i());
		List<Program.Func> fs = new ArrayList<>(p.funcs.values());
		Reply r = new Reply(10);
		r.o.i(fs.size());
		for (Program.Func f : fs)
		{
			Consumer<Wire.Out> item = o -> o.i(f.entryId).str(f.name).str(null)
				.view(p.moduleId, VIEW_SOURCE, 1, f.entryLine != 0 ? f.entryLine : f.defLine);
			if (fs.size() == 1)
				item.accept(r.o);
			else
				r.o.later(item);
		}
		return r;
	}

	private Object[] entry(int id)
	{
		for (Program p : proc.modules)
			for (Program.Func f : p.funcs.values())
				if (f.entryId == id)
					return new Object[] { p, f };
		return null;
	}

	private Reply entryWhere(Wire.In q)
	{
		Object[] e = entry(q.i());
		if (e == null)
			return error(43, "No such entry");
		Program p = (Program) e[0];
		Program.Func f = (Program.Func) e[1];
		Reply r = new Reply(43);
		r.o.i(0);
		for (int v = 1; v <= NUM_VIEWS; v++)
			r.o.view(p.moduleId, v, 1, f.entryLine != 0 ? f.entryLine : f.defLine);
		return r;
	}

	private Reply contextConvert(Wire.In q)
	{
		int[] view = q.view();
		int target = q.u16();
		part(view[0]);
		if (target < 1 || target > NUM_VIEWS)
			return error(50, "No view " + target);
		Reply r = new Reply(50);
		r.o.view(view[0], target, 1, view[3]);
		return r;
	}

	private Reply contextQual(Wire.In q)
	{
		int[] view = q.view();
		Program p = part(view[0]);
		Program.Func f = view[3] >= 1 && view[3] <= p.lineCount() ? p.owner[view[3]] : null;
		Reply r = new Reply(211);
		if (f == null)
			r.o.i(0);
		else
			r.o.i(f.entries.size()).later(v -> {
				for (Program.Func e : f.entries)
					v.i(e.entryId);
			});
		return r;
	}

	// =====================================================================================
	// execution

	private Reply execute(Wire.In q)
	{
		q.i(); // thread: the one thread
		int how = q.u8();
		q.skip(1);
		int[] view = q.view();
		if (proc.ended)
			return error(2, "The program has ended");
		if (frozen)
			return error(2, "Thread " + THREAD + " is frozen");
		Debuggee.Stop stop = null;
		Reply r = new Reply(2);
		// modules added since the last run are loaded first; a load breakpoint stops right there
		List<Integer> loadHits = new ArrayList<>();
		for (Program p : pendingModules)
		{
			proc.modules.add(p);
			addModule(r, p, 0x40 | 0x08);
			addPart(r, p, 0x20 | 0x40);
			if (entryAutoSet)
				autoSetEntries(p, r);
			loadHits.addAll(moduleLoaded(p));
		}
		pendingModules.clear();
		addBreakpointChanges(r);
		if (!loadHits.isEmpty())
			stop = new Debuggee.Stop(Debuggee.BREAKPOINT, null, loadHits);
		else
		{
			Stops stops = new Stops();
			switch (how)
			{
				case 1: case 3: case 10: stop = proc.run(Debuggee.INTO, null, 0, stops); break;
				case 2: stop = proc.run(Debuggee.OVER, null, 0, stops); break;
				case 4: stop = proc.run(Debuggee.RETURN, null, 0, stops); break;
				case 5: case 11: stop = proc.run(Debuggee.GO, null, 0, stops); break;
				case 6:
					if (!proc.atException())
						return error(2, "The thread is not stopped at an exception");
					stop = new Debuggee.Stop(Debuggee.EXCEPTION, lastExceptionMessage, null);
					break;
				case 7:
				{
					String err = proc.jump(proc.module(view[0]), view[3]);
					if (err != null)
						return error(2, err);
					stop = new Debuggee.Stop(Debuggee.STEP, null, null);
					break;
				}
				case 8:
				{
					Program p = proc.module(view[0]);
					if (p == null || !p.isExecutable(view[3]))
						return error(2, "Line " + view[3] + " is not an executable line");
					stop = proc.run(Debuggee.RUN_TO, p, view[3], stops);
					break;
				}
				default:
					return error(2, "Execute type " + how + " is not supported by this engine");
			}
		}
		if (stop.reason == Debuggee.EXCEPTION)
			lastExceptionMessage = stop.message;
		r.o.i(THREAD).s(why(stop.reason)).str(stop.message).i(stop.breakpoints.size());
		for (int id : stop.breakpoints)
			r.o.i(id);
		afterRun(r, stop);
		return r;
	}

	/** The packets every stop carries: thread, program output, and whatever the client monitors. */
	private void afterRun(Reply r, Debuggee.Stop stop)
	{
		addThread(r, stop.reason, stop.message, stop.breakpoints);
		addOutput(r);
		if (proc.ended)
			return;
		if (stackOn)
			addStack(r, 4);
		refreshMonitors(r);
		if (registersOn)
			addRegisters(r);
	}

	/** The session's view of stops: breakpoints, watches, exception filters. */
	private final class Stops implements Debuggee.Stops
	{
		@Override
		public List<Integer> lineReached(Debuggee.Frame top, boolean entered)
		{
			List<Integer> hit = new ArrayList<>();
			for (Bp bp : bps.values())
			{
				if (!bp.enabled || bp.prog != top.prog)
					continue;
				boolean at = (bp.type == 2) ? entered && bp.func == top.func : bp.line == top.line && (bp.func == null || bp.func == top.func);
				if (at && bp.type != 5 && bp.type != 6 && threadMatches(bp) && condition(bp, top) && frequency(bp))
					hit.add(bp.id);
			}
			return hit;
		}

		@Override
		public List<Integer> assigned(Debuggee.Frame frame, String name, long oldValue, long newValue, boolean isNew)
		{
			List<Integer> hit = new ArrayList<>();
			for (Bp bp : bps.values())
				if (bp.type == 6 && bp.enabled && bp.watchFrame == frame && name.equals(bp.watchName) && oldValue != newValue
					&& threadMatches(bp) && condition(bp, frame) && frequency(bp))
					hit.add(bp.id);
			return hit;
		}

		@Override
		public boolean stopsOn(String exception)
		{
			int i = Arrays.asList(EXCEPTIONS).indexOf(exception);
			return exceptionStatus[i < 0 ? EXCEPTIONS.length - 1 : i] != 0;
		}
	}

	private static boolean threadMatches(Bp bp)
	{
		return bp.thread == 0 || bp.thread == THREAD;
	}

	/** Counts a hit and says whether it stops: from the from-th hit, to the to-th (0: no end), every every-th. */
	private static boolean frequency(Bp bp)
	{
		int n = ++bp.hits;
		int from = Math.max(1, bp.from), every = Math.max(1, bp.every);
		return n >= from && (bp.to == 0 || n <= bp.to) && (n - from) % every == 0;
	}

	/** A breakpoint condition: a term or two terms joined by ==, !=, <, >, <=, >=, + or -; true when non-zero. An error counts as true. */
	private boolean condition(Bp bp, Debuggee.Frame frame)
	{
		if (bp.condition == null || bp.condition.trim().isEmpty())
			return true;
		try
		{
			return evalCondition(bp.condition, frame) != 0;
		}
		catch (IllegalArgumentException e)
		{
			return true;
		}
	}

	private long evalCondition(String text, Debuggee.Frame frame)
	{
		Matcher m = CONDITION.matcher(text);
		if (!m.matches())
			throw new IllegalArgumentException("not an expression: " + text);
		long a = proc.term(frame, m.group(1));
		if (m.group(2) == null)
			return a;
		long b = proc.term(frame, m.group(3));
		switch (m.group(2))
		{
			case "==": return a == b ? 1 : 0;
			case "!=": return a != b ? 1 : 0;
			case "<": return a < b ? 1 : 0;
			case ">": return a > b ? 1 : 0;
			case "<=": return a <= b ? 1 : 0;
			case ">=": return a >= b ? 1 : 0;
			case "+": return a + b;
			default: return a - b;
		}
	}

	// =====================================================================================
	// breakpoints

	private Reply breakpointLocation(byte[] b)
	{
		Wire.In q = new Wire.In(b, 20);
		Reply r = new Reply(1);
		List<String> errors = new ArrayList<>();
		if (q.s16() == 6)
		{
			int n = q.i();
			for (int i = 0; i < n; i++)
			{
				int off = q.i();
				Wire.In sub = new Wire.In(b, off);
				sub.i();
				int len = sub.i();
				String err = setLocation(new Wire.In(Arrays.copyOfRange(b, off, off + len), 20), r);
				if (err != null)
					errors.add(err);
			}
		}
		else
		{
			String err = setLocation(new Wire.In(b, 20), r);
			if (err != null)
				errors.add(err);
		}
		if (!errors.isEmpty())
		{
			r.rc = ambiguous ? RC_AMBIGUOUS : RC_ERROR;
			ambiguous = false;
			r.message = String.join("; ", errors);
		}
		return r;
	}

	/** Sets or replaces one line, address or entry breakpoint; returns an error text or null. */
	private String setLocation(Wire.In q, Reply r)
	{
		int action = q.s16();
		Bp bp = new Bp();
		bp.type = q.s16();
		bp.attr = q.s16();
		bp.every = q.i();
		bp.from = q.i();
		bp.to = q.i();
		bp.varPtr = q.str();
		bp.module = q.str();
		bp.part = q.str();
		bp.file = q.str();
		int condOff = q.i();
		bp.thread = q.i();
		int id = q.i();
		bp.entryId = q.i();
		bp.stmt = q.str();
		int ctxOff = q.i();
		int[] ctx = ctxOff == 0 ? null : q.at(ctxOff).view();
		if (condOff != 0)
			readCondition(bp, q.at(condOff));
		if (bp.type != 0 && bp.type != 1 && bp.type != 2)
			return "Breakpoint type " + bp.type + " is not supported by this engine";
		String err = checkCondition(bp);
		if (err != null)
			return err;
		if (ctx != null && ctx[0] != 0)
		{
			Program p = proc.module(ctx[0]);
			if (p == null)
				return "No part " + ctx[0];
			bp.part = p.file.getName();
		}
		if (bp.stmt == null && ctx != null && ctx[3] != 0)
			bp.stmt = String.valueOf(ctx[3]); // the line of the context, also of a deferred one (no part)
		if (!resolve(bp, (bp.attr & 0x4000) != 0))
		{
			ambiguous |= bp.ambiguous;
			if (bp.ambiguous)
				return "Line " + bp.line + " is in more than one entry";
			return bp.varPtr != null && bp.type != 0 ? "Cannot set a breakpoint at " + bp.varPtr : "Cannot set a breakpoint at line " + bp.stmt;
		}
		return store(bp, action, id, r);
	}

	private void readCondition(Bp bp, Wire.In c)
	{
		bp.condContext = c.view();
		c.i(); // thread
		c.i(); // entry id
		bp.condition = c.str();
	}

	private String checkCondition(Bp bp)
	{
		if (bp.condition != null && !bp.condition.trim().isEmpty() && !CONDITION.matcher(bp.condition).matches())
			return "Condition is not an expression of this engine: " + bp.condition;
		return null;
	}

	/** Adds a new breakpoint (action 1) or replaces breakpoint id (action 3), and announces it. */
	private String store(Bp bp, int action, int id, Reply r)
	{
		bp.enabled = (bp.attr & 0x8000) != 0;
		if (action == 3)
		{
			Bp old = bps.get(id);
			if (old == null)
				return "No breakpoint " + id;
			bp.id = id;
			bps.put(id, bp);
			r.add(2, o -> writeBp(o, bp, 0x0800));
		}
		else
		{
			bp.id = nextBpId++;
			bps.put(bp.id, bp);
			r.add(2, o -> writeBp(o, bp, 0x4000));
		}
		return null;
	}

	/** Finds the location of a line, address or entry breakpoint; false if there is none and it may not wait. */
	private boolean resolve(Bp bp, boolean deferOk)
	{
		bp.prog = null;
		bp.func = null;
		// a part, module or file named "*" is any
		String part = "*".equals(bp.part) ? null : bp.part, module = "*".equals(bp.module) ? null : bp.module;
		String file = "*".equals(bp.file) ? null : bp.file;
		Program p = null;
		if (proc != null)
			for (Program m : proc.modules)
				if ((part == null || part.equalsIgnoreCase(m.file.getName()) || part.equalsIgnoreCase(m.moduleName))
					&& (module == null || module.equalsIgnoreCase(m.moduleName) || module.equalsIgnoreCase(m.file.getName()))
					&& (file == null || file.equalsIgnoreCase(m.file.getName())))
				{
					p = m;
					break;
				}
		switch (bp.type)
		{
			case 0:
			{
				int line;
				try
				{
					line = Integer.parseInt(bp.stmt == null ? "" : bp.stmt.trim());
				}
				catch (NumberFormatException e)
				{
					return false;
				}
				if (p == null)
					return deferOk;
				if (line < 1 || line > p.lineCount())
					return false;
				// a line that is not executable moves to the next executable line of its function (or of the main)
				Program.Func owner = p.owner[line];
				while (line <= p.lineCount() && !(p.isExecutable(line) && p.owner[line] == owner))
					line++;
				if (line > p.lineCount())
					return false;
				// a line of a body with more than one entry is set for the entry the request names
				List<Program.Func> entries = p.owner[line] == null ? List.of() : p.owner[line].entries;
				for (Program.Func e : entries)
					if (entries.size() > 1 && e.entryId == bp.entryId)
						bp.func = e;
				bp.line = line;
				bp.ambiguous = entries.size() > 1 && bp.func == null;
				if (bp.ambiguous)
					return false;
				bp.prog = p;
				return true;
			}
			case 1:
			{
				long a;
				try
				{
					String s = bp.varPtr.trim();
					a = Long.parseLong(s.startsWith("0x") || s.startsWith("0X") ? s.substring(2) : s, 16);
				}
				catch (RuntimeException e)
				{
					return false;
				}
				Program m = proc == null ? null : proc.module((int) (a >> 16));
				int line = (int) ((a & 0xFFFF) / 4);
				if (m == null || a % 4 != 0 || !m.isExecutable(line))
					return deferOk && m == null;
				bp.prog = m;
				bp.line = line;
				return true;
			}
			default:
			{
				Object[] e = bp.varPtr == null && bp.entryId != 0 && proc != null ? entry(bp.entryId) : null;
				if (e != null && ((Program.Func) e[1]).entryLine != 0)
				{
					// named by its entry id, as the client's functions are
					bp.prog = (Program) e[0];
					bp.func = (Program.Func) e[1];
					bp.line = bp.func.entryLine;
					return true;
				}
				if (bp.varPtr == null)
					return false;
				String name = bp.varPtr.trim();
				boolean named = part != null || module != null;
				if (proc != null)
					for (Program m : proc.modules)
						if (!named || m == p)
						{
							Program.Func f = m.funcs.get(name);
							if (f != null && f.entryLine != 0)
							{
								bp.prog = m;
								bp.func = f;
								bp.line = f.entryLine;
								bp.entryId = f.entryId;
								return true;
							}
						}
				return deferOk;
			}
		}
	}

	private Reply breakpointEvent(Wire.In q)
	{
		int action = q.s16();
		Bp bp = new Bp();
		bp.type = q.s16();
		bp.attr = q.s16();
		bp.every = q.i();
		bp.from = q.i();
		bp.to = q.i();
		int dataOff = q.i();
		bp.module = q.str();
		bp.part = q.str();
		bp.file = q.str();
		int condOff = q.i();
		q.i(); // byte count: a variable is 8 bytes
		int[] ctx = q.view();
		bp.thread = q.i();
		int id = q.i();
		if (bp.type != 5 && bp.type != 6)
			return error(35, "Breakpoint type " + bp.type + " is not supported by this engine");
		if (dataOff == 0)
			return error(35, "The breakpoint names nothing");
		bp.varPtr = q.at(dataOff).strHere().trim();
		if (condOff != 0)
			readCondition(bp, q.at(condOff));
		String err = checkCondition(bp);
		if (err != null)
			return error(35, err);
		if (bp.type == 6)
		{
			Debuggee.Frame f = contextFrame(ctx);
			String s = bp.varPtr;
			if (s.matches("(0[xX])?[0-9A-Fa-f]+") && !s.matches("[A-Za-z_][A-Za-z0-9_]*"))
			{
				Object[] v = proc.variableAt(Long.parseLong(s.replaceFirst("^0[xX]", ""), 16));
				if (v == null)
					return error(35, "No variable at address " + s);
				bp.watchFrame = (Debuggee.Frame) v[0];
				bp.watchName = (String) v[1];
			}
			else
			{
				bp.watchName = s;
				bp.watchFrame = f.vars.containsKey(s) ? f : proc.frames.get(0).vars.containsKey(s) ? proc.frames.get(0) : null;
				if (bp.watchFrame == null)
					return error(35, "Undefined variable " + s);
			}
		}
		Reply r = new Reply(35);
		err = store(bp, action, id, r);
		if (err != null)
			return error(35, err);
		return r;
	}

	/** Enable (1), disable (0) or delete (-1) a breakpoint. */
	private Reply breakpointState(int code, int id, int state)
	{
		Bp bp = bps.get(id);
		if (bp == null)
			return error(code, "No breakpoint " + id);
		Reply r = new Reply(code);
		if (state < 0)
		{
			bps.remove(id);
			r.add(2, o -> writeBp(o, bp, 0x8000));
		}
		else
		{
			bp.enabled = state == 1;
			r.add(2, o -> writeBp(o, bp, 0x0800));
		}
		return r;
	}

	/**
	 * Entry breakpoints auto-set (settings bit 0x20000000): while on, every function of the loaded
	 * modules has an entry breakpoint marked auto-set (0x0400) and not to be restored (0x0100).
	 */
	private Reply entryAutoSet(int settings)
	{
		Reply r = new Reply(38);
		boolean on = (settings & 0x20000000) != 0;
		if (on == entryAutoSet)
			return r;
		entryAutoSet = on;
		for (Bp bp : new ArrayList<>(bps.values()))
			if ((bp.attr & 0x0400) != 0)
			{
				bps.remove(bp.id);
				r.add(2, o -> writeBp(o, bp, 0x8000));
			}
		if (on)
			for (Program p : proc.modules)
				autoSetEntries(p, r);
		return r;
	}

	private void autoSetEntries(Program p, Reply r)
	{
		for (Program.Func f : p.funcs.values())
		{
			Bp bp = new Bp();
			bp.type = 2;
			bp.attr = 0x8000 | 0x0400 | 0x0100;
			bp.varPtr = f.name;
			bp.part = p.file.getName();
			if (resolve(bp, false))
				store(bp, 1, 0, r);
		}
	}

	/** Announces breakpoints whose location was just resolved (deferred ones). */
	private void addBreakpointChanges(Reply r)
	{
		for (Bp bp : bps.values())
			if (bp.prog != null && (bp.attr & 0x4000) != 0)
			{
				bp.attr &= ~0x4000;
				r.add(2, o -> writeBp(o, bp, 0x0800));
			}
	}

	/** An ECPBreakpoint item. */
	private void writeBp(Wire.Out o, Bp bp, int flags)
	{
		int f = flags | (bp.enabled ? 0x1000 : 0);
		int attr = (bp.attr & 0x7FFF & ~0x4000) | (bp.prog == null && bp.type <= 2 ? 0x4000 : 0);
		o.i(bp.id).s(f).s(bp.type).zeros(4).s(attr).i(bp.every).i(bp.from).i(bp.to);
		String varPtr = bp.type == 0 ? null : bp.type == 2 && bp.func != null ? bp.func.name : bp.varPtr;
		o.str(varPtr);
		Program p = bp.prog;
		o.str(p != null ? p.moduleName : bp.module).str(p != null ? p.file.getName() : bp.part).str(p != null ? p.file.getName() : bp.file);
		if (bp.condition == null)
			o.i(0);
		else
			o.later(c -> c.view(bp.condContext[0], bp.condContext[1], bp.condContext[2], bp.condContext[3]).i(bp.thread).i(bp.entryId).str(bp.condition));
		o.i(bp.type == 6 ? 8 : 0).str(null).i(bp.func != null ? bp.func.entryId : bp.entryId);
		if (p != null)
			o.view(p.moduleId, VIEW_SOURCE, 1, bp.line);
		else
			o.view(0, 0, 0, 0);
		o.i(bp.thread);
		if (bp.type == 6 && bp.watchFrame != null && proc != null)
			o.str(String.format("%08X", proc.address(bp.watchFrame, bp.watchName)));
		else
			o.str(p != null ? String.format("%08X", p.lineAddress(bp.line)) : null);
		o.str(p != null ? String.valueOf(bp.line) : bp.stmt);
		o.s(NUM_VIEWS);
		for (int v = 1; v <= NUM_VIEWS; v++)
			if (p != null)
				o.view(p.moduleId, v, 1, bp.line);
			else
				o.view(0, 0, 0, 0);
	}

	// =====================================================================================
	// expressions, locals

	/** The frame a context view names: the newest active frame at that part and line, else the top frame. */
	private Debuggee.Frame contextFrame(int[] ctx)
	{
		if (ctx != null)
			for (int i = proc.frames.size() - 1; i >= 0; i--)
			{
				Debuggee.Frame f = proc.frames.get(i);
				if (f.prog.moduleId == ctx[0] && f.line == ctx[3])
					return f;
			}
		return proc.top();
	}

	private Debuggee.Frame frameOf(Monitor m)
	{
		return m.frame != null && proc.frames.contains(m.frame) ? m.frame : proc.top();
	}

	/** The newest active frame of a function (or the main), for an expression naming it. */
	private Debuggee.Frame frameNamed(String name)
	{
		for (int i = proc.frames.size() - 1; i >= 0; i--)
			if (proc.frames.get(i).name().equals(name))
				return proc.frames.get(i);
		return null;
	}

	private static String format(long v, int rep)
	{
		switch (rep)
		{
			case 2: return "0x" + Long.toHexString(v).toUpperCase();
			case 3: return v == 0 ? "0" : "0" + Long.toOctalString(v);
			case 4: return "0b" + Long.toBinaryString(v);
			default: return String.valueOf(v);
		}
	}

	/** The value text of a scalar expression; an error text if it cannot be evaluated. */
	private String scalarValue(Monitor m)
	{
		try
		{
			return format(evalCondition(m.expr, frameOf(m)), m.rep);
		}
		catch (IllegalArgumentException e)
		{
			return "<" + e.getMessage() + ">";
		}
	}

	/** Whether a monitor shows a call frame as a structure (its expression names an active function, not a variable). */
	private boolean isFrame(Monitor m)
	{
		return m.type != 3 && m.expr.matches("[A-Za-z_][A-Za-z0-9_]*") && proc.value(frameOf(m), m.expr) == null && frameNamed(m.expr) != null;
	}

	private Reply expression(Wire.In q)
	{
		q.u8(); // radix
		q.skip(1);
		int attr = q.s16();
		int exprOff = q.i();
		if (exprOff == 0)
			return error(3, "No expression");
		Wire.In e = q.at(exprOff);
		int[] ctx = e.view();
		e.i(); // thread
		e.i(); // entry id
		String text = e.str();
		if (text == null || !CONDITION.matcher(text).matches())
			return error(3, "Not an expression of this engine: " + text);
		Monitor m = new Monitor();
		m.type = attr == 0 ? 0 : 2;
		m.expr = text.trim();
		m.frame = contextFrame(ctx);
		if (!isFrame(m))
		{
			try
			{
				evalCondition(m.expr, m.frame);
			}
			catch (IllegalArgumentException ex)
			{
				return error(3, "Cannot evaluate " + m.expr + ": " + ex.getMessage());
			}
		}
		m.id = nextMonitorId++;
		monitors.put(m.id, m);
		Reply r = new Reply(3);
		addMonitorNew(r, m);
		return r;
	}

	/** The global variables: the main's variables, which every frame sees; each is monitored by its name. */
	private Reply globals()
	{
		List<String> names = new ArrayList<>(proc.frames.get(0).vars.keySet());
		Reply r = new Reply(69);
		r.o.i(names.size());
		if (names.isEmpty())
			r.o.i(0);
		else
			r.o.later(v -> {
				for (String n : names)
					v.zeros(4).str(n).str(n);
			});
		r.o.zeros(4);
		return r;
	}

	private Reply localsOn(Wire.In q)
	{
		q.i(); // thread
		int frameId = q.u16();
		Debuggee.Frame f = null;
		if (frameId != 0)
		{
			for (Debuggee.Frame x : proc.frames)
				if ((x.id & 0xFFFF) == frameId)
					f = x;
			if (f == null)
				return error(40, "No stack frame " + frameId);
		}
		localsOn = true;
		localsFrame = f;
		localsShownFrame = null;
		locals.clear();
		Reply r = new Reply(40);
		refreshLocals(r);
		return r;
	}

	/** Locals packets: new ones for a frame now monitored, deleted ones for a frame left, changed values. */
	private void refreshLocals(Reply r)
	{
		if (!localsOn)
			return;
		Debuggee.Frame f = localsFrame != null ? localsFrame : proc.top();
		if (!proc.frames.contains(f) || f != localsShownFrame)
		{
			for (Monitor m : locals.values())
				r.add(4, o -> writeMonitor(o, m, 0x8000, null));
			locals.clear();
			if (!proc.frames.contains(f))
			{
				localsOn = false;
				return;
			}
			localsShownFrame = f;
		}
		for (String name : f.vars.keySet())
		{
			Monitor m = locals.get(name);
			if (m == null)
			{
				m = new Monitor();
				m.id = nextMonitorId++;
				m.type = 3;
				m.expr = name;
				m.frame = f;
				locals.put(name, m);
				addMonitorNew(r, m);
			}
			else
				addMonitorUpdate(r, m);
		}
	}

	private void addMonitorNew(Reply r, Monitor m)
	{
		List<Node> nodes = new ArrayList<>();
		nodes.add(rootNode(m, 0));
		r.add(4, o -> writeMonitor(o, m, 0x4000, nodes));
	}

	/** Sends the changes of a monitor since it was last sent: a value, or a frame's members. */
	private void addMonitorUpdate(Reply r, Monitor m)
	{
		if (!m.enabled)
			return;
		List<Node> nodes = new ArrayList<>();
		if (isFrame(m))
		{
			Debuggee.Frame f = frameNamed(m.expr);
			List<String> names = new ArrayList<>(f.vars.keySet());
			if (!names.equals(m.members))
			{
				m.shown.clear();
				nodes.add(rootNode(m, 0x04)); // replaced: a new member list
			}
			else
				for (Map.Entry<String, String> e : m.shown.entrySet())
				{
					String v = format(f.vars.get(e.getKey()), memberRep(m, e.getKey()));
					if (!v.equals(e.getValue()))
					{
						e.setValue(v);
						nodes.add(memberNode(m, f, names.indexOf(e.getKey()), 0x08 | 0x10, 0x01));
					}
				}
		}
		else
		{
			boolean wasFrame = m.value == null;
			String v = scalarValue(m);
			if (wasFrame || !v.equals(m.value))
				nodes.add(rootNode(m, wasFrame ? 0x04 : 0x08 | 0x10));
		}
		boolean replaced = nodes.stream().anyMatch(n -> (n.flags & 0x04) != 0);
		if (!nodes.isEmpty())
			r.add(4, o -> writeMonitor(o, m, replaced ? 0x0C00 : 0x0800, nodes));
	}

	/** Updates every enabled monitor and the locals after the program's state changed. */
	private void refreshMonitors(Reply r)
	{
		refreshLocals(r);
		for (Monitor m : monitors.values())
			addMonitorUpdate(r, m);
	}

	private int memberRep(Monitor m, String name)
	{
		return m.memberReps.getOrDefault(name, 1);
	}

	/** An expression node to write: its fields as EStdExprNode has them. */
	private static final class Node
	{
		int id, flags, ext, parent, index, children, typeIndex, rep;
		boolean readOnly;
		String name, value, type;
	}

	private Node rootNode(Monitor m, int flags)
	{
		Node n = new Node();
		n.id = 1;
		n.name = m.expr;
		if (isFrame(m))
		{
			Debuggee.Frame f = frameNamed(m.expr);
			m.members = new ArrayList<>(f.vars.keySet());
			m.value = null;
			n.children = m.members.size();
			n.value = "";
			n.type = "frame";
			n.typeIndex = TYPE_FRAME;
			n.readOnly = true;
		}
		else
		{
			m.value = scalarValue(m);
			m.members = null;
			n.value = m.value;
			n.type = "long";
			n.typeIndex = TYPE_INT;
			n.rep = m.rep;
			n.readOnly = !m.expr.matches("[A-Za-z_][A-Za-z0-9_]*");
		}
		n.flags = flags | (n.readOnly ? 0x02 : 0);
		n.ext = (flags & 0x10) != 0 ? 0x01 : 0;
		return n;
	}

	private Node memberNode(Monitor m, Debuggee.Frame f, int index, int flags, int ext)
	{
		String name = m.members.get(index);
		Node n = new Node();
		n.id = 2 + index;
		n.parent = 1;
		n.index = index;
		n.name = name;
		n.rep = memberRep(m, name);
		n.value = format(f.vars.get(name), n.rep);
		n.type = "long";
		n.typeIndex = TYPE_INT;
		n.flags = flags;
		n.ext = ext;
		return n;
	}

	/** An ECPMonitorExpr2 item with its nodes (null for a deleted one). */
	private void writeMonitor(Wire.Out o, Monitor m, int flags, List<Node> nodes)
	{
		Debuggee.Frame f = proc == null ? null : frameOf(m);
		int fl = flags | (m.enabled ? 0x1000 : 0);
		o.i(m.id).s(fl).s(m.type).str(m.expr);
		if (nodes == null || nodes.isEmpty())
			o.i(0).i(0);
		else
		{
			o.i(nodes.size()).later(v -> {
				for (Node n : nodes)
					writeNode(v, n);
			});
		}
		o.str(f == null ? null : String.valueOf(f.line));
		if (f == null)
			o.i(0);
		else
			o.later(v -> v.view(f.prog.moduleId, VIEW_SOURCE, 1, f.line));
		o.i(THREAD).s(f == null ? 0 : f.id & 0xFFFF).i(f != null && f.func != null ? f.func.entryId : 0);
		o.str(f == null ? null : f.prog.moduleName).str(f == null ? null : f.prog.file.getName()).str(f == null ? null : f.prog.file.getName());
		o.s(0).i(0).s(0).i(0).i(0);
	}

	private static void writeNode(Wire.Out v, Node n)
	{
		v.i(n.id).b(n.flags).b(n.ext).zeros(2).i(n.parent).i(n.index).i(n.children).i(0);
		v.str(n.name).ext(n.value).i(64).str(n.type).i(LANGUAGE).s(n.typeIndex);
		if (n.typeIndex == TYPE_INT)
			v.s(REPS.length - 1).s(n.rep - 1).later(r -> r.s(1).s(2).s(3).s(4)); // current: index into the node's list
		else
			v.s(0).s(0).i(0);
		v.s(0).i(0).s(0).i(0).zeros(32);
	}

	private Monitor monitor(int id)
	{
		Monitor m = monitors.get(id);
		if (m == null)
			for (Monitor l : locals.values())
				if (l.id == id)
					m = l;
		if (m == null)
			throw new IllegalArgumentException("no expression " + id);
		return m;
	}

	private Reply monitorEnable(int code, int id, boolean enable)
	{
		Monitor m = monitor(id);
		m.enabled = enable;
		Reply r = new Reply(code);
		List<Node> nodes = new ArrayList<>();
		if (enable)
			nodes.add(rootNode(m, 0x04));
		r.add(4, o -> writeMonitor(o, m, 0x0200 | (enable ? 0x0C00 : 0), nodes));
		return r;
	}

	private Reply monitorFree(int id)
	{
		Monitor m = monitors.remove(id);
		if (m == null)
			return error(6, "No expression " + id);
		Reply r = new Reply(6);
		r.add(4, o -> writeMonitor(o, m, 0x8000, null));
		return r;
	}

	private Reply repChange(Wire.In q)
	{
		Monitor m = monitor(q.i());
		int node = q.i();
		int rep = q.s16();
		if (rep < 1 || rep >= REPS.length)
			return error(9, "No representation " + rep);
		Reply r = new Reply(9);
		List<Node> nodes = new ArrayList<>();
		if (node == 1 && !isFrame(m))
		{
			m.rep = rep;
			nodes.add(rootNode(m, 0x08));
		}
		else if (node >= 2 && isFrame(m) && node - 2 < m.members.size())
		{
			m.memberReps.put(m.members.get(node - 2), rep);
			Debuggee.Frame f = frameNamed(m.expr);
			Node n = memberNode(m, f, node - 2, 0x08, 0);
			m.shown.put(n.name, n.value);
			nodes.add(n);
		}
		else
			return error(9, "Node " + node + " has no representations");
		r.add(4, o -> writeMonitor(o, m, 0x0800, nodes));
		return r;
	}

	private Reply subTree(Wire.In q)
	{
		Monitor m = monitor(q.i());
		int node = q.i();
		int first = q.i(), last = q.i();
		if (node != 1 || !isFrame(m))
			return error(11, "Node " + node + " has no children");
		Debuggee.Frame f = frameNamed(m.expr);
		List<Node> nodes = new ArrayList<>();
		for (int i = Math.max(0, first); i <= last && i < m.members.size(); i++)
		{
			Node n = memberNode(m, f, i, 0, 0);
			m.shown.put(n.name, n.value);
			nodes.add(n);
		}
		Reply r = new Reply(11);
		if (!nodes.isEmpty())
			r.add(4, o -> writeMonitor(o, m, 0x0400, nodes));
		return r;
	}

	private Reply nodeExpression(Wire.In q)
	{
		Monitor m = monitor(q.i());
		int node = q.i();
		String text = node == 1 ? m.expr : m.members != null && node - 2 >= 0 && node - 2 < m.members.size() ? m.members.get(node - 2) : null;
		if (text == null)
			return error(232, "No node " + node);
		Reply r = new Reply(232);
		r.o.i(0).ext(text);
		return r;
	}

	private Reply valueModify(Wire.In q)
	{
		Monitor m = monitor(q.i());
		int node = q.i();
		String value = q.str();
		long v;
		try
		{
			String s = value == null ? "" : value.trim();
			v = s.startsWith("0b") || s.startsWith("0B") ? Long.parseLong(s.substring(2), 2) : Long.decode(s);
		}
		catch (RuntimeException e)
		{
			return error(7, "Not a number: " + value);
		}
		Debuggee.Frame f;
		String name;
		if (node == 1 && !isFrame(m) && m.expr.matches("[A-Za-z_][A-Za-z0-9_]*"))
		{
			name = m.expr;
			f = frameOf(m);
			if (!f.vars.containsKey(name))
				f = proc.frames.get(0);
		}
		else if (node >= 2 && m.members != null && isFrame(m) && node - 2 < m.members.size())
		{
			name = m.members.get(node - 2);
			f = frameNamed(m.expr);
		}
		else
			return error(7, "This value cannot be changed");
		if (!f.vars.containsKey(name))
			return error(7, "Undefined variable " + name);
		f.vars.put(name, v);
		Reply r = new Reply(7);
		refreshMonitors(r);
		if (registersOn)
			addRegisters(r);
		return r;
	}

	// =====================================================================================
	// registers, storage, command log

	private Reply registerGroups()
	{
		Reply r = new Reply(216);
		r.o.i(1).later(v -> v.i(1).str("Program state")).i(1).i(1);
		return r;
	}

	/** Starts sending the register values with every stop. */
	private Reply registersMonitor(int code)
	{
		registersOn = true;
		registersShown.clear();
		Reply r = new Reply(code);
		addRegisters(r);
		return r;
	}

	private void addRegisters(Reply r)
	{
		// The registers sent are whatever program state the debuggee reports, all in the one group
		// that registerGroups announces, and the thread and group named in the request are not
		// used. A debug engine reports the processor's registers for the group the request names.
		Map<String, String> now = proc.registers();
		int id = 1;
		for (Map.Entry<String, String> e : now.entrySet())
		{
			String old = registersShown.get(e.getKey());
			int flags = old == null ? 0x40000000 : e.getValue().equals(old) ? 0 : 0x10000000;
			int regId = id++;
			if (flags != 0)
				r.add(14, o -> o.i(THREAD).i(1).i(regId).str(e.getKey()).str(e.getValue()).i(flags).i(0));
		}
		registersShown = now;
	}

	private static long parseAddress(String s)
	{
		s = s.trim();
		if (s.startsWith("0x") || s.startsWith("0X"))
			s = s.substring(2);
		return Long.parseLong(s, 16);
	}

	private Reply storageGet(Wire.In q)
	{
		String address = q.str();
		int size = q.i();
		if (size < 0 || size > MAX_BLOCK)
			return error(71, "Block size " + size + " is outside 0.." + MAX_BLOCK);
		long a;
		try
		{
			a = parseAddress(address);
		}
		catch (RuntimeException e)
		{
			return error(71, "Not an address: " + address);
		}
		// segments: runs of variable storage (readable and writable) and of nothing (invalid)
		List<long[]> segs = new ArrayList<>();
		for (long x = a; x < a + size; x++)
		{
			// Only bytes that back a variable count as storage here. A block read anywhere else
			// comes back as an invalid segment with no data, whereas a debug engine reads whatever
			// memory the process has mapped.
			int valid = proc.isStorage(x) ? 1 : 0;
			if (segs.isEmpty() || segs.get(segs.size() - 1)[2] != valid)
				segs.add(new long[] { x, 0, valid });
			segs.get(segs.size() - 1)[1]++;
		}
		Reply r = new Reply(71);
		r.o.i(segs.size());
		if (segs.isEmpty())
			r.o.i(0);
		else
			r.o.later(v -> {
				for (long[] s : segs)
				{
					v.i((int) s[1]).b(s[2] == 1 ? 0x03 : 0x00).zeros(11);
					if (s[2] == 1)
						for (long x = s[0]; x < s[0] + s[1]; x++)
							v.b(proc.storageByte(x));
				}
			});
		r.o.zeros(16);
		return r;
	}

	private Reply storagePut(Wire.In q)
	{
		String address = q.str();
		int length = q.i();
		int dataOff = q.i();
		long a;
		try
		{
			a = parseAddress(address);
		}
		catch (RuntimeException e)
		{
			return error(72, "Not an address: " + address);
		}
		for (long x = a; x < a + length; x++)
			if (!proc.isStorage(x))
				return error(72, String.format("No storage at %08X", x));
		Wire.In d = q.at(dataOff);
		for (long x = a; x < a + length; x++)
			proc.putStorageByte(x, d.u8());
		Reply r = new Reply(72);
		refreshMonitors(r);
		if (registersOn)
			addRegisters(r);
		return r;
	}

	private Reply storageAddress(Wire.In q)
	{
		Wire.In e = q.at(q.i());
		int[] ctx = e.view();
		e.i();
		e.i();
		String text = e.str();
		String t = text == null ? "" : text.trim();
		long a;
		Debuggee.Frame f = contextFrame(ctx);
		if (t.matches("[A-Za-z_][A-Za-z0-9_]*") && (a = proc.address(f, t)) >= 0)
		{
			// a variable: its storage
		}
		else if (t.matches("[A-Za-z_][A-Za-z0-9_]*") && proc.function(t) != null && proc.function(t).entryLine != 0)
			a = proc.moduleOf(proc.function(t)).lineAddress(proc.function(t).entryLine);
		else
		{
			try
			{
				a = parseAddress(t);
			}
			catch (RuntimeException ex)
			{
				return error(73, "Cannot convert to an address: " + text);
			}
		}
		Reply r = new Reply(73);
		r.o.str(String.format("%08X", a)).b(4).b(0).zeros(10);
		return r;
	}

	/** A command: an assignment or a print statement run in the top frame, answered with a response line. */
	private Reply commandLog(Wire.In q, int lineType)
	{
		String cmd = q.str();
		String s = cmd == null ? "" : cmd.trim();
		Debuggee.Frame f = proc.top();
		Matcher m;
		String response;
		try
		{
			if ((m = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*" + Program.P_EXPR.pattern()).matcher(s)).matches())
			{
				long v = proc.eval(f, m.group(2), m.group(3), m.group(4));
				f.vars.put(m.group(1), v);
				response = m.group(1) + " = " + v;
			}
			else if ((m = Pattern.compile("print\\s+\"(.*)\"").matcher(s)).matches())
				response = m.group(1);
			else if ((m = Pattern.compile("print\\s+" + Program.P_EXPR.pattern()).matcher(s)).matches())
				response = String.valueOf(proc.eval(f, m.group(1), m.group(2), m.group(3)));
			else
				return error(44, "Unknown command: " + s + " (commands are assignments and print statements)");
		}
		catch (IllegalArgumentException e)
		{
			return error(44, e.getMessage());
		}
		Reply r = new Reply(44);
		r.o.i(THREAD).s(0).str(null).i(0);
		addLog(r, lineType, List.of(response));
		refreshMonitors(r);
		if (stackOn)
			addStack(r, 4);
		if (registersOn)
			addRegisters(r);
		return r;
	}
}

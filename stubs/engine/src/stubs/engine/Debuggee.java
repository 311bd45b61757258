// Part of a stand-in for the debug engine: the debuggee, an interpreter running the program files line by line.
package stubs.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The debuggee process: its modules (program files), its one thread with a call stack of frames,
 * the frames' variables, its storage and its output. It executes one statement at a time; the
 * session decides where to stop through the {@link Stops} callback.
 */
final class Debuggee
{
	/** Stop reasons, as the session reports them. */
	static final int STEP = 0, BREAKPOINT = 1, WATCH = 2, EXCEPTION = 3, ENDED = 4, HALTED = 5;

	/** Call depth at which a call raises Error instead of entering the function. */
	static final int MAX_DEPTH = 100;
	/** Storage: frame n's variables lie at STORAGE_BASE + n * FRAME_SIZE, 8 bytes each in order of first assignment. */
	static final long STORAGE_BASE = 0x00800000L, FRAME_SIZE = 0x1000L;

	/** One active call: the program and line it stands at, and its variables. */
	static final class Frame
	{
		final int id;
		final Program prog;
		final Program.Func func; // null for the main
		int line;
		final LinkedHashMap<String, Long> vars = new LinkedHashMap<>();

		Frame(int id, Program prog, Program.Func func, int line)
		{
			this.id = id;
			this.prog = prog;
			this.func = func;
			this.line = line;
		}

		String name()
		{
			return func == null ? "main" : func.name;
		}
	}

	/** How the session decides stops: breakpoints at a line reached, watches after an assignment, exception filters. */
	interface Stops
	{
		/** Breakpoint ids that stop at this line (entered: the line was reached by a call), empty for none. */
		List<Integer> lineReached(Frame top, boolean entered);

		/** Breakpoint ids that stop because this assignment changed a variable. */
		List<Integer> assigned(Frame frame, String name, long oldValue, long newValue, boolean isNew);

		/** Whether the engine stops on an exception of this name. */
		boolean stopsOn(String exception);
	}

	/** The result of running: why it stopped, a message, the breakpoints hit. */
	static final class Stop
	{
		final int reason;
		final String message;
		final List<Integer> breakpoints;

		Stop(int reason, String message, List<Integer> breakpoints)
		{
			this.reason = reason;
			this.message = message;
			this.breakpoints = breakpoints == null ? new ArrayList<>() : breakpoints;
		}
	}

	/** Run modes. */
	static final int INTO = 0, OVER = 1, RETURN = 2, GO = 3, RUN_TO = 4;

	final List<Program> modules = new ArrayList<>();
	final List<Frame> frames = new ArrayList<>();
	final List<String> output = new ArrayList<>(); // program output not yet reported
	boolean ended;
	boolean started; // a statement has been executed
	volatile boolean halt; // set by the session to stop a run before its next statement
	private int nextFrameId = 1;
	private String pendingException; // raised at the top frame's line; resuming goes past it

	Debuggee(Program main)
	{
		modules.add(main);
		frames.add(new Frame(nextFrameId++, main, null, main.mainEntry));
	}

	Program main()
	{
		return modules.get(0);
	}

	Frame top()
	{
		return frames.get(frames.size() - 1);
	}

	Program module(int id)
	{
		for (Program p : modules)
			if (p.moduleId == id)
				return p;
		return null;
	}

	/** A function by name, looked up in the modules in load order. */
	Program.Func function(String name)
	{
		for (Program p : modules)
		{
			Program.Func f = p.funcs.get(name);
			if (f != null)
				return f;
		}
		return null;
	}

	Program moduleOf(Program.Func f)
	{
		for (Program p : modules)
			if (p.funcs.get(f.name) == f)
				return p;
		return null;
	}

	/** A variable's value as seen from a frame: the frame's own variable, else the main's; null if neither has it. */
	Long value(Frame frame, String name)
	{
		Long v = frame.vars.get(name);
		if (v == null)
			v = frames.get(0).vars.get(name);
		return v;
	}

	/** A term: a number, or a variable as seen from the frame. Throws with a message for an unknown variable. */
	long term(Frame frame, String t)
	{
		if (t.matches("-?[0-9]+"))
			return Long.parseLong(t);
		Long v = value(frame, t);
		if (v == null)
			throw new IllegalArgumentException("undefined variable " + t);
		return v;
	}

	long eval(Frame frame, String a, String op, String b)
	{
		long x = term(frame, a);
		if (op == null)
			return x;
		long y = term(frame, b);
		return op.equals("+") ? x + y : x - y;
	}

	/**
	 * Runs from the top frame's line until a stop. The statement at the starting line is executed
	 * without checks (the thread already stands there); every later line reached is checked for
	 * breakpoints, and for the end of the step.
	 */
	Stop run(int mode, Program toProg, int toLine, Stops stops)
	{
		if (ended)
			return new Stop(ENDED, null, null);
		int depth0 = frames.size();
		boolean entered = false;
		for (int n = 0; ; n++)
		{
			Frame f = top();
			if (n > 0)
			{
				List<Integer> hit = stops.lineReached(f, entered);
				if (!hit.isEmpty())
					return new Stop(BREAKPOINT, null, hit);
				if (mode == RUN_TO && f.prog == toProg && f.line == toLine)
					return new Stop(STEP, null, null);
				if (mode == INTO || (mode == OVER && frames.size() <= depth0) || (mode == RETURN && frames.size() < depth0))
					return new Stop(STEP, null, null);
			}
			if (halt)
				return new Stop(HALTED, null, null);
			entered = false;
			started = true;
			Program p = f.prog;
			int line = f.line;
			List<Integer> watched = null;
			String raised = null, message = null;
			switch (pendingException != null ? Program.NOP : p.kind[line])
			{
				case Program.ASSIGN:
					try
					{
						String name = p.target[line];
						long v = eval(f, p.a[line], p.op[line], p.b[line]);
						Long old = f.vars.put(name, v);
						watched = stops.assigned(f, name, old == null ? 0 : old, v, old == null);
					}
					catch (IllegalArgumentException e)
					{
						raised = "Error";
						message = e.getMessage();
					}
					break;
				case Program.PRINT:
					try
					{
						output.add(p.text[line] != null ? p.text[line] : String.valueOf(eval(f, p.a[line], p.op[line], p.b[line])));
					}
					catch (IllegalArgumentException e)
					{
						raised = "Error";
						message = e.getMessage();
					}
					break;
				case Program.CALL:
				{
					Program.Func fn = function(p.target[line]);
					if (fn == null)
					{
						raised = "Error";
						message = "undefined function " + p.target[line];
					}
					else if (frames.size() >= MAX_DEPTH)
					{
						raised = "Error";
						message = "call depth " + MAX_DEPTH + " reached calling " + fn.name;
					}
					else if (fn.entryLine != 0)
					{
						frames.add(new Frame(nextFrameId++, moduleOf(fn), fn, fn.entryLine));
						entered = true;
						continue; // the function's first line is reached next
					}
					break;
				}
				case Program.RAISE:
					raised = p.target[line];
					message = "Exception " + raised + " raised";
					break;
				default:
					break;
			}
			pendingException = null;
			if (raised != null && stops.stopsOn(raised))
			{
				pendingException = raised;
				return new Stop(EXCEPTION, message + " at line " + line + " of " + p.file.getName(), null);
			}
			advance();
			if (ended)
				return new Stop(ENDED, null, null);
			if (watched != null && !watched.isEmpty())
			{
				// the thread stops at the next line, so that line's breakpoints count as reached too
				List<Integer> hit = new ArrayList<>(watched);
				hit.addAll(stops.lineReached(top(), false));
				return new Stop(WATCH, null, hit);
			}
		}
	}

	/** Moves the top frame past its line, returning from functions that end; ends the program when the main ends. */
	private void advance()
	{
		while (true)
		{
			Frame f = top();
			int next = f.prog.nextLine(f.line);
			if (next != 0)
			{
				f.line = next;
				return;
			}
			if (frames.size() == 1)
			{
				ended = true;
				return;
			}
			frames.remove(frames.size() - 1);
		}
	}

	/** Whether the thread stands at a raised exception. */
	boolean atException()
	{
		return pendingException != null;
	}

	/** Moves the top frame to another line of the same function. */
	String jump(Program prog, int line)
	{
		Frame f = top();
		if (prog != f.prog || !prog.isExecutable(line) || prog.owner[line] != f.func)
			return "Line " + line + " is not an executable line of " + f.name();
		f.line = line;
		pendingException = null;
		return null;
	}

	// ---- storage: every frame's variables, 8 bytes each, big-endian ----

	long frameBase(int frameIndex)
	{
		return STORAGE_BASE + frameIndex * FRAME_SIZE;
	}

	/** The address of a variable as seen from a frame, -1 if it has none. */
	long address(Frame frame, String name)
	{
		int fi = frames.indexOf(frame);
		if (fi < 0)
			return -1;
		if (!frame.vars.containsKey(name))
			fi = frames.get(0).vars.containsKey(name) ? 0 : -1;
		if (fi < 0)
			return -1;
		int i = 0;
		for (String n : frames.get(fi).vars.keySet())
		{
			if (n.equals(name))
				return frameBase(fi) + 8L * i;
			i++;
		}
		return -1;
	}

	/** The frame index and variable name at an address (8-byte aligned start of a variable), or null. */
	Object[] variableAt(long address)
	{
		long rel = address - STORAGE_BASE;
		if (rel < 0)
			return null;
		int fi = (int) (rel / FRAME_SIZE);
		long off = rel % FRAME_SIZE;
		if (fi >= frames.size() || off % 8 != 0)
			return null;
		int i = (int) (off / 8);
		for (String n : frames.get(fi).vars.keySet())
			if (i-- == 0)
				return new Object[] { frames.get(fi), n };
		return null;
	}

	/** Whether a byte of storage belongs to a variable. */
	boolean isStorage(long address)
	{
		long rel = address - STORAGE_BASE;
		if (rel < 0)
			return false;
		int fi = (int) (rel / FRAME_SIZE);
		return fi < frames.size() && (rel % FRAME_SIZE) / 8 < frames.get(fi).vars.size();
	}

	/** A byte of storage (valid addresses only). */
	int storageByte(long address)
	{
		long rel = address - STORAGE_BASE;
		Frame f = frames.get((int) (rel / FRAME_SIZE));
		int i = (int) ((rel % FRAME_SIZE) / 8);
		long v = new ArrayList<>(f.vars.values()).get(i);
		int shift = 8 * (7 - (int) (rel % 8));
		return (int) (v >>> shift) & 0xFF;
	}

	/** Writes a byte of storage (valid addresses only), changing the variable that holds it. */
	void putStorageByte(long address, int value)
	{
		long rel = address - STORAGE_BASE;
		Frame f = frames.get((int) (rel / FRAME_SIZE));
		int i = (int) ((rel % FRAME_SIZE) / 8);
		String name = new ArrayList<>(f.vars.keySet()).get(i);
		long v = f.vars.get(name);
		int shift = 8 * (7 - (int) (rel % 8));
		v = (v & ~(0xFFL << shift)) | ((long) (value & 0xFF) << shift);
		f.vars.put(name, v);
	}

	// ---- registers: computed from the thread's state ----

	/** Register names and values: the current line, its address, the stack depth, the top frame's storage. */
	Map<String, String> registers()
	{
		Map<String, String> r = new LinkedHashMap<>();
		Frame f = top();
		r.put("LINE", String.valueOf(f.line));
		r.put("PC", String.format("%08X", f.prog.lineAddress(f.line)));
		r.put("DEPTH", String.valueOf(frames.size()));
		r.put("FP", String.format("%08X", frameBase(frames.size() - 1)));
		return r;
	}
}

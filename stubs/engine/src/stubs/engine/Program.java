// Part of a stand-in for the debug engine: one program file of the stand-in's debuggee, parsed into statements.
package stubs.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A program file: one statement a line. Executable statements are assignments, print, call and
 * raise; func/end delimit functions (func lines that follow each other name entries of one
 * function); every other line is a no-op.
 */
final class Program
{
	static final int NOP = 0, ASSIGN = 1, PRINT = 2, CALL = 3, RAISE = 4, FUNC = 5, END = 6;

	private static final String NAME = "[A-Za-z_][A-Za-z0-9_]*";
	private static final String TERM = "(?:-?[0-9]+|" + NAME + ")";
	private static final String EXPR = "(" + TERM + ")(?:\\s*([+-])\\s*(" + TERM + "))?";
	private static final Pattern P_ASSIGN = Pattern.compile("(" + NAME + ")\\s*=\\s*" + EXPR);
	private static final Pattern P_PRINT_TEXT = Pattern.compile("print\\s+\"(.*)\"");
	private static final Pattern P_PRINT = Pattern.compile("print\\s+" + EXPR);
	private static final Pattern P_WORD = Pattern.compile("(func|call|raise)\\s+(" + NAME + ")");
	static final Pattern P_EXPR = Pattern.compile(EXPR);

	/** A function: its name, the line of its func statement and the line of its end (or the last line). */
	static final class Func
	{
		final String name;
		final int defLine;
		int endLine;
		int entryLine; // first executable line of the body, 0 if none
		int entryId;
		List<Func> entries = new ArrayList<>(); // the entries of the function's body, this one first or later

		Func(String name, int defLine)
		{
			this.name = name;
			this.defLine = defLine;
			entries.add(this);
		}
	}

	final File file;
	final String moduleName; // file name without extension
	final int moduleId;
	final List<String> lines = new ArrayList<>();
	int[] kind;
	/** Per line: target name (assignment, call, raise, func) and the expression parts a, op, b or the print text. */
	String[] target, a, op, b, text;
	Func[] owner; // function owning each line, null for lines outside any function
	final Map<String, Func> funcs = new LinkedHashMap<>();
	int mainEntry; // first executable line outside any function, 0 if none

	Program(File file, int moduleId) throws IOException
	{
		this.file = file;
		this.moduleId = moduleId;
		String n = file.getName();
		int dot = n.lastIndexOf('.');
		moduleName = dot > 0 ? n.substring(0, dot) : n;
		lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
		parse();
	}

	int lineCount()
	{
		return lines.size();
	}

	private void parse()
	{
		int n = lines.size() + 1; // 1-based
		kind = new int[n];
		target = new String[n];
		a = new String[n];
		op = new String[n];
		b = new String[n];
		text = new String[n];
		owner = new Func[n];
		Func current = null;
		for (int i = 1; i < n; i++)
		{
			String s = lines.get(i - 1).trim();
			Matcher m;
			if ((m = P_WORD.matcher(s)).matches())
			{
				String w = m.group(1);
				if (w.equals("func"))
				{
					if (current == null && !funcs.containsKey(m.group(2)))
					{
						current = new Func(m.group(2), i);
						funcs.put(current.name, current);
						kind[i] = FUNC;
						target[i] = current.name;
						owner[i] = current;
					}
					else if (current != null && kind[i - 1] == FUNC && !funcs.containsKey(m.group(2)))
					{
						// a func line right after another names one more entry of the same body
						Func entry = new Func(m.group(2), i);
						entry.entries = current.entries;
						current.entries.add(entry);
						funcs.put(entry.name, entry);
						kind[i] = FUNC;
						target[i] = entry.name;
						owner[i] = current;
					}
					continue; // functions do not nest; any other nested or repeated func line is a no-op
				}
				kind[i] = w.equals("call") ? CALL : RAISE;
				target[i] = m.group(2);
			}
			else if (s.equals("end"))
			{
				if (current != null)
				{
					kind[i] = END;
					owner[i] = current;
					current.endLine = i;
					current = null;
				}
				continue;
			}
			else if ((m = P_ASSIGN.matcher(s)).matches())
			{
				kind[i] = ASSIGN;
				target[i] = m.group(1);
				a[i] = m.group(2);
				op[i] = m.group(3);
				b[i] = m.group(4);
			}
			else if ((m = P_PRINT_TEXT.matcher(s)).matches())
			{
				kind[i] = PRINT;
				text[i] = m.group(1);
			}
			else if ((m = P_PRINT.matcher(s)).matches())
			{
				kind[i] = PRINT;
				a[i] = m.group(1);
				op[i] = m.group(2);
				b[i] = m.group(3);
			}
			owner[i] = current;
			if (isExecutable(i))
			{
				if (current != null && current.entryLine == 0)
					current.entryLine = i;
				else if (current == null && mainEntry == 0)
					mainEntry = i;
			}
		}
		if (current != null)
			current.endLine = n - 1; // a func without end runs to the end of the file
		for (Func f : funcs.values())
		{
			f.entryLine = f.entries.get(0).entryLine;
			f.endLine = f.entries.get(0).endLine;
		}
	}

	boolean isExecutable(int line)
	{
		if (line < 1 || line >= kind.length)
			return false;
		int k = kind[line];
		return k == ASSIGN || k == PRINT || k == CALL || k == RAISE;
	}

	/** The next executable line after the given one in the same function (or outside all functions), 0 if none. */
	int nextLine(int line)
	{
		Func f = owner[line];
		int last = f == null ? kind.length - 1 : f.endLine;
		for (int i = line + 1; i <= last; i++)
			if (owner[i] == f && isExecutable(i))
				return i;
		return 0;
	}

	/** The code address of a line: the module id in the upper half, four bytes a line. */
	long lineAddress(int line)
	{
		return ((long) moduleId << 16) + 4L * line;
	}

	/** The disassembly text of a line: its address and its statement; empty for a line that is not executable. */
	String disassemblyText(int line)
	{
		if (!isExecutable(line))
			return "        "; // a blank address
		return String.format("%08X  %s", lineAddress(line), lines.get(line - 1).trim());
	}
}

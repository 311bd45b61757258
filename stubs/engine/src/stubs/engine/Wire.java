// Part of a stand-in for the debug engine: its readers and writers for the client's wire format.
package stubs.engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * The wire format: every packet is {@code int N} + N bytes, big-endian. Offsets count from the
 * first byte after the length prefix; 0 means absent. Strings are EStdString ({@code u16} byte
 * length + UTF-8) or EExtString ({@code int} byte length + UTF-8).
 */
final class Wire
{
	private Wire()
	{
	}

	static byte[] readPacket(DataInputStream in) throws IOException
	{
		int n = in.readInt();
		if (n < 0)
			throw new IOException("negative packet length " + n);
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	static void writePacket(DataOutputStream out, byte[] b) throws IOException
	{
		out.writeInt(b.length);
		out.write(b);
	}

	/** Reads a request packet: fields in order from a position, strings through absolute offsets. */
	static final class In
	{
		final byte[] b;
		int pos;

		In(byte[] b, int pos)
		{
			this.b = b;
			this.pos = pos;
		}

		int i()
		{
			check(4);
			int v = ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
			pos += 4;
			return v;
		}

		int u16()
		{
			check(2);
			int v = ((b[pos] & 0xFF) << 8) | (b[pos + 1] & 0xFF);
			pos += 2;
			return v;
		}

		short s16()
		{
			return (short) u16();
		}

		int u8()
		{
			check(1);
			return b[pos++] & 0xFF;
		}

		void skip(int n)
		{
			check(n);
			pos += n;
		}

		private void check(int n)
		{
			if (pos + n > b.length)
				throw new IllegalArgumentException("request too short: needs " + (pos + n) + " bytes, has " + b.length);
		}

		/** An EStdString at the current position. */
		String strHere()
		{
			int n = u16();
			check(n);
			String s = new String(b, pos, n, StandardCharsets.UTF_8);
			pos += n;
			return s;
		}

		/** The EStdString an offset field points to, null for offset 0. */
		String str()
		{
			int off = i();
			return off == 0 ? null : new In(b, off).strHere();
		}

		/** The EExtString an offset field points to, null for offset 0. */
		String ext()
		{
			int off = i();
			if (off == 0)
				return null;
			In at = new In(b, off);
			int n = at.i();
			at.check(n);
			return new String(b, at.pos, n, StandardCharsets.UTF_8);
		}

		/** An EStdView inline: {part, view, fileIndex, line}. */
		int[] view()
		{
			return new int[] { u16(), u16(), i(), i() };
		}

		/** A sub-reader at an absolute offset. */
		In at(int off)
		{
			return new In(b, off);
		}
	}

	/**
	 * Builds a packet: fixed fields are written in order; an offset field reserves 4 bytes whose
	 * data is appended later, when {@link #flush()} writes every pending body (bodies may add more).
	 */
	static final class Out
	{
		private byte[] b = new byte[256];
		private int n;
		private final ArrayDeque<Object[]> pending = new ArrayDeque<>();

		int size()
		{
			return n;
		}

		private void room(int k)
		{
			if (n + k > b.length)
				b = Arrays.copyOf(b, Math.max(b.length * 2, n + k));
		}

		Out i(int v)
		{
			room(4);
			b[n++] = (byte) (v >>> 24);
			b[n++] = (byte) (v >>> 16);
			b[n++] = (byte) (v >>> 8);
			b[n++] = (byte) v;
			return this;
		}

		Out s(int v)
		{
			room(2);
			b[n++] = (byte) (v >>> 8);
			b[n++] = (byte) v;
			return this;
		}

		Out b(int v)
		{
			room(1);
			b[n++] = (byte) v;
			return this;
		}

		Out zeros(int k)
		{
			room(k);
			n += k;
			return this;
		}

		Out bytes(byte[] d)
		{
			room(d.length);
			System.arraycopy(d, 0, b, n, d.length);
			n += d.length;
			return this;
		}

		/** Reserves an int and returns its position. */
		int slot()
		{
			i(0);
			return n - 4;
		}

		/** Writes a value into a reserved int. */
		void put(int slot, int v)
		{
			b[slot] = (byte) (v >>> 24);
			b[slot + 1] = (byte) (v >>> 16);
			b[slot + 2] = (byte) (v >>> 8);
			b[slot + 3] = (byte) v;
		}

		/** Points a reserved int at the current end. */
		void here(int slot)
		{
			put(slot, n);
		}

		/** An offset field whose body is written by flush. */
		Out later(Consumer<Out> body)
		{
			pending.add(new Object[] { slot(), body });
			return this;
		}

		Out strHere(String s)
		{
			byte[] d = s.getBytes(StandardCharsets.UTF_8);
			if (d.length > 0xFFFF)
				d = Arrays.copyOf(d, 0xFFFF);
			s(d.length);
			return bytes(d);
		}

		Out extHere(String s)
		{
			byte[] d = s.getBytes(StandardCharsets.UTF_8);
			i(d.length);
			return bytes(d);
		}

		/** An offset to an EStdString, 0 for null. */
		Out str(String s)
		{
			return s == null ? i(0) : later(o -> o.strHere(s));
		}

		/** An offset to an EExtString, 0 for null. */
		Out ext(String s)
		{
			return s == null ? i(0) : later(o -> o.extHere(s));
		}

		/** An EStdView inline. */
		Out view(int part, int view, int file, int line)
		{
			return s(part).s(view).i(file).i(line);
		}

		@SuppressWarnings("unchecked")
		Out flush()
		{
			while (!pending.isEmpty())
			{
				Object[] p = pending.poll();
				here((Integer) p[0]);
				((Consumer<Out>) p[1]).accept(this);
			}
			return this;
		}

		byte[] toBytes()
		{
			flush();
			return Arrays.copyOf(b, n);
		}
	}
}

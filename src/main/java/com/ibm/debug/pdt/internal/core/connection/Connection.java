/*
 * Extends Socket so that a session can hold a connection wherever a Socket is expected, while the
 * streams, isClosed and close all act on the wrapped socket. The inherited Socket part is created
 * unconnected by the implicit super constructor, and close shuts both the wrapped socket and the
 * inherited part.
 */
package com.ibm.debug.pdt.internal.core.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The socket a debug engine session talks over. It wraps a connected socket, either the one the
 * engine handed over or one this client opened to the engine, and passes the stream and close
 * calls on to it, so the session can use it wherever a Socket is expected.
 */
public class Connection extends Socket
{
	/**
	 * Mode of a connection this client opens to an engine that listens.
	 */
	public static final int AS_CLIENT = 1;

	/**
	 * The socket that carries the traffic. It is set once by the constructor.
	 */
	private final Socket fSocket;

	/**
	 * @param socket the connected socket to the engine
	 */
	Connection(Socket socket)
	{
		// Package-private, so code outside this package cannot wrap a socket this way.
		fSocket = socket;
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		return fSocket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException
	{
		return fSocket.getOutputStream();
	}

	@Override
	public boolean isClosed()
	{
		return fSocket.isClosed();
	}

	/**
	 * Closes the wrapped socket, which also ends a read blocked on it.
	 */
	@Override
	public synchronized void close() throws IOException
	{
		try
		{
			fSocket.close();
		}
		finally
		{
			// The finally block closes the inherited part even when closing the wrapped socket
			// throws. That exception still propagates afterwards.
			super.close();
		}
	}
}

/*
 * Remembers the engine's address and port, taken from the socket the engine connected with,
 * together with the Connection currently in use. getNewConnection opens a further socket to that
 * same address and port. The caller may then install that socket with setConnection, which is the
 * only way the first connection gets replaced.
 */
package com.ibm.debug.pdt.internal.core.connection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Describes the connection to a debug engine: the engine's address and the connection in use.
 */
public class ConnectionInfo
{
	private final InetAddress fAddress;

	private final int fPort;

	/**
	 * Null until a connection is set or handed over.
	 */
	private Connection fConnection;

	/**
	 * Describes the connection the engine has opened to this client, and holds that socket as the
	 * connection to use.
	 * 
	 * @param socket the connected socket to the engine
	 */
	public ConnectionInfo(Socket socket)
	{
		// These are the remote address and port of the handed-over socket. New connections dial
		// back to them.
		fAddress = socket.getInetAddress();
		fPort = socket.getPort();
		fConnection = new Connection(socket);
	}

	/**
	 * @return the connection in use, or null if there is none
	 */
	public Connection getConnection()
	{
		return fConnection;
	}

	/**
	 * Replaces the stored connection without closing the previous one. Closing it is up to the
	 * caller.
	 */
	public void setConnection(Connection connection)
	{
		fConnection = connection;
	}

	/**
	 * @return the engine's port
	 */
	public int getPort()
	{
		return fPort;
	}

	/**
	 * Opens a new connection to the engine's address. The result is not stored here; callers set it
	 * with {@link #setConnection(Connection)} when it is to be reused.
	 * 
	 * @param mode how to connect; only {@link Connection#AS_CLIENT} is supported
	 * @param keepAlive whether TCP keep-alive probes are sent on the new connection
	 * @return the new connection
	 * @throws IOException if the engine cannot be reached
	 */
	public Connection getNewConnection(int mode, boolean keepAlive) throws IOException
	{
		if (mode != Connection.AS_CLIENT)
		{
			// Any mode other than AS_CLIENT fails at once, before a socket is opened.
			throw new IllegalArgumentException("Unsupported connection mode " + mode); //$NON-NLS-1$
		}
		Socket socket = new Socket(fAddress, fPort);
		// Requests are small and each waits for its reply, so they are sent at once.
		socket.setTcpNoDelay(true);
		// With keep-alive on, the operating system probes an idle connection, so a peer that has
		// gone away can be noticed.
		socket.setKeepAlive(keepAlive);
		return new Connection(socket);
	}
}

// A stand-in for the debug engine: a small loopback server that debugs plain text program files for the client.
package stubs.engine;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Main class. Usage: {@code java stubs.engine.StandInEngine [--port N] [--dir DIR]}. It listens on
 * the loopback address and serves one client connection at a time, each a fresh debug session.
 */
public final class StandInEngine
{
	private StandInEngine()
	{
	}

	public static void main(String[] args) throws IOException
	{
		int port = 8001;
		File dir = new File(".");
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("--port") && i + 1 < args.length)
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("--dir") && i + 1 < args.length)
				dir = new File(args[++i]);
			else
			{
				System.err.println("usage: java stubs.engine.StandInEngine [--port N] [--dir DIR]");
				System.exit(2);
			}
		}
		dir = dir.getCanonicalFile();
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress()))
		{
			serve(server, dir);
		}
	}

	/**
	 * Serves one session after another on the given server socket, until the socket is closed.
	 */
	public static void serve(ServerSocket server, File dir)
	{
		Session.log("listening on " + server.getLocalSocketAddress() + ", programs in " + dir);
		Session kept = null; // a session whose connection was lost with a program loaded
		while (!server.isClosed())
		{
			try (Socket socket = server.accept())
			{
				socket.setTcpNoDelay(true);
				Session.log("session from " + socket.getRemoteSocketAddress());
				Session session = kept != null ? kept.reconnect(socket) : new Session(socket, dir);
				kept = null;
				try
				{
					session.serve();
				}
				finally
				{
					kept = session.keepsProgram() ? session : null;
				}
			}
			catch (IOException e)
			{
				Session.log("session ended: " + e);
			}
			Session.log(kept != null ? "connection lost; the program is kept for the next connection" : "session closed");
		}
	}
}

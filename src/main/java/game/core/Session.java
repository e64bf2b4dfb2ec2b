package game.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/** The client's connection to the game server (host and port from the settings game.host, game.port). */
public final class Session {
	private final InetAddress host;
	private final int port;
	private OutputStream out;

	Session(InetAddress host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Connects to the game server unless connected; a failure is reported and the client stays offline. */
	public void login() {
		if (out != null) {
			return;
		}
		try {
			out = new Socket(host, port).getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Sends length bytes of data; a failure drops the connection. */
	void send(byte[] data, int length) {
		if (out == null) {
			return;
		}
		try {
			out.write(data, 0, length);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			out = null;
		}
	}
}

package game.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** The client's connection to the game server (host and port from the settings game.host, game.port). */
public final class Session {
	private final InetAddress host;
	private final int port;
	private Socket socket;

	Session(InetAddress host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Connects to the game server; a failure is reported and the client stays offline. */
	public void login() {
		try {
			socket = new Socket(host, port);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

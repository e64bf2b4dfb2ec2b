package game.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** The game server's end of a client's connection, on this machine: packets to the client, bytes from it. */
final class ServerPeer implements AutoCloseable {
	private final GameClient client;
	private final Socket socket;
	final DataInputStream in;
	private final DataOutputStream out;

	ServerPeer(GameClient client) throws IOException {
		this.client = client;
		// Port 0 takes any free loopback port. It is published before login() so the client's
		// connection lands on this socket, and accept() waits for it.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("game.port", String.valueOf(server.getLocalPort()));
			client.getSession().login();
			socket = server.accept();
		}
		// Reads of in fail after 5 seconds instead of hanging the test.
		socket.setSoTimeout(5000);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	/** Sends a packet, then runs the client's cycles until it has applied it. */
	void send(BooleanSupplier applied, int opcode, int... numbers) throws Exception {
		out.writeByte(opcode);
		// Payload size in bytes, four per number: three numbers give 12.
		out.writeShort(numbers.length * 4);
		for (int n : numbers) {
			out.writeInt(n);
		}
		out.flush();
		// Gives up after 500 rounds of 10 ms without failing; the caller's assertions then catch a
		// packet never applied.
		for (int i = 0; i < 500 && !applied.getAsBoolean(); i++) {
			Thread.sleep(10);
			client.runCycle();
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}

package game.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

/** The client's connection to the game server (host and port from the settings game.host, game.port). */
public final class Session {
	private final InetAddress host;
	private final int port;
	private OutputStream out;
	private InputStream in;
	/** Bytes received and not yet handed on: the start of a packet that has not fully arrived. */
	private byte[] received = new byte[0];

	Session(InetAddress host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Connects to the game server unless connected; a failure is reported and the client stays offline. */
	public void login() {
		// out marks a connection: a failed connect or send leaves it null, so login tries again.
		if (out != null) {
			return;
		}
		try {
			Socket socket = new Socket(host, port);
			out = socket.getOutputStream();
			in = socket.getInputStream();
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

	/**
	 * The whole packets (opcode, payload size in 2 bytes, payload) that have arrived, read without
	 * blocking; a packet not yet whole waits for the next call.
	 */
	Buffer receive() {
		try {
			if (in != null && in.available() > 0) {
				// Takes only what has already arrived, so this does not wait for data.
				byte[] more = in.readNBytes(in.available());
				received = Arrays.copyOf(received, received.length + more.length);
				System.arraycopy(more, 0, received, received.length - more.length, more.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			in = null;
		}
		Buffer whole = new Buffer(received);
		int end = 0;
		// Each packet is opcode (1), size (2), payload: opcode, size 2 and two bytes make 5 bytes;
		// a 2-byte tail waits.
		while (whole.position + 3 <= received.length) {
			whole.position++;
			int size = whole.readUnsignedShort();
			whole.position += size;
			if (whole.position <= received.length) {
				end = whole.position;
			}
		}
		// The unfinished tail is kept; with no whole packet the returned Buffer is empty.
		received = whole.copyBytes(end, received.length - end);
		return new Buffer(whole.copyBytes(0, end));
	}
}

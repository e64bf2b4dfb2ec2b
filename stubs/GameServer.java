// A stand-in for the game server, not the server itself: it accepts the client's connection and
// prints each packet it receives, its opcode and payload. Start: java stubs/GameServer.java PORT
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {

	public static void main(String[] args) throws IOException {
		try (ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("game server stand-in listening on port " + listener.getLocalPort());
			while (true) {
				try (Socket client = listener.accept();
						DataInputStream in = new DataInputStream(client.getInputStream())) {
					System.out.println("client connected from " + client.getRemoteSocketAddress());
					for (int opcode; (opcode = in.read()) != -1;) {
						// Payloads as Buffer writes them: writeValue 2 bytes, writeInt 4 bytes.
						if (opcode == 160) {
							System.out.println("opcode 160: " + in.readUnsignedShort() + " " + in.readUnsignedShort());
						} else if (opcode == 149) {
							System.out.println("opcode 149: " + in.readInt());
						} else {
							byte[] rest = in.readNBytes(in.available());
							System.out.println("opcode " + opcode + " (size unknown): " + java.util.Arrays.toString(rest));
						}
						System.out.flush();
					}
					System.out.println("client disconnected");
				} catch (IOException e) {
					System.out.println("connection lost: " + e);
				}
			}
		}
	}
}

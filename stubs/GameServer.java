// A stand-in for the game server, not the server itself: it accepts the client's connection and
// prints each packet it receives, its opcode and payload. Lines typed at its console are sent to
// the connected client as packets (GameClient.readPackets), one line a packet:
//   open ID | values ID V1 V2 V3 STATE PRICE | items ID [ITEM AMOUNT]... | splat ID TYPE ICON AMOUNT TOTAL
// Start: java stubs/GameServer.java PORT
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

public class GameServer {
	/** The line's first word gives the opcode (its place here plus one). */
	private static final List<String> PACKETS = List.of("open", "values", "items", "splat");
	/** The connected client's output; null while none is connected. */
	private static volatile DataOutputStream toClient;

	public static void main(String[] args) throws IOException {
		Thread console = new Thread(GameServer::readConsole, "console");
		console.setDaemon(true);
		console.start();
		try (ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("game server stand-in listening on port " + listener.getLocalPort());
			while (true) {
				try (Socket client = listener.accept();
						DataInputStream in = new DataInputStream(client.getInputStream())) {
					toClient = new DataOutputStream(client.getOutputStream());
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
				toClient = null;
			}
		}
	}

	/** Sends each console line as a packet: opcode (1 byte), payload size (2 bytes), its numbers (4 bytes each). */
	private static void readConsole() {
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		try {
			for (String line; (line = console.readLine()) != null;) {
				String[] words = line.trim().split("\\s+");
				int opcode = PACKETS.indexOf(words[0]) + 1;
				int count = words.length - 1;
				boolean fits = opcode == 1 ? count == 1 : opcode == 2 ? count == 6 : opcode == 3 ? count % 2 == 1 : opcode == 4 && count == 5;
				try {
					if (!fits) {
						throw new IllegalArgumentException("expected: open ID | values ID V1 V2 V3 STATE PRICE"
								+ " | items ID [ITEM AMOUNT]... | splat ID TYPE ICON AMOUNT TOTAL");
					}
					ByteArrayOutputStream payload = new ByteArrayOutputStream();
					DataOutputStream numbers = new DataOutputStream(payload);
					for (int i = 1; i < words.length; i++) {
						numbers.writeInt(Integer.parseInt(words[i]));
					}
					DataOutputStream out = toClient;
					if (out == null) {
						System.out.println("no client connected: not sent");
						continue;
					}
					out.writeByte(opcode);
					out.writeShort(payload.size());
					payload.writeTo(out);
					out.flush();
					System.out.println("sent " + words[0] + " (opcode " + opcode + ")");
				} catch (IllegalArgumentException e) {
					System.out.println("cannot read \"" + line + "\", skipped: " + e.getMessage());
				} catch (IOException e) {
					System.out.println("not sent: " + e);
				}
			}
		} catch (IOException e) {
			System.out.println("console closed: " + e);
		}
	}
}

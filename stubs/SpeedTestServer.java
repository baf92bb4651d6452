/*
 * Stand-in for the game's speed-test server (a game's server, not rebuilt here). It answers each
 * UDP probe with the probe's 4-byte sequence head followed by "B".
 * Run: java stubs/SpeedTestServer.java PORT (it listens on 127.0.0.1).
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SpeedTestServer {
    public static void main(String[] args) throws Exception {
        DatagramSocket socket = new DatagramSocket(Integer.parseInt(args[0]), InetAddress.getLoopbackAddress());
        System.out.println("speed-test server on udp " + socket.getLocalSocketAddress());
        byte[] buffer = new byte[128];
        while (true) {
            DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
            socket.receive(probe);
            if (probe.getLength() < 4) {
                continue;
            }
            byte[] reply = {buffer[0], buffer[1], buffer[2], buffer[3], 'B'};
            socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
        }
    }
}

/*
 * Each time the timer fires with socket sampling on, measures a UDP round trip to the configured
 * host and port. It files the result in GSDKSystem's shared static lists. Each probe carries a
 * per-call sequence number, and only a reply echoing it counts. GSDKSystem.socketReplied tells run
 * whether the measurement succeeded.
 */
package com.tencent.gsdk.api;

import com.tencent.gsdk.log.GSDKLogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.TimerTask;

final class SocketTimeTask extends TimerTask {

    private String host;
    private int port;
    private int sampleFlag;

    public SocketTimeTask(SampleConfig config) {
        this.host = config.socketHost;
        this.port = config.socketPort;
        this.sampleFlag = config.socketSampling;
    }

    /**
     * Returns the milliseconds from send to the matching reply, or 0 when no match arrives or any
     * step fails. Each call increments the shared GSDKSystem.socketSequence, so replies to earlier
     * probes are rejected.
     */
    private static long measureRoundTrip(String host_ip, int host_port) {
        DatagramSocket datagramSocket = null;
        long startTime = 0;
        long elapsed = 0;
        long roundTripTime = 0;
        long sendTime = 0;
        try {
            GSDKSystem.socketSequence = GSDKSystem.socketSequence + 1;
            datagramSocket = new DatagramSocket();
            datagramSocket.setSoTimeout(1000);

            // 在发送数据前面添加head
            int head = GSDKSystem.socketSequence;
            // The sequence is written little-endian: 258 gives bytes 2, 1, 0, 0. The one payload
            // byte follows, so the packet is five bytes long.
            byte[] header = new byte[]{
                    (byte) head, (byte) (head >> 8), (byte)
                    (head >> 16), (byte) (head >>> 24)
            };
            byte[] payload = "A".getBytes();
            byte[] allData = new byte[4 + payload.length];
            System.arraycopy(header, 0, allData, 0, 4);
            System.arraycopy(payload, 0, allData, 4, payload.length);

            DatagramPacket sendPacket = new DatagramPacket(allData, allData.length,
                    InetAddress.getByName(host_ip), host_port);
            sendTime = System.currentTimeMillis();
            datagramSocket.send(sendPacket);     // 发送数据

            // 接收服务器传回的数据
            byte[] receiveData = new byte[128];
            DatagramPacket receivePacket = new DatagramPacket(receiveData,
                    receiveData.length);
            try {
                startTime = System.currentTimeMillis(); // 当前系统时间
                // Non-matching packets are read and discarded until 1000 ms have passed since
                // waiting began. A receive that hits the 1000 ms socket timeout throws
                // SocketTimeoutException, which is not a SocketException, so it ends the call
                // through the outer catch with 0.
                while (elapsed < 1000) {
                    datagramSocket.receive(receivePacket);  // 接收数据

                    // 获得服务器返回的应答
                    String back = new String(receiveData, 4, 1);

                    int backhead = (receiveData[0] & 0xff) | ((receiveData[1] & 0xff) << 8)
                            | ((receiveData[2] & 0xff) << 16) | ((receiveData[3] & 0xff) << 24);
                    GSDKLogger.debug("send head is " + GSDKSystem.socketSequence + " receive head is " + backhead + " back is " + back);
                    // A match needs the same sequence in the first four bytes and "B" at byte 4.
                    if (GSDKSystem.socketSequence == backhead && back.equals("B")) {
                        roundTripTime = System.currentTimeMillis() - sendTime;
                        GSDKSystem.socketReplied = true;
                        break;
                    }
                    elapsed = System.currentTimeMillis() - startTime;
                }
            } catch (SocketException e) {
                GSDKLogger.warn("getSocketTime receive data error:" + e.getMessage());
            }

        } catch (Exception e) {
            GSDKLogger.warn("getSocketTime error:" + e.getMessage());
        } finally {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }
        return roundTripTime;
    }

    @Override
    public final void run() {
        // The flag is copied from the config when the task is built, so a changed config needs a
        // new task.
        if (this.sampleFlag > 0) {

            GSDKSystem.socketCostTime = measureRoundTrip(this.host, this.port);

            GSDKLogger.debug("socket cost time is " + GSDKSystem.socketCostTime);
            // socketReplied is reset after use so the next run starts false. An unanswered probe
            // goes into socketLostTimes with the 0 returned, and every run, answered or not, goes
            // into socketAllTimes.
            if (GSDKSystem.socketReplied) {
                if (GSDKSystem.socketReplyTimes != null) {
                    GSDKSystem.socketReplyTimes.add(GSDKSystem.socketCostTime);
                }
                GSDKSystem.socketReplied = false;
            } else {
                if (GSDKSystem.socketLostTimes != null) {
                    GSDKSystem.socketLostTimes.add(GSDKSystem.socketCostTime);
                }
            }
            if (GSDKSystem.socketAllTimes != null) {
                GSDKSystem.socketAllTimes.add(GSDKSystem.socketCostTime);
            }
        }
    }

}

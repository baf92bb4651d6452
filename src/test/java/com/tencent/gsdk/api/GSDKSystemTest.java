/*
 * Runs GSDKSystem against loopback servers: UdpServer answers probes, and reportServer queues HTTP
 * report bodies. Tests start GSDK through init on a Robolectric activity, or run a SocketTimeTask
 * or StatsTimerTask directly after putting fresh lists into the static fields. The timers and the
 * report thread are real threads, so await polls a condition. send idles the handler's looper so a
 * message has taken effect when it returns. tearDown clears the shared instance so one test's
 * timers stop filling the next test's lists.
 */
package com.tencent.gsdk.api;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GSDKSystemTest {

    /** A loopback speed-test server that counts probes; its reply head is the probe's plus headShift. */
    private static final class UdpServer {
        /**
         * Bound to a free loopback port chosen by the system (port 0).
         */
        final DatagramSocket socket;
        final AtomicInteger probes = new AtomicInteger();

        /**
         * With headShift 0 the first byte is echoed and the reply matches; with 1 a probe head of
         * 5 comes back as 6.
         */
        UdpServer(final int headShift) throws IOException {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[128];
                    try {
                        while (true) {
                            DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                            socket.receive(probe);
                            probes.incrementAndGet();
                            // Only the first four bytes are echoed, plus a fifth byte 'B'; the
                            // byte cast wraps, so 127 plus 1 gives -128.
                            byte[] reply = {(byte) (buffer[0] + headShift), buffer[1], buffer[2], buffer[3], 'B'};
                            socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
                        }
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
            // Daemon, so its blocking receive loop never keeps the test JVM alive.
            thread.setDaemon(true);
            thread.start();
        }

        SampleConfig config() {
            SampleConfig config = new SampleConfig("127.0.0.1", socket.getLocalPort());
            // 100 ms probes give several samples quickly; the 300 ms wait in
            // handlerMovesProbingToTheNewServer covers about three.
            config.socketPeriod = 100;
            return config;
        }
    }

    @After
    public void tearDown() {
        if (GSDKSystem.instance != null) {
            GSDKSystem.instance.onClearResource(new StatEvent());
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 100 tries of 50 ms, so about 5 s; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts GSDK as the game does, against server, reporting to reportAddress. */
    private static ActivityController<UnityPlayerActivity> start(UdpServer server, String reportAddress) {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // A null address turns reporting off.
        GSDKSystem.init(game.get(), "127.0.0.1", server.socket.getLocalPort(), reportAddress);
        return game;
    }

    /** Sends a MainHandler message and waits until the handler has run it. */
    private static void send(int what, Object payload) {
        MainHandler handler = GSDKSystem.instance.mainHandler;
        handler.obtainMessage(what, payload).sendToTarget();
        // Runs every message already queued on the handler's looper before returning.
        shadowOf(handler.getLooper()).idle();
    }

    @Test
    public void startProbesLatencyAndSamplesLoadOnTimers() throws Exception {
        start(new UdpServer(0), null);
        // A non-empty appFlowSamples shows a stats run has happened, and the test then expects
        // exactly one load sample in each list.
        await(() -> !GSDKSystem.socketAllTimes.isEmpty() && !GSDKSystem.appFlowSamples.isEmpty());
        // The server echoes every head, so every probe counts as a reply.
        assertEquals(GSDKSystem.socketAllTimes, GSDKSystem.socketReplyTimes);
        assertEquals(1, GSDKSystem.processLoadSamples.size());
        assertEquals(1, GSDKSystem.systemLoadSamples.size());
    }

    @Test
    public void socketTimeTaskRecordsRepliesAndLosesOtherSequences() throws Exception {
        // Fresh lists so the counts start at zero without calling init.
        GSDKSystem.socketReplyTimes = new Vector<Long>();
        GSDKSystem.socketLostTimes = new Vector<Long>();
        GSDKSystem.socketAllTimes = new Vector<Long>();
        // run is called on the test thread, so the probe and its reply are recorded before it
        // returns.
        new SocketTimeTask(new UdpServer(0).config()).run();
        assertEquals(1, GSDKSystem.socketReplyTimes.size());
        assertEquals(0, GSDKSystem.socketLostTimes.size());

        new SocketTimeTask(new UdpServer(1).config()).run();
        assertEquals(1, GSDKSystem.socketReplyTimes.size());
        // The shifted reply is recorded as 0 in the lost list and not as a reply.
        assertEquals(Arrays.asList(0L), GSDKSystem.socketLostTimes);
        assertEquals(2, GSDKSystem.socketAllTimes.size());
    }

    @Test
    public void statsTimerTaskAddsOneSampleToEachListAndSkipsNullFlowLists() {
        GSDKSystem.processLoadSamples = new Vector<Integer>();
        GSDKSystem.systemLoadSamples = new Vector<Integer>();
        GSDKSystem.txFlowSamples = new Vector<Long>();
        // With rxFlowSamples null, the task must skip that list without throwing.
        GSDKSystem.rxFlowSamples = null;
        new StatsTimerTask(new SampleConfig("127.0.0.1", 1)).run();
        assertEquals(1, GSDKSystem.processLoadSamples.size());
        int load = GSDKSystem.systemLoadSamples.get(0);
        // Load is a percentage of CPU ticks, so it stays within 0 to 100.
        assertTrue(load >= 0 && load <= 100);
        assertEquals(1, GSDKSystem.txFlowSamples.size());
        assertNull(GSDKSystem.rxFlowSamples);
    }

    /** A loopback report server that queues the body of each report. */
    private static HttpServer reportServer(final BlockingQueue<String> reports) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A 200 status with no body (-1), which postReport counts as success.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void stoppingTheGameReportsTheLatestPlatformState() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
        HttpServer server = reportServer(reports);
        ActivityController<UnityPlayerActivity> game = start(new UdpServer(0), "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        GSDKSystem.reportPlatformState(0, false);
        // Two states are recorded; stopping the activity must report only the latest one, 1.
        GSDKSystem.reportPlatformState(1, false);
        game.pause().stop();
        // Waits up to 5 s because the report is sent on its own thread.
        assertEquals("platformState=1", reports.poll(5, TimeUnit.SECONDS));
        // Then code 0 must reach updateInfo and clear the flag.
        await(() -> !GSDKSystem.platformReportSuspended);
        server.stop(0);
    }

    @Test
    public void noReportForSwitchPlatformOrWithReportingOff() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
        HttpServer server = reportServer(reports);
        ActivityController<UnityPlayerActivity> game = start(new UdpServer(0), "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        GSDKSystem.reportPlatformState(1, false);
        // State 2 is SwitchPlatform; as the last state recorded, it must not be reported.
        GSDKSystem.reportPlatformState(2, false);
        game.pause().stop();
        // Runs whatever stopping the game queued before moving on to the next case.
        shadowOf(GSDKSystem.instance.mainHandler.getLooper()).idle();
        // Stops the first GSDK's timers before init runs again.
        tearDown();

        // An empty address turns reporting off, so state 1 is not reported either.
        game = start(new UdpServer(0), "");
        GSDKSystem.reportPlatformState(1, false);
        game.pause().stop();
        shadowOf(GSDKSystem.instance.mainHandler.getLooper()).idle();
        // One quiet second with no body covers both cases.
        assertNull(reports.poll(1, TimeUnit.SECONDS));
        server.stop(0);
    }

    @Test
    public void handlerMovesProbingToTheNewServer() throws Exception {
        start(new UdpServer(0), null);
        final UdpServer configured = new UdpServer(0);
        // Code 2 with another server's config moves probing there.
        send(2, configured.config());
        await(() -> configured.probes.get() > 0);

        final UdpServer moved = new UdpServer(0);
        ConnectionEvent event = new ConnectionEvent();
        event.host = "127.0.0.1";
        event.port = moved.socket.getLocalPort();
        // Code 1 moves the host and port of the config and restarts the probe task.
        send(1, event);
        await(() -> moved.probes.get() > 0);
        int before = configured.probes.get();
        // Three probe periods with no new probes at the first server show its task was cancelled.
        Thread.sleep(300);
        assertEquals(before, configured.probes.get());
    }

    @Test
    public void handlerClearsSwitchesFlowsEndsSuspensionAndSwallowsBadMessages() throws Exception {
        start(new UdpServer(0), null);
        await(() -> !GSDKSystem.socketAllTimes.isEmpty());
        // A payload of the wrong type and an unknown code must not stop the handler, since the
        // later sends still work.
        send(2, "not a config");
        send(99, null);
        send(7, new StatEvent());
        assertTrue(GSDKSystem.socketAllTimes.isEmpty());
        assertTrue(GSDKSystem.processLoadSamples.isEmpty());
        // Code 4 with a config starts load sampling again after the clear.
        send(4, new SampleConfig("127.0.0.1", 1));
        await(() -> !GSDKSystem.processLoadSamples.isEmpty());

        // enabled defaults to false, so code 6 turns flow sampling off and nulls the flow lists.
        send(6, new FlowEvent());
        assertNull(GSDKSystem.rxFlowSamples);
        assertNull(GSDKSystem.appFlowSamples);

        GSDKSystem.platformReportSuspended = true;
        PlatformEvent reported = new PlatformEvent();
        // reportSuccess is false, yet code 0 still ends the suspension.
        send(0, reported);
        assertFalse(GSDKSystem.platformReportSuspended);
    }
}

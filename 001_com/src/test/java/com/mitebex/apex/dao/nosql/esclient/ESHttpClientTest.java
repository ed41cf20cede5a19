/*
 * Tests how the context's HTTP search client fails over across its list of host URLs. Before each
 * test the configured hosts are saved and a listener is registered that records the URL of every
 * connection failure; after each test the hosts are restored for later tests. One test puts an
 * unreachable URL before a minimal one-shot HTTP responder and expects one failure report and a
 * successful index result. The other test gives only unreachable URLs and expects both to be
 * reported in order before an IOException is thrown.
 */
package com.mitebex.apex.dao.nosql.esclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.nosql.esclient.core.Index;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ESHttpClientTest extends BackendContextTestBase {

    /**
     * Filled by the listener in the order the failures are reported.
     */
    private final List<String> failedUrls = new ArrayList<String>();
    private ESHttpClient client;
    private List<String> configuredHosts;

    @Before
    public void listenToTheContextClient() {
        client = bean("esClient", ESHttpClient.class);
        // Saved so that restoreHosts can put them back after the test replaces them.
        configuredHosts = client.getHostUrls();
        client.registerEventListener(new ESClientEventListener() {
            @Override
            public void onESConnectionFailure(ESConnectionFailureEvent event) {
                failedUrls.add(event.getUrl());
            }
        });
    }

    @After
    public void restoreHosts() {
        client.setHostUrls(configuredHosts);
    }

    /** URL of a local port that nothing listens on. */
    private static String closedPortUrl() throws IOException {
        // Port 0 lets the system pick a free port, and closing the socket at once leaves a port
        // that refuses connections.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return "http://localhost:" + port;
    }

    private static Index indexAction() throws IllegalAccessException {
        // Index action for id 17, matching the _id that the responder returns.
        return new Index.Builder("logs", "entry", null).id("17").build();
    }

    @Test
    public void failedHostIsReportedAndNextHostAnswers() throws Exception {
        // Bound to localhost with a backlog of one, matching the host name in the client URL.
        final ServerSocket up = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        Thread responder = new Thread() {
            @Override
            public void run() {
                try {
                    Socket socket = up.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                    // Reads the request line and headers up to the blank line that ends them. Any
                    // request body is left unread.
                    for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
                        // request line and headers
                    }
                    byte[] body = "{\"ok\":true,\"_id\":\"17\"}".getBytes("UTF-8");
                    OutputStream out = socket.getOutputStream();
                    // Content-Length together with Connection: close tells the client where the
                    // body ends.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(body);
                    out.flush();
                    socket.close();
                } catch (IOException e) {
                    // the test fails on the missing answer
                }
            }
        };
        responder.start();
        try {
            String down = closedPortUrl();
            // The unreachable host is listed first, so the client must try it, report it and move
            // on to the next host.
            client.setHostUrls(Arrays.asList(down, "http://localhost:" + up.getLocalPort()));

            IndexResult result = client.index(indexAction());

            // Exactly one failure is reported, for the down host. The responding host is not
            // reported.
            assertEquals(Arrays.asList(down), failedUrls);
            assertTrue(result.isOk());
            assertEquals("17", result.getId());
        } finally {
            // Closing in finally frees the port and makes a still-waiting accept fail, which the
            // responder's catch absorbs.
            up.close();
        }
    }

    @Test
    public void everyHostDownIsReportedThenTheErrorIsThrown() throws Exception {
        String first = closedPortUrl();
        String second = closedPortUrl();
        // Both hosts refuse connections, so every attempt fails.
        client.setHostUrls(Arrays.asList(first, second));
        try {
            client.index(indexAction());
            fail("no host can be reached");
        } catch (IOException expected) {
            // Both failures are reported, in list order, before the IOException reaches the
            // caller.
            assertEquals(Arrays.asList(first, second), failedUrls);
        }
    }
}

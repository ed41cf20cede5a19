/*
 * Gives a concrete search client the server to call, the full request URL and a typed result built
 * from each answer. getESHostUrl picks a server, getRequestURL joins it to an action's path, and
 * the create methods turn the answer text and HTTP status line into results. Reported connection
 * failures reach markFailed through a listener that the client registers on itself. The host list,
 * the failure times and the last failed host are all guarded by the hostUrls lock. A result
 * succeeds only on a 2xx status with a JSON object body; otherwise it carries the status line as
 * its error message.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mitebex.apex.dao.nosql.LogMessages;
import com.mitebex.apex.dao.nosql.esclient.core.BulkResult;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfoResult;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResult;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.httpclient.StatusLine;
import org.apache.log4j.Logger;

/**
 * Base of the search server clients: the list of server URLs with failover, request URLs and
 * the parsing of the server's JSON answers.
 * <p>
 * A server for which a connection failure was reported is skipped by {@link #getESHostUrl()}
 * for {@link #getRetryInterval()} milliseconds. When every server has failed, the one that
 * failed last is given back (so that a client which sees the same URL again gives up) and
 * all servers are tried again from the next call on.
 */
public abstract class AbstractESClient {

    /**
     * getClass() names the logger after the concrete subclass.
     */
    private final Logger logger = Logger.getLogger(getClass());

    private final List<String> hostUrls = new ArrayList<String>();
    /**
     * Maps a URL to the time in milliseconds of its latest failure report; the entry is removed
     * once that URL is handed out again.
     */
    private final Map<String, Long> failedHosts = new HashMap<String, Long>();
    /**
     * The most recently reported failure, which is given back when every server is on hold.
     */
    private String lastFailedHost;
    /**
     * Sixty seconds unless set otherwise.
     */
    private long retryInterval = 60000L;
    private boolean listening;

    /**
     * Kept as a field so markFailed can stay private; listenForFailures registers it at most once
     * per instance.
     */
    private final ESClientEventListener failureMonitor = new ESClientEventListener() {
        @Override
        public void onESConnectionFailure(ESConnectionFailureEvent event) {
            markFailed(event.getUrl());
        }
    };

    public List<String> getHostUrls() {
        synchronized (hostUrls) {
            // A copy, so callers can iterate without holding the lock and cannot change the
            // configured list.
            return new ArrayList<String>(hostUrls);
        }
    }

    public void setHostUrls(List<String> urls) {
        synchronized (hostUrls) {
            hostUrls.clear();
            // A new list drops all failure state, so old failure times never apply to the new
            // URLs.
            failedHosts.clear();
            lastFailedHost = null;
            if (urls != null) {
                for (String url : urls) {
                    // Null and blank entries are dropped and the rest trimmed; duplicates are
                    // kept.
                    if (url != null && url.trim().length() > 0) {
                        hostUrls.add(url.trim());
                    }
                }
            }
        }
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * URL of the server to use now: the first one in the list that has not failed within the
     * retry interval.
     */
    protected String getESHostUrl() {
        // The failure listener is registered on first use and only when this object is also an
        // ESClient; failures reported before that never reach markFailed.
        listenForFailures();
        synchronized (hostUrls) {
            if (hostUrls.isEmpty()) {
                throw new IllegalStateException("no search server URL configured");
            }
            long now = System.currentTimeMillis();
            for (String url : hostUrls) {
                Long failedAt = failedHosts.get(url);
                // Example: with a retry interval of 60000 and a failure at 10000, the URL is
                // skipped at 50000 and used again at 70000, when its entry is removed.
                if (failedAt == null || now - failedAt.longValue() >= retryInterval) {
                    failedHosts.remove(url);
                    return url;
                }
            }
            // Every server failed within the interval, so clearing the map makes the next call
            // start over from the first URL.
            failedHosts.clear();
            // Example: with hosts A and B, where A failed and then B, B comes back; the first URL
            // is used only when no failure is recorded.
            String url = lastFailedHost != null ? lastFailedHost : hostUrls.get(0);
            lastFailedHost = null;
            return url;
        }
    }

    private void markFailed(String url) {
        synchronized (hostUrls) {
            // A newer report replaces the earlier time, so repeated failures push the retry
            // further back.
            failedHosts.put(url, Long.valueOf(System.currentTimeMillis()));
            lastFailedHost = url;
        }
    }

    private void listenForFailures() {
        // The flag is set before registering, so a second call does not register the listener
        // again.
        if (!listening && this instanceof ESClient) {
            listening = true;
            ((ESClient) this).registerEventListener(failureMonitor);
        }
    }

    /** Joins the server URL and the action's path with exactly one slash. */
    protected String getRequestURL(String host, String uri) {
        StringBuilder url = new StringBuilder(host);
        // A null or empty path gives the server URL unchanged.
        if (uri != null && uri.length() > 0) {
            boolean hostSlash = host.endsWith("/");
            boolean uriSlash = uri.startsWith("/");
            if (hostSlash && uriSlash) {
                url.append(uri.substring(1));
            } else if (hostSlash || uriSlash) {
                url.append(uri);
            } else {
                url.append('/').append(uri);
            }
        }
        return url.toString();
    }

    protected SearchResult createESSearchResult(String json, StatusLine statusLine) throws IOException {
        return fill(new SearchResult(), json, statusLine);
    }

    protected IndexResult createESIndexResult(String json, StatusLine statusLine) throws IOException {
        JsonObject object = parse(json);
        IndexResult result = new IndexResult(object);
        // The IndexResult constructor sets success from the document alone, and this line narrows
        // it by the status code as well.
        result.setJsonObject(object);
        // Success needs both a 2xx status and the document's own ok.
        result.setSuccess(isSuccess(statusLine) && result.isOk());
        if (!result.isSucceeded()) {
            result.setErrorMessage(statusLine == null ? null : statusLine.toString());
        }
        return result;
    }

    protected NodesInfoResult createESNodesInfoResult(String json, StatusLine statusLine) throws IOException {
        return fill(new NodesInfoResult(), json, statusLine);
    }

    protected BulkResult createESBulkResult(String json, StatusLine statusLine) throws IOException {
        JsonObject object = parse(json);
        // An empty or non-JSON answer, or a non-2xx status, gives a failed result built without
        // reading any items.
        if (object == null || !isSuccess(statusLine)) {
            BulkResult result = new BulkResult(false);
            result.setJsonObject(object);
            result.setErrorMessage(statusLine == null ? null : statusLine.toString());
            return result;
        }
        BulkResult result = new BulkResult(object);
        result.setJsonObject(object);
        // Success here follows the result's own isOk.
        result.setSuccess(result.isOk());
        return result;
    }

    protected void logError(LogMessages message, Object[] args) {
        logger.error(message.name() + (args == null ? "" : " " + Arrays.toString(args)));
    }

    private <T extends ESResult> T fill(T result, String json, StatusLine statusLine) {
        JsonObject object = parse(json);
        result.setJsonObject(object);
        // A 2xx status still fails when the body is not a JSON object.
        result.setSuccess(isSuccess(statusLine) && object != null);
        if (!result.isSucceeded()) {
            result.setErrorMessage(statusLine == null ? null : statusLine.toString());
        }
        return result;
    }

    private static boolean isSuccess(StatusLine statusLine) {
        // Integer division groups the codes: 201 / 100 is 2 and succeeds, 404 / 100 is 4 and
        // fails.
        return statusLine != null && statusLine.getStatusCode() / 100 == 2;
    }

    /**
     * The answer as a JSON object, or null when it is empty, not JSON or not an object (the
     * server answered, so this is no connection failure: the result is then unsuccessful).
     */
    private JsonObject parse(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // A top-level array or primitive gives null as well.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            logger.warn("answer is not JSON: " + e.getMessage());
            return null;
        }
    }
}

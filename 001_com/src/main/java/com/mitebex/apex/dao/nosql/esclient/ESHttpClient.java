/*
 * Sends node-info, index, bulk and search actions to an Elasticsearch host over HTTP with Commons
 * HttpClient, and moves to another host when a request fails with an I/O error. Each public
 * operation gets a host URL from getESHostUrl and calls execute, which builds the URL and HTTP
 * method from the action, adds headers, runs the request and turns the body into a result
 * according to the action's operation. On an IOException, handleIOException notifies the
 * registered listeners, logs the failure and asks for a host again; the loop retries only while
 * that host differs from the one that just failed. setHttpClient must be called before any
 * operation, because execute uses the stored client directly.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.google.gson.Gson;
import com.mitebex.apex.dao.nosql.LogMessages;
import com.mitebex.apex.dao.nosql.esclient.core.Bulk;
import com.mitebex.apex.dao.nosql.esclient.core.BulkResult;
import com.mitebex.apex.dao.nosql.esclient.core.ClientOperation;
import com.mitebex.apex.dao.nosql.esclient.core.Index;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfo;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfoResult;
import com.mitebex.apex.dao.nosql.esclient.core.Search;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

public class ESHttpClient extends AbstractESClient implements ESClient {
    private HttpClient httpClient;
    /**
     * A copy-on-write list lets triggerConnectionEvent iterate over the listeners while another
     * thread registers a new one, without a ConcurrentModificationException.
     */
    private List<ESClientEventListener> listeners = new CopyOnWriteArrayList<ESClientEventListener>();
    /**
     * One shared Gson instance serves every request body, since Gson holds no per-call state.
     */
    private static final Gson SERIALIZATION_GSON = new Gson();
    /**
     * Indices 0, 2, 3, 4 and 5 are matched against action method names in constructHttpMethod.
     * Indices 1 and 6 are the content type and charset given to StringRequestEntity. Indices 7 and
     * 8 are the name and value of a header that execute adds to every request.
     */
    private static final String[] STRINGS = 
        {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    // Reverses the XOR encoding of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character's position modulo five, so characters 0, 5, 10
            // and so on all use the same key.
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each decoded constant the canonical String instance.
        return new String(chars).intern();
    }

    @Override
    public NodesInfoResult queryNodeInfo(NodesInfo action) throws Exception {
        String host = getESHostUrl();
        // Only an IOException is retried; any other exception from execute or the cast leaves the
        // loop at once.
        while (true) {
            try {
                NodesInfoResult result = (NodesInfoResult)execute(action, host);
                return result;
            }
            catch (IOException e) {
                // Either returns a different host to try next or rethrows e, which ends the loop.
                host = handleIOException(host, e);
            }
        }
    }

    @Override
    public IndexResult index(Index action) throws Exception {
       String host = getESHostUrl();
        while (true) {
            try {
                IndexResult result = (IndexResult)execute(action, host);
                return result;
            }
            catch (IOException e) {
                host = handleIOException(host, e);
            }
        }
    }

    @Override
    public BulkResult bulk(Bulk action) throws Exception {
        String host = getESHostUrl();
        while (true) {
            try {
                BulkResult result = (BulkResult)execute(action, host);
                return result;
            }
            catch (IOException e) {
                host = handleIOException(host, e);
            }
        }
    }

    @Override
    public SearchResult search(Search action) throws IOException {
        String host = getESHostUrl();
        while (true) {
            try {
                SearchResult result = (SearchResult)execute(action, host);
                return result;
            }
            catch (IOException e) {
                host = handleIOException(host, e);
            }
        }
    }

    private HttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public void registerEventListener(ESClientEventListener listener) {
        listeners.add(listener);
    }

    protected HttpMethod constructHttpMethod(String methodName, String path, Object data) throws UnsupportedEncodingException {
        HttpMethod method = null;
        // Method names are compared ignoring case. A name that matches none of the five constants
        // leaves method null, and that null is returned.
        if (methodName.equalsIgnoreCase(STRINGS[4])) {
            method = new PostMethod(path);
            // Only the PostMethod and PutMethod branches attach a body, and only when data is
            // non-null. Delete, Get and Head requests never carry the action's data.
            if (data != null) {
                ((PostMethod)method).setRequestEntity(new StringRequestEntity(createJsonStringEntity(data), STRINGS[1], STRINGS[6]));
            }
        } else if (methodName.equalsIgnoreCase(STRINGS[2])){
            method = new PutMethod(path);
            if (data != null) {
                ((PutMethod)method).setRequestEntity(new StringRequestEntity(createJsonStringEntity(data), STRINGS[1], STRINGS[6]));
            }
        } else if (methodName.equalsIgnoreCase(STRINGS[3])) {
            method = new DeleteMethod(path);
        } else if (methodName.equalsIgnoreCase(STRINGS[0])) {
            method = new GetMethod(path);
        } else if (methodName.equalsIgnoreCase(STRINGS[5])) {
            method = new HeadMethod(path);
        }        
        return method;
    }
    
    private ESResult execute(Action action, String host) throws IOException {
        String requestUrl = getRequestURL(host, action.getURI());
        HttpMethod httpMethod = constructHttpMethod(action.getRestMethodName(), requestUrl, action.getData());
        // The fixed header goes on first. addRequestHeader adds rather than replaces, so an action
        // header with the same name is sent alongside it.
        httpMethod.addRequestHeader(STRINGS[7], STRINGS[8]);
        if (!action.getHeaders().isEmpty()) {
            for (Map.Entry<String, Object> pairs : action.getHeaders().entrySet()) {
                // Concatenating with an empty string turns each value into text; a null value is
                // sent as "null".
                httpMethod.addRequestHeader(pairs.getKey(), pairs.getValue()+"");
            }
        }
        
        // A connection failure surfaces here as an IOException, which the calling operation's
        // retry loop catches. An HTTP error status does not throw; the status line is passed on to
        // the result builders.
        getHttpClient().executeMethod(httpMethod);
        StatusLine statusLine = httpMethod.getStatusLine();
        return deserializeResponse(action.getOperation(), httpMethod.getResponseBodyAsString(), statusLine);
    }
    
    /**
     * Triggers the specified event for all the subscribed components
     */
    private void triggerConnectionEvent(ESConnectionFailureEvent evnt) {
        for (ESClientEventListener listener : listeners) {
            listener.onESConnectionFailure(evnt);
        }
    }

    private String createJsonStringEntity(Object data) {
        if (data instanceof String) {
            return (String)data;
        }
        return SERIALIZATION_GSON.toJson(data);
    }
    
    private ESResult deserializeResponse(ClientOperation operation, String jsonString, StatusLine statusLine) throws IOException {
        // An operation with no branch here yields null, so the public method that cast the result
        // also returns null.
        if (operation == ClientOperation.Search) {
            return createESSearchResult(jsonString, statusLine);
        } else if (operation == ClientOperation.Index) {
            return createESIndexResult(jsonString, statusLine);
        } else if (operation == ClientOperation.NodesInfo) {
            return createESNodesInfoResult(jsonString, statusLine);
        } else if (operation == ClientOperation.Bulk) {
            return createESBulkResult(jsonString, statusLine);
        }
        return null;
    }
    
    /**
     * Listeners are notified and the failure is logged before a replacement host is requested, so
     * both happen even when the exception is finally rethrown.
     */
    private String handleIOException(String currentUrl, IOException e) throws IOException {
        triggerConnectionEvent(new ESConnectionFailureEvent(currentUrl));
        logError(LogMessages.CONNECTION_FAILED, new Object[]{currentUrl});
        String newUrl = getESHostUrl();
        // If the host source gives back the URL that just failed, there is nowhere else to try, so
        // the original exception goes to the caller.
        if (newUrl.equals(currentUrl)) {
            throw e;
        }
        
        return newUrl;
    }
}

/*
 * Holds the state that every search server request shares and turns it into request text.
 * Subclasses set index, type and id through the protected fields, build their path with buildURI
 * and append buildQueryString. Headers and parameters keep insertion order, so the query string
 * lists parameters in the order they were added; adding a name again replaces its value but keeps
 * its place. getIdFromSource lets a subclass take the document id from the body itself.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common state of the search server actions: target index, type and document id, the body,
 * the HTTP method, request headers and URL parameters.
 */
public abstract class AbstractAction implements Action {

    /** Name of the source field (or map key) that carries the document id. */
    public static final String ID_FIELD = "id";

    protected String indexName;
    protected String typeName;
    protected String id;

    private Object data;
    private String restMethodName;
    /**
     * getHeaders returns this live map, so callers see later additions and can change it.
     */
    private final Map<String, Object> headers = new LinkedHashMap<String, Object>();
    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String getRestMethodName() {
        return restMethodName;
    }

    public void setRestMethodName(String restMethodName) {
        this.restMethodName = restMethodName;
    }

    @Override
    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void addHeader(String name, Object value) {
        headers.put(name, value);
    }

    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public String getIndexName() {
        return indexName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getId() {
        return id;
    }

    /**
     * Document id carried by the source itself: the "id" entry of a map or JSON object, or the
     * value of a field named "id" in the source's class or one of its superclasses.
     */
    protected String getIdFromSource(Object source) throws IllegalAccessException {
        if (source == null) {
            return null;
        }
        Object value = null;
        if (source instanceof Map) {
            value = ((Map<?, ?>) source).get(ID_FIELD);
        } else if (source instanceof JsonObject) {
            JsonElement element = ((JsonObject) source).get(ID_FIELD);
            // A JSON null counts as no id, and a numeric id comes back as its text.
            value = (element == null || element.isJsonNull()) ? null : element.getAsString();
        } else if (!(source instanceof String)) {
            // Walks up to Object, and the first class that declares "id" wins, so a subclass field
            // hides one of the same name in its superclass.
            for (Class<?> type = source.getClass(); type != null; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(ID_FIELD);
                    // Needed so that private id fields can be read as well.
                    field.setAccessible(true);
                    value = field.get(source);
                    break;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
        }
        // A non-string id becomes text, e.g. a Long 42 gives "42".
        return value == null ? null : value.toString();
    }

    /** Path "index/type/id", leaving out the parts that are not set. */
    protected String buildURI(String index, String type, String id) {
        StringBuilder uri = new StringBuilder();
        appendPathPart(uri, index);
        appendPathPart(uri, type);
        appendPathPart(uri, id);
        return uri.toString();
    }

    /** URL query string ("?a=1&b=2") of the parameters, or "" when there are none. */
    protected String buildQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
            // The first parameter gets '?' and the rest '&', e.g. refresh=true then pretty=1 gives
            // "?refresh=true&pretty=1".
            query.append(query.length() == 0 ? '?' : '&');
            // Key and value are both URL-encoded, and a null value becomes the text "null" through
            // String.valueOf.
            query.append(encode(parameter.getKey())).append('=').append(encode(String.valueOf(parameter.getValue())));
        }
        return query.toString();
    }

    private static void appendPathPart(StringBuilder uri, String part) {
        // Null, empty and blank parts are skipped, so buildURI("logs", null, "7") gives "logs/7".
        if (part != null && part.trim().length() > 0) {
            if (uri.length() > 0) {
                uri.append('/');
            }
            // Each part is encoded on its own, so a slash inside a part becomes %2F and cannot add
            // a path level.
            uri.append(encode(part));
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}

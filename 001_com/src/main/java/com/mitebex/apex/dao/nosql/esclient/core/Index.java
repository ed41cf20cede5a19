/*
 * Describes a request that indexes one document. The Builder collects the index name, type, source
 * object and an optional id, and build runs the private constructor. The constructor stores the
 * source as the request data, resolves the id and picks the REST method name from whether an id
 * exists. getURI later turns the stored index, type and id into the request path plus any query
 * string.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.mitebex.apex.dao.nosql.esclient.AbstractAction;
import com.mitebex.apex.dao.nosql.esclient.Action;

import org.apache.commons.lang.StringUtils;

public class Index extends AbstractAction implements Action {
    private final ClientOperation operation = ClientOperation.Index;
    private static final String[] STRINGS = 
        {decode(""), decode("")};

    // Reverses the XOR encoding of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * A null, empty or whitespace-only builder id counts as absent, and the id is then taken from
     * the source. That lookup may still yield null, which changes the method chosen in
     * prepareIndex.
     */
    private Index(Builder builder) throws IllegalAccessException {
        setData(builder.source);
        String id = null;
        if (StringUtils.isNotBlank(builder.id)) {
            id = builder.id;
        } else {
            id = getIdFromSource(builder.source);
        }
        prepareIndex(builder.index, builder.type, id);
    }
    
    /**
     * With an id, STRINGS[0] is used unless the ClientOperation.z flag is set, in which case
     * STRINGS[1] is used. Without an id, STRINGS[1] is always used. The id is stored last, after
     * the method is chosen.
     */
    private void prepareIndex(String index, String type, String id) {
        indexName = index;
        typeName = type;
        if (id != null) {
            setRestMethodName(STRINGS[0]);
            if (ClientOperation.z) {
                setRestMethodName(STRINGS[1]);
            }
        } else {
            setRestMethodName(STRINGS[1]);
        }
        this.id = id;
    }
    
    /**
     * The source is fixed when the Builder is created, while index and type can be overwritten
     * through their setters. The id defaults to null, which lets the constructor fall back to the
     * source.
     */
    public static class Builder {
        private final Object source;
        private String index = null;
        private String type = null;
        private String id = null;
        
        public Builder(String indexName, String typeName, Object source) {
            this.source = source;
            index(indexName);
            type(typeName);
        }

        public Builder index(String index) {
            this.index = index;
            return this;
        }
        
        public Builder type(String type) {
            this.type = type;
            return this;
        }
        
        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Index build() throws IllegalAccessException {
            return new Index(this);
        }
    }

    @Override
    public String getURI() {
        // The path comes from buildURI with the index, type and id stored on this action. The
        // query string is appended only when it is not blank, so an empty or whitespace-only
        // string adds nothing.
        StringBuilder uri = new StringBuilder();
        uri.append(buildURI(indexName, typeName, id));
        String queryString = buildQueryString();
        if (StringUtils.isNotBlank(queryString)) {
            uri.append(queryString);
        }
        return uri.toString();
    }

    @Override
    public String getName() {
        return operation.getName();
    }

    @Override
    public ClientOperation getOperation() {
        return operation;
    }
}

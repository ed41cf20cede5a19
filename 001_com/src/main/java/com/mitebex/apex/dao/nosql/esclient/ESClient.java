/*
 * Sends each kind of action and returns its typed result; search declares only IOException, the
 * others any exception. AbstractESClient registers its failure monitor through
 * registerEventListener on first use.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.mitebex.apex.dao.nosql.esclient.core.Bulk;
import com.mitebex.apex.dao.nosql.esclient.core.BulkResult;
import com.mitebex.apex.dao.nosql.esclient.core.Index;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfo;
import com.mitebex.apex.dao.nosql.esclient.core.NodesInfoResult;
import com.mitebex.apex.dao.nosql.esclient.core.Search;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResult;
import java.io.IOException;

/**
 * Client of the search server.
 */
public interface ESClient {

    NodesInfoResult queryNodeInfo(NodesInfo action) throws Exception;

    IndexResult index(Index action) throws Exception;

    BulkResult bulk(Bulk action) throws Exception;

    SearchResult search(Search action) throws IOException;

    void registerEventListener(ESClientEventListener listener);
}

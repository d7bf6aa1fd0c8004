// Stand-in for the Facebook SDK: Graph requests sent together, each answered to its own callback.
package com.facebook;

import java.util.ArrayList;

public class GraphRequestBatch extends ArrayList<GraphRequest> {
    public void executeAsync() {
        for (GraphRequest request : this) {
            request.executeAsync();
        }
    }
}

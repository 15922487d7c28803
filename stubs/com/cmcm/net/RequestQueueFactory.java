// Stand-in for the maker's network module: hands out a Volley request queue (mopub-volley) over
// HttpURLConnection, with no disk cache. The caller starts it.
package com.cmcm.net;

import com.mopub.volley.RequestQueue;
import com.mopub.volley.toolbox.BasicNetwork;
import com.mopub.volley.toolbox.HurlStack;
import com.mopub.volley.toolbox.NoCache;

public class RequestQueueFactory {
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
    }
}

// Stand-in for the maker's AppExecutors (com.xinlan.ad.net): one background thread for network calls,
// run in the order they are asked.
package com.xinlan.ad.net;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static final Executor NETWORK_IO = Executors.newSingleThreadExecutor();

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}

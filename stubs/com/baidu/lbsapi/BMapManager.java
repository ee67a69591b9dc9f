// Stand-in for the Baidu panorama SDK's BMapManager (SDK start-up): there is no key to check, so it reports 0 (ready).
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    public interface InitListener {
        void onInitResult(int status);
    }

    public BMapManager(Context context) {
    }

    public void init(InitListener listener) {
        listener.onInitResult(0);
    }

    // Nothing to release: the stand-in holds no engine.
    public void destroy() {
    }
}

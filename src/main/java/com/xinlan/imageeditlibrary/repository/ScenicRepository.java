package com.xinlan.imageeditlibrary.repository;

import com.xinlan.ad.net.AppExecutors;
import com.xinlan.ad.net.ScenicSearchServer;
import com.xinlan.ad.net.common.dto.SearchScenicDto;
import com.xinlan.imageeditlibrary.event.ScenicEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Scenic spot searches: the answer comes back on EventBus as the given event.
 */
public class ScenicRepository {

    /**
     * The event object is filled and posted, so every search needs a fresh instance. Posting
     * happens on the network thread, so UI subscribers must use ThreadMode.MAIN.
     */
    public static void searchScenic(SearchScenicDto dto, ScenicEvent event) {
        AppExecutors.runNetworkIO(() -> {
            event.response = ScenicSearchServer.search(dto);
            EventBus.getDefault().post(event);
        });
    }
}

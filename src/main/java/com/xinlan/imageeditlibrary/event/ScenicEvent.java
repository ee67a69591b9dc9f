package com.xinlan.imageeditlibrary.event;

import com.xinlan.ad.net.ApiResponse;
import com.xinlan.ad.net.PagedList;
import com.xinlan.ad.net.common.vo.ScenicSpotVO;

/**
 * A scenic search answer; each list posts and receives its own subclass.
 */
public class ScenicEvent {
    /**
     * Filled in on the network thread just before the event is posted.
     */
    public ApiResponse<PagedList<ScenicSpotVO>> response;

    /**
     * EventBus delivers by event class, so each subclass reaches only the subscribers of that
     * list.
     */
    public static class DomesticListMessageEvent extends ScenicEvent {
    }

    public static class GlobalListMessageEvent extends ScenicEvent {
    }

    public static class HometownListMessageEvent extends ScenicEvent {
    }

    public static class VRListMessageEvent extends ScenicEvent {
    }
}

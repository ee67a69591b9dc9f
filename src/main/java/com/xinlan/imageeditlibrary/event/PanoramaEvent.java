package com.xinlan.imageeditlibrary.event;

/**
 * Posted on EventBus with the panorama server's answer: success when a street panorama is near,
 * result its panorama id.
 */
public class PanoramaEvent {
    public boolean success;
    /**
     * Only meaningful when success is true.
     */
    public String result;
}

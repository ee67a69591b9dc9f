// Stand-in for the Baidu panorama SDK's BaiduPanoData: the panorama server's answer for one position.
package com.baidu.lbsapi.model;

public class BaiduPanoData {
    private final String pid;

    // pid is null when there is no street panorama near the position.
    public BaiduPanoData(String pid) {
        this.pid = pid;
    }

    public boolean hasStreetPano() {
        return pid != null;
    }

    public String getPid() {
        return pid;
    }
}

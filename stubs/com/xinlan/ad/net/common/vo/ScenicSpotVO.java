// Stand-in for the maker's scenic spot record (com.xinlan.ad.net.common.vo): what the lists and the
// spot screen show.
package com.xinlan.ad.net.common.vo;

import java.io.Serializable;

public class ScenicSpotVO implements Serializable {
    private final String name;
    private final String area;
    private final String url;
    private final boolean vip;

    public ScenicSpotVO(String name, String area, String url, boolean vip) {
        this.name = name;
        this.area = area;
        this.url = url;
        this.vip = vip;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVip() {
        return vip;
    }
}

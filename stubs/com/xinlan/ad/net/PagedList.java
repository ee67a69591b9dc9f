// Stand-in for the maker's paged result type (com.xinlan.ad.net): one page of a server list.
package com.xinlan.ad.net;

import java.util.List;

public class PagedList<T> {
    private final List<T> content;

    public PagedList(List<T> content) {
        this.content = content;
    }

    public List<T> getContent() {
        return content;
    }
}

// Stand-in for the maker's server reply wrapper (com.xinlan.ad.net): carries the answered data.
package com.xinlan.ad.net;

public class ApiResponse<T> {
    private final T data;

    public ApiResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}

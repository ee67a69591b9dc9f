package com.xinlan.imageeditlibrary.ui.adapter;

import com.xinlan.ad.net.common.vo.ScenicSpotVO;

import java.util.List;

/**
 * Hometown street view rows (one a line), same cells as ScenicAdapter.
 */
public class HometownAdapter extends ScenicAdapter {

    public HometownAdapter(OnScenicClickListener listener) {
        super(listener);
    }

    /**
     * Replaces the rows, or appends to them when append is true.
     */
    public void setData(List<ScenicSpotVO> list, boolean append) {
        // Appending animates only the new rows; replacing rebinds them all.
        if (append) {
            addData(list);
        } else {
            setData(list);
        }
    }
}

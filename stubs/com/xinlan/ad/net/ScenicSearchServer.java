// Stand-in for the maker's scenic search server: answers a SearchScenicDto in-process from the spots
// in scenic_spots.txt beside this class, filtered by tag, international, user upload and keyword,
// 20 spots to a page.
package com.xinlan.ad.net;

import com.xinlan.ad.net.common.dto.SearchScenicDto;
import com.xinlan.ad.net.common.vo.ScenicSpotVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScenicSearchServer {
    private static final int PAGE_SIZE = 20;
    private static List<Spot> spots;

    private static class Spot {
        String tag;
        boolean international;
        boolean userUpload;
        ScenicSpotVO vo;
    }

    public static ApiResponse<PagedList<ScenicSpotVO>> search(SearchScenicDto dto) {
        String keyword = dto.getKeyword();
        List<ScenicSpotVO> found = new ArrayList<>();
        for (Spot s : spots()) {
            if ((dto.getTag() == null || dto.getTag().equals(s.tag))
                    && dto.isInternational() == s.international && dto.isUserUpload() == s.userUpload
                    && (keyword == null || s.vo.getName().contains(keyword) || s.vo.getArea().contains(keyword))) {
                found.add(s.vo);
            }
        }
        int from = Math.min(dto.getPageIndex() * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        return new ApiResponse<>(new PagedList<>(new ArrayList<>(found.subList(from, to))));
    }

    // Lines: "=tag international userUpload pageBase" starts a group; then "name area [vip]" a spot.
    private static List<Spot> spots() {
        if (spots != null) {
            return spots;
        }
        List<Spot> list = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ScenicSearchServer.class.getResourceAsStream("scenic_spots.txt"), StandardCharsets.UTF_8))) {
            String[] group = null;
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.substring(line.startsWith("=") ? 1 : 0).split(" ");
                if (line.startsWith("=")) {
                    group = f;
                    continue;
                }
                Spot s = new Spot();
                s.tag = group[0];
                s.international = "1".equals(group[1]);
                s.userUpload = "1".equals(group[2]);
                s.vo = new ScenicSpotVO(f[0], f[1], group[3] + URLEncoder.encode(f[0], "UTF-8"), f.length > 2);
                list.add(s);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        spots = list;
        return list;
    }
}

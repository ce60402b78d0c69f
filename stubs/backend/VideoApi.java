/*
 * Stand-in backend (see StubServer): the video library. A small catalogue of its own (categories,
 * videos with made-up YouTube ids), paged lists per category, one video's details (each call counts
 * a view) and the most viewed videos; thumbnails are the server's generated pictures.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class VideoApi {

    static final int PAGE_SIZE = 3;
    static final int POPULAR_COUNT = 4;

    /** id, title */
    static final String[][] CATEGORIES = {
            {"1", "Numerology"},
            {"2", "Vastu"},
            {"3", "Thoughts"},
            {"4", "Gemstones"},
    };

    /** category id, title, YouTube id, views at the start, likes; a video's id is its row + 1 */
    static final String[][] VIDEOS = {
            {"1", "What your psychic number says", "qvNum0001aa", "120", "14"},
            {"1", "Destiny number in five minutes", "qvNum0002bb", "340", "41"},
            {"1", "Name numbers and their friends", "qvNum0003cc", "95", "9"},
            {"1", "Lucky dates for every number", "qvNum0004dd", "510", "66"},
            {"1", "Karmic debt numbers explained", "qvNum0005ee", "60", "5"},
            {"1", "Reading a Lo Shu grid", "qvNum0006ff", "280", "30"},
            {"1", "Your personal year", "qvNum0007gg", "75", "8"},
            {"2", "The main door and its direction", "qvVas0008hh", "220", "25"},
            {"2", "Where to place the kitchen", "qvVas0009ii", "150", "12"},
            {"2", "Colours for a calm bedroom", "qvVas0010jj", "90", "7"},
            {"2", "Vastu for a small office", "qvVas0011kk", "45", "3"},
            {"3", "Start the day with a number", "qvThg0012ll", "400", "52"},
            {"3", "Patience and the number seven", "qvThg0013mm", "130", "16"},
            {"4", "Choosing your ruby", "qvGem0014nn", "310", "37"},
            {"4", "How to wear a blue sapphire", "qvGem0015oo", "175", "19"},
    };

    static void register(StubServer server) {
        int[] views = new int[VIDEOS.length];
        for (int i = 0; i < VIDEOS.length; i++) {
            views[i] = Integer.parseInt(VIDEOS[i][3]);
        }

        server.on("GET", "/numerology/video/categories", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            JSONArray list = new JSONArray();
            for (String[] c : CATEGORIES) {
                JSONObject category = new JSONObject();
                StubServer.put(category, "id", Integer.parseInt(c[0]));
                StubServer.put(category, "title", c[1]);
                list.put(category);
            }
            return list;
        });
        server.on("GET", "/numerology/video/category/{id}", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            List<Integer> rows = new ArrayList<>();
            for (int i = 0; i < VIDEOS.length; i++) {
                if (VIDEOS[i][0].equals(call.var("id"))) rows.add(i);
            }
            if (rows.isEmpty()) return StubServer.fail(0, "No videos in this category");
            int page;
            try {
                page = Integer.parseInt(call.query.get("page"));
            } catch (NumberFormatException e) {
                page = 0;
            }
            if (page < 1) return StubServer.fail(101, "The page must be a number from 1");
            int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
            int to = Math.min(from + PAGE_SIZE, rows.size());
            return page(call, views, rows.subList(from, to), to >= rows.size());
        });
        server.on("GET", "/numerology/video/popular", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            List<Integer> rows = new ArrayList<>();
            for (int i = 0; i < VIDEOS.length; i++) rows.add(i);
            synchronized (views) {
                rows.sort((a, b) -> views[b] != views[a] ? views[b] - views[a] : a - b);
            }
            return page(call, views, rows.subList(0, POPULAR_COUNT), true);
        });
        server.on("GET", "/numerology/video/videoDetail/{id}", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            int row = row(call.var("id"));
            if (row < 0) return StubServer.fail(0, "This video is not available");
            synchronized (views) {
                views[row]++;
            }
            return video(call, views, row);
        });
    }

    private static int row(String id) {
        try {
            int row = Integer.parseInt(id) - 1;
            return row >= 0 && row < VIDEOS.length ? row : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject page(StubServer.Call call, int[] views, List<Integer> rows, boolean isLastPage) {
        JSONArray videos = new JSONArray();
        for (int row : rows) videos.put(video(call, views, row));
        JSONObject data = new JSONObject();
        StubServer.put(data, "videos", videos);
        StubServer.put(data, "isLastPage", isLastPage);
        return data;
    }

    /** One video as the app's parser reads it; counts go as strings. */
    private static JSONObject video(StubServer.Call call, int[] views, int row) {
        String[] v = VIDEOS[row];
        JSONObject video = new JSONObject();
        StubServer.put(video, "id", row + 1);
        StubServer.put(video, "videoId", v[2]);
        StubServer.put(video, "title", v[1]);
        StubServer.put(video, "description", v[1] + ".");
        StubServer.put(video, "thumbnail", StubServer.imageUrl(call, "video-" + (row + 1)));
        StubServer.put(video, "url", "http://" + call.header("Host") + "/numerology/video/watch/" + v[2]);
        synchronized (views) {
            StubServer.put(video, "views", String.valueOf(views[row]));
        }
        StubServer.put(video, "likes", v[4]);
        StubServer.put(video, "categoryId", v[0]);
        return video;
    }
}

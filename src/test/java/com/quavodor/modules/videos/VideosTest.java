/*
 * Robolectric tests of the videos area: category tabs, paged category lists, the player with its
 * related videos, popular videos on home, and VideoParser. Each test signs in on a fresh host.
 * Several tests put a handler in front of one server route with host.server.onFirst; a handler
 * that returns StubServer.NEXT lets the call get the usual reply. Lists are read with rows(),
 * which binds each position into a fresh holder and joins its visible texts. relatedList() scrolls
 * the player's list until no more pages come in. assertRowShowsOnlyItsOwnPicture rebinds one spare
 * row between two videos while emptying the shared bitmap cache.
 */
package com.quavodor.modules.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.utilities.LruBitmapCache;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.dashboard.model.data.PopularVideosResponseData;
import com.quavodor.modules.videos.controller.activities.VideoPlayerActivity;
import com.quavodor.modules.videos.model.data.VideoCategoriesResponse;
import com.quavodor.modules.videos.model.data.Videos;
import com.quavodor.modules.videos.model.parser.VideoParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StubServer;

/** Video categories, a category's pages, the player with related videos, popular videos at home. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private AppHost host;
    /**
     * Typed as the dashboard so its video and profile fragments can be reached.
     */
    private DashboardActivity home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        home = (DashboardActivity) host.signIn();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void videosTabShowsOneTabPerCategory() throws Exception {
        openVideosTab();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // Tab texts are CharSequences, turned to String to compare with the expected titles.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(Arrays.asList("Numerology", "Vastu", "Thoughts", "Gemstones"), titles);
        assertTrue(AppHost.visibleTexts(home).contains("What your psychic number says"));
    }

    @Test
    public void categoryListLoadsPageByPageUntilTheLastPage() throws Exception {
        RecyclerView list = openVideosTab();
        // Four items means one banner row plus a first page of three videos.
        assertEquals(4, list.getAdapter().getItemCount()); // the banner and the first page
        // Row 0 is the banner's text. A video row joins title, views and likes, for example "… 120
        // views 14 likes".
        assertEquals(Arrays.asList("Numbers show the patterns that shape your life.",
                "What your psychic number says 120 views 14 likes"), rows(list).subList(0, 2));
        // Position 1 is the first video row; its picture is awaited so later loads are settled.
        ImageView thumbnail = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail);
        host.waitFor(() -> thumbnail.getDrawable() != null);

        // Each scroll to the last item fetches the next page: 4→7 adds three videos, 7→8 adds the
        // single video of the last page, and the third pass stays at 8, so no page is asked for
        // past the last one.
        for (int expected : new int[]{7, 8, 8}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            host.settle();
            assertEquals(expected, list.getAdapter().getItemCount());
        }
        List<String> rows = rows(list);
        assertEquals(Arrays.asList("Destiny number in five minutes 340 views 41 likes",
                "Name numbers and their friends 95 views 9 likes",
                "Lucky dates for every number 510 views 66 likes",
                "Karmic debt numbers explained 60 views 5 likes",
                "Reading a Lo Shu grid 280 views 30 likes",
                "Your personal year 75 views 8 likes"), rows.subList(2, 8));
    }

    @Test
    public void playerPlaysTheVideoAndListsEachRelatedVideoOnce() throws Exception {
        RecyclerView list = openVideosTab();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // settle() runs pending work and returns an activity, cast here to the player once it is
        // on top.
        VideoPlayerActivity player = host.waitFor(() -> host.top() instanceof VideoPlayerActivity
                ? (VideoPlayerActivity) host.settle() : null);
        assertTrue(AppHost.visibleTexts(player).contains("Playing video qvNum0001aa"));
        RecyclerView related = relatedList(player);
        List<String> rows = rows(related);
        // The first related row is the played video itself with a Share action; its 121 views are
        // one more than the 120 shown in the list.
        assertEquals("What your psychic number says 121 views 14 likes Share", rows.get(0));
        // The other six videos of the category follow, each once, and the played video is not
        // among them.
        assertEquals(Arrays.asList("Destiny number in five minutes 340 views 41 likes",
                "Name numbers and their friends 95 views 9 likes",
                "Lucky dates for every number 510 views 66 likes",
                "Karmic debt numbers explained 60 views 5 likes",
                "Reading a Lo Shu grid 280 views 30 likes",
                "Your personal year 75 views 8 likes"), rows.subList(1, rows.size()));

        // The holder for a position exists only once that row is laid out, so the list is scrolled
        // to it first.
        related.scrollToPosition(3);
        host.settle();
        related.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Waits until the top activity is no longer the first player.
        Activity next = host.waitFor(() -> host.top() != player ? host.settle() : null);
        assertTrue(AppHost.visibleTexts(next).contains("Playing video qvNum0004dd"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void popularVideosOnHomeOpenThePlayer() throws Exception {
        RecyclerView popular = host.waitFor(() -> {
            RecyclerView rv = home.findViewById(R.id.popular_video_rv);
            return rv != null && rv.getAdapter() != null ? rv : null;
        });
        assertEquals(Arrays.asList("Lucky dates for every number", "Start the day with a number",
                "Destiny number in five minutes", "Choosing your ruby"), rows(popular));
        // the card bound again (new data, or a row back from the pool) keeps one spacing between videos
        RecyclerView cards = home.findViewById(R.id.rvDashboard);
        // A separate holder for the dashboard card at position 4, which holds the popular videos
        // list. It is bound twice to the same position.
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, cards.getAdapter().getItemViewType(4));
        cards.getAdapter().bindViewHolder(card, 4);
        cards.getAdapter().bindViewHolder(card, 4);
        // One decoration after two binds; the test fails if each bind adds a spacing.
        assertEquals(1, ((RecyclerView) card.itemView.findViewById(R.id.popular_video_rv)).getItemDecorationCount());
        // The second popular video opens the player with that video's title on screen.
        popular.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoPlayerActivity player = host.waitFor(() -> host.top() instanceof VideoPlayerActivity
                ? (VideoPlayerActivity) host.settle() : null);
        List<String> texts = AppHost.visibleTexts(player);
        assertTrue(texts.contains("Playing video qvThg0012ll"));
        assertTrue(texts.contains("Patience and the number seven"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void aRowBoundAgainBeforeItsPictureArrivesShowsOnlyItsOwnVideosPicture() throws Exception {
        RecyclerView popular = host.waitFor(() -> {
            RecyclerView rv = home.findViewById(R.id.popular_video_rv);
            return rv != null && rv.getAdapter() != null ? rv : null;
        });
        // Positions 0 and 1 of the popular list show the pictures with ids 4 and 12.
        assertRowShowsOnlyItsOwnPicture(popular, 0, 4, 1, 12);
        RecyclerView list = openVideosTab();
        // On the category list, rows 1 and 2 use pictures 1 and 2, and on the related list, rows 1
        // and 2 use pictures 2 and 3.
        assertRowShowsOnlyItsOwnPicture(list, 1, 1, 2, 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoPlayerActivity player = host.waitFor(() -> host.top() instanceof VideoPlayerActivity
                ? (VideoPlayerActivity) host.settle() : null);
        assertRowShowsOnlyItsOwnPicture(relatedList(player), 1, 2, 2, 3);
    }

    @Test
    public void videosTabAnsweredWithoutCategoriesShowsNoTabs() throws Exception {
        // The categories reply says success but has no responseData.
        host.server.onFirst("GET", "/numerology/video/categories",
                call -> StubServer.Reply.json(new JSONObject().put("message", "success")));
        home.findViewById(R.id.menu_video).performClick();
        View progress = host.waitFor(() -> home.getDashboardVideoFragment() == null ? null
                : home.getDashboardVideoFragment().getView().findViewById(R.id.progress_bar));
        // The progress bar is hidden once the reply has been handled, and only then is the tab
        // count read.
        host.waitFor(() -> progress.getVisibility() == View.GONE);
        host.settle();
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void playerWhoseDetailsCarryNoVideoAsksForNoRelatedVideos() throws Exception {
        // The detail reply carries only an id and no video, and this handler returns the JSON
        // object itself as the body.
        host.server.onFirst("GET", "/numerology/video/videoDetail/{id}", call -> new JSONObject().put("id", 1));
        openVideosTab().findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoPlayerActivity player = host.waitFor(() -> host.top() instanceof VideoPlayerActivity
                ? (VideoPlayerActivity) host.settle() : null);
        host.settle();
        // The related list never gets an adapter, and the player stays open.
        assertNull(((RecyclerView) player.findViewById(R.id.recyclerView)).getAdapter());
        assertFalse(player.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void playerAsksAgainForARelatedPageThatFailed() throws Exception {
        RecyclerView list = openVideosTab();
        AtomicInteger pageTwo = new AtomicInteger();
        // Only page-2 requests reach incrementAndGet because of the short-circuiting &&. So the
        // first page-2 request fails with "Try again later" and any later one gets the usual
        // reply.
        host.server.onFirst("GET", "/numerology/video/category/{id}", call -> "2".equals(call.query.get("page"))
                && pageTwo.incrementAndGet() == 1 ? StubServer.fail(0, "Try again later") : StubServer.NEXT);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoPlayerActivity player = host.waitFor(() -> host.top() instanceof VideoPlayerActivity
                ? (VideoPlayerActivity) host.settle() : null);
        RecyclerView related = relatedList(player);
        // Waits until the failing page-2 request has been made.
        host.waitFor(() -> pageTwo.get() == 1);
        host.settle();
        related.scrollToPosition(0);
        host.settle();
        // Seven items is the played video's row plus six others, which needs page 2 to have been
        // fetched again. relatedList scrolls to the end again until the count holds.
        assertEquals(7, relatedList(player).getAdapter().getItemCount());
    }

    @Test
    public void playerLeftBeforeItsDetailsArriveShowsTheVideoOnReturn() throws Exception {
        // Holds the detail reply on the server until the player has been stopped.
        CountDownLatch away = new CountDownLatch(1);
        host.server.onFirst("GET", "/numerology/video/videoDetail/{id}", call -> {
            // Blocks the server's handling of this request for up to 20 seconds, then gives the
            // usual reply.
            away.await(20, TimeUnit.SECONDS);
            return StubServer.NEXT;
        });
        // the intent the video lists start the player with
        Intent intent = new Intent(home, VideoPlayerActivity.class).putExtra("VIDEO_ID", "1").putExtra("CATEGORY_ID", "1");
        // Built directly with Robolectric so each lifecycle step can be driven by hand; setup()
        // runs it through create, start and resume.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // Leaves the screen (pause, save state, stop) and only then lets the details reply go out,
        // so it arrives while the player is stopped.
        player.pause().saveInstanceState(new Bundle()).stop();
        away.countDown();
        // Waits until the player fragment has been added while the activity is stopped.
        host.waitFor(() -> player.get().getSupportFragmentManager().findFragmentById(R.id.youtube_fragment));
        player.restart().resume();
        host.settle();
        assertTrue(AppHost.visibleTexts(player.get()).contains("Playing video qvNum0001aa"));
        // The directly built activity is taken to destroyed before the test ends.
        player.pause().stop().destroy();
    }

    @Test
    public void parserReadsEachReplyAndItsFailures() throws Exception {
        VideoParser parser = new VideoParser();
        // The page gives id and views as a number and a string, categoryId as a string, and has no
        // likes.
        String page = "{\"message\":\"success\",\"responseData\":{\"videos\":[{\"id\":7,\"videoId\":\"abc\","
                + "\"title\":\"T\",\"views\":\"3\",\"categoryId\":\"2\"}],\"isLastPage\":true}}";
        PopularVideosResponseData data = (PopularVideosResponseData)
                parser.parseApiResponse("", page, "VIDEO_BY_CATEGORY_ID").getData();
        assertTrue(data.isLastPage());
        // The numeric id 7 comes back as the string "7".
        assertEquals("7", data.getVideos()[0].getId());
        assertEquals("2", data.getVideos()[0].getCategoryId());
        // A field missing from the reply reads as null.
        assertNull(data.getVideos()[0].getLikes());
        try {
            // The POPULAR_VIDEOS tag reads the same page shape and throws JSONException when
            // isLastPage is absent.
            parser.parseApiResponse("", page.replace(",\"isLastPage\":true", ""), "POPULAR_VIDEOS");
            fail("a page without isLastPage is read");
        } catch (JSONException expected) {
        }

        VideoCategoriesResponse categories = (VideoCategoriesResponse) parser.parseApiResponse("",
                "{\"message\":\"success\",\"responseData\":[{\"id\":3,\"title\":\"Thoughts\"}]}", "VIDEO_CATEGORIES").getData();
        assertEquals("3", categories.getVideoCategories()[0].getId());
        assertEquals("Thoughts", categories.getVideoCategories()[0].getTitle());
        Videos video = (Videos) parser.parseApiResponse("",
                "{\"message\":\"success\",\"responseData\":{\"id\":5,\"videoId\":\"xyz\",\"likes\":\"4\"}}",
                "VIDEO_DETAILS_BY_ID").getData();
        assertEquals("xyz", video.getVideoId());
        assertEquals("4", video.getLikes());

        String refused = "{\"message\":\"This video is not available\",\"responseStatus\":{\"statusCode\":\"0\"},"
                + "\"responseData\":null}";
        // Each of the four tags turns the refused reply into a failure with its message and no
        // data.
        for (String tag : new String[]{"POPULAR_VIDEOS", "VIDEO_CATEGORIES", "VIDEO_DETAILS_BY_ID", "VIDEO_BY_CATEGORY_ID"}) {
            AppData failed = parser.parseApiResponse("", refused, tag);
            assertFalse(tag, failed.isSucceeded());
            assertEquals("This video is not available", failed.getErrorMessage());
            assertNull(failed.getData());
        }
        // An unknown tag gives no AppData at all.
        assertNull(parser.parseApiResponse("", page, "OTHER"));
    }

    /** Taps the Videos tab and returns the first category's list once its first page is in. */
    private RecyclerView openVideosTab() throws Exception {
        home.findViewById(R.id.menu_video).performClick();
        return host.waitFor(() -> {
            Fragment videos = home.getDashboardVideoFragment();
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
            // position 0 is the first category's page.
            Fragment page = videos == null ? null : videos.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
            // Returns the list only once it has items, so its first page has been bound.
            return list != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
    }

    private RecyclerView relatedList(Activity player) throws Exception {
        RecyclerView list = host.waitFor(() -> {
            RecyclerView rv = player.findViewById(R.id.recyclerView);
            // The related list gets its adapter only after data arrives.
            return rv.getAdapter() != null ? rv : null;
        });
        // Scrolls to the last item and settles, repeating until a settle leaves the count
        // unchanged, so every page is loaded. Starting at -1 forces the first pass.
        for (int count = -1; list.getAdapter().getItemCount() != count; host.settle()) {
            count = list.getAdapter().getItemCount();
            list.scrollToPosition(count - 1);
        }
        return list;
    }

    /**
     * Binds a spare row of the list to the video at position a (id videoA), whose picture is not
     * in the cache, and at once to the one at b (id videoB), whose picture is: a's picture, when it
     * comes, stays off the row. Bound to a again, the row drops b's picture at once.
     */
    private void assertRowShowsOnlyItsOwnPicture(RecyclerView list, int a, int videoA, int b, int videoB) throws Exception {
        // The app's shared bitmap cache, keyed by picture URL.
        LruBitmapCache cache = QuavodorApplication.getInstance().getLruBitmapCache();
        String pictureA = host.server.baseUrl() + "/images/video-" + videoA + ".png";
        String pictureB = host.server.baseUrl() + "/images/video-" + videoB + ".png";
        // B's picture must be cached first so that binding b shows it at once.
        host.waitFor(() -> cache.getBitmap(pictureB) != null);
        host.settle();
        // Removing A makes binding a start a fresh fetch.
        cache.remove(pictureA);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The spare holder is not attached to the list, so only the adapter's binding decides what
        // it shows.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(a));
        ImageView thumbnail = row.itemView.findViewById(R.id.thumbnail);
        adapter.bindViewHolder(row, a);
        adapter.bindViewHolder(row, b);
        host.waitFor(() -> cache.getBitmap(pictureA) != null);
        host.settle();
        // A's picture has now arrived, yet the row still holds the very bitmap cached for B.
        assertSame(cache.getBitmap(pictureB), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

        cache.remove(pictureA);
        adapter.bindViewHolder(row, a);
        // With A uncached again, binding a clears the image at once instead of leaving B's
        // picture.
        assertNull(thumbnail.getDrawable());
        // Waits for A's fetch to finish before the test goes on.
        host.waitFor(() -> cache.getBitmap(pictureA) != null);
    }

    /** Each row of the list as the adapter binds it: its texts joined by spaces. */
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder for each position lets rows off screen be read too, with no state
            // carried over from another row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            collect(holder.itemView, texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not visible are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out and the others are trimmed before joining.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

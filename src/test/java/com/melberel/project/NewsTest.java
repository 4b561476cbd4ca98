/*
 * Robolectric tests cover the home news list and its tabs, the update prompt, channel and topic
 * pages, article details with comments and favourites, and search. Screens and rows are read as
 * plain text through the inherited texts helper, and rows are opened with the inherited open and
 * startNext. Server state such as seed, favourites and posts is changed or read between steps.
 * Short sleeps followed by idling give background replies time to reach the main looper before
 * assertions run.
 */
package com.melberel.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.activity.DetailsActivity;
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.app.activity.NewsActivity;
import com.melberel.project.app.activity.SearchActivity;
import com.melberel.project.app.activity.TopicActivity;
import com.melberel.project.app.activity.WebViewActivity;
import com.melberel.project.app.bean.Comment;
import com.melberel.project.app.bean.News;
import com.melberel.project.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowToast;

/**
 * Relies on launch, start, open, startNext, pull and texts from AppTest.
 */
public class NewsTest extends AppTest {
    /**
     * Waits for more than one row, so the list holds data and not only its first row.
     */
    private Activity home() throws Exception {
        final Activity main = launch();
        idleUntil(() -> list(main).getCount() > 1);
        return main;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /**
     * The position must hold a News, or the cast fails the test.
     */
    private static String title(ListView list, int position) {
        return ((News) list.getItemAtPosition(position)).title;
    }

    /**
     * Reads all text on the activity's window, used to check what a screen shows.
     */
    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void updatePromptShowsOnceADayWhenANewVersionExists() throws Exception {
        Activity main = launch();
        // Waits for the prompt dialog, shown only when the server reports a newer version.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("有新的版本发布，是否升级？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // Accepting the prompt opens the app download URL with ACTION_VIEW.
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
        assertEquals("http://127.0.0.1:8090/download/app.apk", upgrade.getDataString());

        // Cleared so the null check below sees only dialogs from the later launches.
        ShadowDialog.reset();
        home();
        // Gives a late prompt time to arrive before the second launch; none may appear on the same
        // day.
        Thread.sleep(300);
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noUpdatePromptWhenTheAppIsCurrent() throws Exception {
        // Marking the current version as latest means no prompt on any launch.
        server.seed.getJSONObject("version").put("current", "1.1.4");
        home();
        Thread.sleep(300);
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** What the row at the position shows, as the list's adapter makes it. */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void homeTabsSwapTheTopListAndKeepTheRest() throws Exception {
        Activity main = home();
        ListView list = list(main);
        // Tab 2 is expected to give one more row than tab 1, with a more row at position 4.
        int count = list.getCount();
        assertEquals("春耕生产全面展开", title(list, 1));
        main.findViewById(R.id.index_tap_2).performClick();
        assertEquals("外部链接：政府网站", title(list, 1));
        assertEquals("更多", title(list, 4));
        assertEquals(count + 1, list.getCount());
        main.findViewById(R.id.index_tap_1).performClick();
        assertEquals("春耕生产全面展开", title(list, 1));
        // Going back to tab 1 restores its rows and count.
        assertEquals(count, list.getCount());
    }

    @Test
    public void headlineRowsShowTheirTitleAloneAndSectionRowsTheirFlag() throws Exception {
        ListView list = list(home());
        // A headline row shows only its title.
        assertEquals("春耕生产全面展开\n", row(list, 1));
        for (int i = 1; i < list.getCount(); i++) {
            News news = (News) list.getItemAtPosition(i);
            // The first row with titleflag 1 shows its channel name, a more label and its title;
            // the test ends there.
            if (news.titleflag == 1) {
                assertEquals(news.channelName + "\n更多\n" + news.title + "\n", row(list, i));
                return;
            }
        }
        throw new AssertionError("no section row");
    }

    @Test
    public void aPullShowsTheFirstTabAgainAndLaterTapsKeepEveryRow() throws Exception {
        Activity main = home();
        ListView list = list(main);
        int count = list.getCount();
        main.findViewById(R.id.index_tap_2).performClick();
        // A pull reloads and shows the first tab again even when tab 2 was chosen.
        pull(main.findViewById(R.id.swipeRefreshLayout));
        idleUntil(() -> "春耕生产全面展开".equals(title(list, 1)));
        main.findViewById(R.id.index_tap_2).performClick();
        assertEquals("外部链接：政府网站", title(list, 1));
        main.findViewById(R.id.index_tap_1).performClick();
        assertEquals(count, list.getCount());
        // After tapping both tabs the first tab's rows are all still there.
        assertTrue(java.util.stream.IntStream.range(1, count).anyMatch(i -> "公告：系统维护".equals(title(list, i))));

        // An index without one of the top sections still fills the list, and its tab adds nothing.
        server.seed.getJSONObject("index").getJSONObject("top").remove("rdgz");
        pull(main.findViewById(R.id.swipeRefreshLayout));
        Thread.sleep(300);
        idleUntil(() -> true);
        main.findViewById(R.id.index_tap_2).performClick();
        // Without that section, tab 2 shows count - 3 rows: the first tab's top rows leave and
        // nothing takes their place.
        assertEquals(count - 3, list.getCount());
        main.findViewById(R.id.index_tap_1).performClick();
        assertEquals("春耕生产全面展开", title(list, 1));
        assertEquals(count, list.getCount());
        // Uses the inherited check on a pull the server does not answer.
        pullEndsUnanswered(list);
    }

    @Test
    public void homeChannelOpensItsColumnsAndAColumnListsItsNews() throws Exception {
        Activity main = home();
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // A reply that could come before the pager's first layout has time to come.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, intent).create();
        Thread.sleep(300);
        // Idles the main looper before start so the reply is handled before the pager lays out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final Activity news = controller.start().postCreate(null).resume().visible().get();
        // One header and two news rows make a count of 3.
        idleUntil(() -> list(news).getHeaderViewsCount() == 1 && list(news).getCount() == 3);
        assertTrue(screen(news).contains("基层动态") && screen(news).contains("组织介绍"));
        assertEquals("村党支部换届完成", title(list(news), list(news).getHeaderViewsCount()));
        // The first row after the header opens the article page.
        assertTrue(open(news, list(news), list(news).getHeaderViewsCount()) instanceof DetailsActivity);
        // An outside-link column between them keeps each later column on its own page.
        ((android.view.ViewGroup) news.findViewById(R.id.main_fragment_sub_menu_container)).getChildAt(1).performClick();
        // The second sub-menu entry is an outside link and opens its URL.
        assertEquals("http://127.0.0.1:8090/page/party.html", shadowOf(news).getNextStartedActivity().getDataString());
    }

    @Test
    public void rowsUnderTheFocusBannerOpenTheTappedRow() throws Exception {
        Activity main = home();
        main.findViewById(R.id.index_tap_2).performClick();
        // Row 4 of tab 2 is the more row, which opens the topic page.
        final Activity topic = open(main, list(main), 4);
        assertTrue(topic instanceof TopicActivity);
        idleUntil(() -> list(topic).getHeaderViewsCount() == 1 && list(topic).getCount() == 4);
        // The first row after the banner header is an outside link.
        list(topic).performItemClick(null, 1, 0);
        assertEquals("http://127.0.0.1:8090/page/gov.html", shadowOf(topic).getNextStartedActivity().getDataString());
        Activity last = open(topic, list(topic), 3);
        // Row 3 opens the article with newsid 103.
        assertEquals(103, last.getIntent().getIntExtra("newsid", 0));
    }

    @Test
    public void listsEndWhenAPageComesBackEmpty() throws Exception {
        Activity main = home();
        main.findViewById(R.id.index_tap_2).performClick();
        final Activity topic = open(main, list(main), 4);
        idleUntil(() -> list(topic).getCount() == 4);
        // Scrolling to the last row asks for the next page; an empty page ends the list with a
        // toast.
        list(topic).setSelection(3);
        idleUntil(() -> "加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        // The topic keeps its 3 rows after the empty page.
        assertEquals(3, list(topic).getCount() - list(topic).getHeaderViewsCount());
        pullEndsUnanswered(list(topic));
    }

    @Test
    public void toplineTopicListsItsArticlesAndItsHeaderClosesIt() throws Exception {
        Activity main = home();
        View topicImage = main.findViewById(R.id.topic_image);
        topicImage.performClick();
        final Activity topic = startNext(main);
        idleUntil(() -> list(topic).getCount() == 3);
        assertEquals("公告：系统维护", title(list(topic), 1));
        assertTrue(screen(topic).contains("学习专题"));
        // Child 0 is the header, whose click closes the topic page.
        list(topic).getChildAt(0).performClick();
        assertTrue(topic.isFinishing());
    }

    @Test
    public void topicWithALinkOpensItsWebPage() throws Exception {
        Activity main = home();
        // The second topic in the topline container opens its link in a WebView page.
        ViewGroupFinder.second(main.findViewById(R.id.topline_topic_container)).findViewById(R.id.topic_image).performClick();
        Activity web = startNext(main);
        assertTrue(web instanceof WebViewActivity);
        assertTrue(screen(web).contains("外链专题"));
        // The WebView is the first child of the content container.
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.main_content_container)).getChildAt(0);
        assertEquals("http://127.0.0.1:8090/page/topic502.html", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The author label marks that the article has loaded.
     */
    private Activity details(int newsId) throws Exception {
        final Activity details = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("newsid", newsId));
        idleUntil(() -> screen(details).contains("作者:"));
        return details;
    }

    @Test
    public void articleShowsItsTextAndItsVideo() throws Exception {
        Activity details = details(104);
        assertTrue(screen(details).contains("视频：基层党课") && screen(details).contains("来源:电视台"));
        // Article 104 shows the video player's parent.
        assertEquals(View.VISIBLE, ((View) details.findViewById(R.id.custom_videoplayer_standard).getParent()).getVisibility());
        // Article 103 has no player at all.
        assertNull(details(103).findViewById(R.id.custom_videoplayer_standard));
    }

    @Test
    public void commentNeedsALoginAndIsListedBack() throws Exception {
        Activity details = details(101);
        details.findViewById(R.id.details_write_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请登录后评论，是否去登录?", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // Confirming the dialog opens the login page.
        dialog.findViewById(R.id.ok).performClick();
        Intent login = shadowOf(details).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        loginAs("demo");
        details.findViewById(R.id.details_write_comment).performClick();
        send(details, "写得好");
        idleUntil(() -> ShadowToast.showedToast("发表评论成功，请等待审核"));
        // Reopening the article must list the new comment after the header.
        final ListView comments = (ListView) details(101).findViewById(R.id.articleDetailsViewGroup);
        idleUntil(() -> comments.getCount() > comments.getHeaderViewsCount());
        assertEquals("写得好", ((Comment) comments.getItemAtPosition(comments.getHeaderViewsCount())).text);
        // With the server stopped, posting a comment gives the failure toast.
        server.stop();
        details.findViewById(R.id.details_write_comment).performClick();
        send(details, "再说");
        idleUntil(() -> ShadowToast.showedToast("评论失败"));
    }

    @Test
    public void favouriteNeedsALoginAndTogglesOnTheServer() throws Exception {
        loginAs("demo");
        // Article 999 is not in the seed; tapping its favourite below only has to not throw.
        Activity missing = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("newsid", 999));
        Thread.sleep(300);
        idleUntil(() -> true);
        missing.findViewById(R.id.details_fav_imageview).performClick();
        Activity details = details(102);
        details.findViewById(R.id.details_fav_imageview).performClick();
        idleUntil(() -> ShadowToast.showedToast("收藏成功"));
        // The favourite is recorded on the server under the user.
        assertTrue(server.favourites.get("demo").contains(102));
        details.findViewById(R.id.details_fav_imageview).performClick();
        // A second tap removes it again.
        idleUntil(() -> ShadowToast.showedToast("取消收藏"));
        assertFalse(server.favourites.get("demo").contains(102));
    }

    private void search(final Activity search, String keyword) throws Exception {
        // Cleared so old toasts do not satisfy the test's later waits.
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.search_edittext)).setText(keyword);
        // This button runs the search despite its id.
        search.findViewById(R.id.search_cancle).performClick();
        // Gives the refresh time to start, so the wait below does not pass before it.
        Thread.sleep(100);
        idleUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) search.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void searchListsMatchesKeepsHistoryAndSaysWhenNothingMatches() throws Exception {
        Activity main = home();
        main.findViewById(R.id.search_input).performClick();
        final Activity search = startNext(main);
        assertTrue(search instanceof SearchActivity);
        search(search, "通知");
        // Two articles match the keyword.
        idleUntil(() -> list(search).getCount() == 2);
        assertEquals("关于假期安排的通知", title(list(search), 0));
        search(search, "没有这个词");
        // A keyword with no match shows the no-result view.
        idleUntil(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);

        final Activity again = start(new Intent(search, SearchActivity.class));
        GridView history = (GridView) again.findViewById(R.id.history_gridview);
        // History lists the newest keyword first.
        assertEquals("没有这个词", ((java.util.Map) history.getItemAtPosition(0)).get("name"));
        // Position 1 is the earlier keyword, which searches again and gives its two matches.
        history.performItemClick(null, 1, 0);
        idleUntil(() -> list(again).getCount() == 2);
        again.findViewById(R.id.del_history).performClick();
        // Clearing history empties the grid.
        assertEquals(0, history.getCount());
    }

    @Test
    public void searchHeaderSearchesItsChannelOnly() throws Exception {
        Activity main = home();
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        final Activity news = startNext(main);
        idleUntil(() -> list(news).getCount() == 2);
        // The list's header opens search limited to channel 244.
        list(news).getChildAt(0).performClick();
        final Activity search = startNext(news);
        assertEquals(244, search.getIntent().getIntExtra("channelId", 0));
        search(search, "通知");
        // The keyword that matched two articles on the home search has no match in this channel.
        idleUntil(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        search(search, "公示");
        idleUntil(() -> list(search).getCount() == 1);
    }
}

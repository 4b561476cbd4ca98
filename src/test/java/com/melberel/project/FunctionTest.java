/*
 * Robolectric tests drive the function tab, the survey, message board and contribution screens
 * through their views, then check where each tap leads and what the test server records. Helpers
 * find a list by what its rows hold, tap a row and pop the Intent it started, and read vote counts
 * straight back from server.seed, which the survey assertions expect the server to have changed.
 * The contribution tests share contributeForm, which picks a channel and fills title and content
 * before pictures or a video are fed back as activity results. Toast and dialog checks rely on the
 * latest one shown being the one under test.
 */
package com.melberel.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icoolosft.project.demo.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.melberel.project.app.activity.ContributeActivity;
import com.melberel.project.app.activity.MessageBoardActivity;
import com.melberel.project.app.activity.MyEduActivity;
import com.melberel.project.app.activity.NewsActivity;
import com.melberel.project.app.activity.SurveyActivity;
import com.melberel.project.app.activity.TopicActivity;
import com.melberel.project.app.activity.TrainingActivity;
import com.melberel.project.app.bean.News;
import com.melberel.project.app.bean.Survey;
import com.melberel.project.app.bean.VoteItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Uses launch, start, list, idleUntil, type and the server fixture inherited from AppTest; no test
 * here does setup of its own.
 */
public class FunctionTest extends AppTest {
    /**
     * Clicking child 1 of the main button bar is how the tests reach the functions tab, so this
     * depends on the order of the buttons in that layout.
     */
    private Activity functionsTab() throws Exception {
        Activity main = launch();
        ((android.view.ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(1).performClick();
        return main;
    }

    /**
     * Each function page is located by the title of a News row it holds, since the predicate given
     * to list matches only a News with exactly that title.
     */
    private ListView rows(Activity main, String firstTitle) throws Exception {
        return (ListView) list(main, item -> item instanceof News && firstTitle.equals(((News) item).title));
    }

    /**
     * Clicks with no view and id 0, waits until an activity has been started from the given one,
     * then takes that Intent off the queue so the next tap starts from an empty queue.
     */
    private Intent tap(Activity from, ListView list, int position) throws Exception {
        list.performItemClick(null, position, 0);
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Explicit Intents give their class name and those with no component give their data URI, so
     * one assertion covers both in-app pages and web links.
     */
    private static String target(Intent intent) {
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void functionRowsGoWhereTheirPageAndPositionSay() throws Exception {
        Activity main = functionsTab();
        ListView edu = rows(main, "远程教育");
        assertEquals(MyEduActivity.class.getName(), target(tap(main, edu, 0)));
        // The courseware row opens the news list and passes its channel through the channelName
        // extra.
        Intent courseware = tap(main, edu, 1);
        assertEquals(NewsActivity.class.getName(), target(courseware));
        assertEquals("党建课件", courseware.getStringExtra("channelName"));
        assertEquals(TrainingActivity.class.getName(), target(tap(main, edu, 3)));

        // Switching pages replaces the rows, so each page's list is looked up again by its own
        // first title.
        main.findViewById(R.id.func_service).performClick();
        ListView service = rows(main, "学习专题");
        Intent topic = tap(main, service, 0);
        assertEquals(TopicActivity.class.getName(), target(topic));
        // The first service row passes topicId 4 to the topic page.
        assertEquals(4, topic.getIntExtra("topicId", 0));
        // The fourth service row has no component and opens the portal URL as Intent data.
        assertEquals("http://portal.example/djdt/index.jhtml", target(tap(main, service, 3)));

        main.findViewById(R.id.func_hudong).performClick();
        ListView interaction = rows(main, "问卷调查");
        assertEquals(SurveyActivity.class.getName(), target(tap(main, interaction, 0)));
        assertEquals(MessageBoardActivity.class.getName(), target(tap(main, interaction, 1)));
        assertEquals(ContributeActivity.class.getName(), target(tap(main, interaction, 2)));
    }

    /**
     * Matches the list whose rows include Survey items.
     */
    private ListView surveys(Activity survey) throws Exception {
        return (ListView) list(survey, item -> item instanceof Survey);
    }

    /**
     * Positions from getItemAtPosition count headers too, so the returned index can be clicked
     * directly; a missing id fails the test with that id instead of returning a bad position.
     */
    private static int row(ListView list, int itemId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof VoteItem && ((VoteItem) item).id == itemId) {
                return i;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    /**
     * Surveys are read as id minus one, so surveyId 1 reads the first entry of the seed's survey
     * array; null comes back when no subtopic holds the item.
     */
    private JSONObject item(int surveyId, int itemId) {
        for (Object sub : server.seed.getJSONArray("surveys").getJSONObject(surveyId - 1).getJSONArray("subtopics")) {
            for (Object item : ((JSONObject) sub).getJSONArray("voteItems")) {
                if (((JSONObject) item).getIntValue("id") == itemId) {
                    return (JSONObject) item;
                }
            }
        }
        return null;
    }

    @Test
    public void aSurveyIsVotedOnceForEachChoiceAndShowsItsResults() throws Exception {
        final Activity survey = start(new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class));
        final ListView list = surveys(survey);
        // The seed gives two surveys; the second one is expected to be closed.
        assertEquals(2, list.getCount());
        // Tapping the closed survey only raises a toast and does not open its items.
        list.performItemClick(null, 1, 0);
        assertEquals("该调查已结束", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        // Waits until the open survey's vote items fill the list, with an item already at position
        // 1.
        idleUntil(() -> list.getAdapter().getCount() > 2 && list.getItemAtPosition(1) instanceof VoteItem);
        // Before any vote the row's result bar, or one of its parents, is hidden.
        assertFalse(shown(list.getAdapter().getView(row(list, 111), null, list), R.id.progressBarHorizontal));
        // The six taps below, 123 twice included, must leave the counts asserted after submit;
        // 123, tapped twice, must stay at 0.
        list.performItemClick(null, row(list, 111), 0);
        list.performItemClick(null, row(list, 112), 0);
        list.performItemClick(null, row(list, 122), 0);
        list.performItemClick(null, row(list, 123), 0);
        list.performItemClick(null, row(list, 123), 0);
        list.performItemClick(null, row(list, 121), 0);
        // The submit button is the last adapter row, checked by its label before the click.
        clickFooter(list, "提交");
        idleUntil(() -> ShadowToast.showedToast("投票成功"));
        // Counts are read from the server's seed, so these assert what the submitted vote changed
        // there.
        assertEquals(3, item(1, 111).getIntValue("voteCount"));
        assertEquals(2, item(1, 112).getIntValue("voteCount"));
        assertEquals(1, item(1, 121).getIntValue("voteCount"));
        assertEquals(3, item(1, 122).getIntValue("voteCount"));
        assertEquals(0, item(1, 123).getIntValue("voteCount"));

        // After submitting, the list goes back to showing survey rows.
        idleUntil(() -> list.getItemAtPosition(0) instanceof Survey);
        // A freshly made row view is used to reach the results button of the first survey.
        list.getAdapter().getView(0, null, list).findViewById(R.id.survey_result).performClick();
        idleUntil(() -> list.getCount() > 2 && list.getItemAtPosition(1) instanceof VoteItem);
        View chosen = list.getAdapter().getView(row(list, 112), null, list);
        assertEquals("一般(2票)", ((TextView) chosen.findViewById(R.id.vote_text)).getText().toString());
        // 112 holds 2 votes and 111 holds 3, and 2 of 5 gives the 40% shown.
        assertEquals("40%", ((TextView) chosen.findViewById(R.id.vote_percent)).getText().toString());
        // In result mode the bar and all its parents up to the row are visible.
        assertTrue(shown(chosen, R.id.progressBarHorizontal));
        // The chosen choice's label is drawn on a solid color drawable with this exact value.
        assertEquals(0xffe6e6e6, ((android.graphics.drawable.ColorDrawable) chosen.findViewById(R.id.vote_text).getBackground()).getColor());
    }

    /** Whether the view that the id names shows in the row, with every parent up to the row shown. */
    private static boolean shown(View row, int id) {
        // Only the found view and its ancestors below the row are checked; if the row itself has
        // the id, the loop does not run and true is returned.
        for (View view = row.findViewById(id); view != row; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * The footer is taken as the last adapter position and must be a TextView with the expected
     * label.
     */
    private static void clickFooter(ListView list, String text) {
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(text, ((TextView) footer).getText().toString());
        footer.performClick();
    }

    @Test
    public void aVoteCountsEachItemOnceAndOneItemForASingleChoice() throws Exception {
        java.util.List<android.os.Message> replies = new ArrayList<>();
        // Each message is copied with Message.obtain, since the looper recycles the original once
        // handleMessage returns.
        android.os.Handler handler = new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                replies.add(android.os.Message.obtain(msg));
            }
        };
        // The same item twice in one request must add only one vote, which the assertion below
        // reads as 122 reaching 3.
        com.melberel.project.api.Api.vote(1, "122,122", com.melberel.project.app.bean.CommonStatus.class, handler, "cb");
        idleUntil(() -> replies.size() == 1);
        // Two items for survey 3 are expected to be refused with a message as a single-choice
        // question.
        com.melberel.project.api.Api.vote(3, "311,312", com.melberel.project.app.bean.CommonStatus.class, handler, "cb");
        idleUntil(() -> replies.size() == 2);
        assertEquals(3, item(1, 122).getIntValue("voteCount"));
        // The second reply is the refusal, its CommonStatus carrying the message shown to the
        // user.
        assertEquals("单选题只能选一项", ((com.melberel.project.app.bean.CommonStatus) replies.get(1).obj).message);
        // getJSONObject(2) is survey 3 by the same id-minus-one rule, and its first item must not
        // have been counted.
        assertEquals(0, server.seed.getJSONArray("surveys").getJSONObject(2).getJSONArray("subtopics").getJSONObject(0)
                .getJSONArray("voteItems").getJSONObject(0).getIntValue("voteCount"));
    }

    @Test
    public void messageBoardPostsTheFormAfterItsChecks() throws Exception {
        Activity board = start(new Intent(RuntimeEnvironment.getApplication(), MessageBoardActivity.class));
        // The submit button is the fifth child of the content field's parent, so this follows that
        // layout's order.
        View submit = ((android.view.ViewGroup) board.findViewById(R.id.edit_content).getParent()).getChildAt(4);
        // Submitting with no category stops at the first check, before any other field is read.
        submit.performClick();
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        board.findViewById(R.id.edit_type).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)).performItemClick(null, 1, 0);
        assertEquals("投诉", ((TextView) board.findViewById(R.id.edit_type)).getText().toString());
        type(board, R.id.edit_email, "a@b.cn");
        // The ampersand checks that the title reaches the server unchanged, as asserted at the
        // end.
        type(board, R.id.edit_title, "路灯 & 坏了");
        submit.performClick();
        // With a category chosen, empty content is the next check to fail.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(board, R.id.edit_content, "请尽快修理");
        submit.performClick();
        idleUntil(() -> ShadowToast.showedToast("留言成功"));
        // A successful post closes the message board.
        assertTrue(board.isFinishing());
        JSONObject post = server.posts.get("guestbook").getJSONObject(0);
        assertEquals("2", post.getString("ctgId"));
        assertEquals("路灯 & 坏了", post.getString("title"));
    }

    /**
     * Writes size zero bytes into the app cache directory; size 0 gives an empty file, which the
     * failed-upload test relies on.
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The picker UI is skipped: its Intent is taken from the start queue and answered with
     * ImageItems under extra_result_items. File names p0.jpg and up are reused, so a later call
     * overwrites earlier files.
     */
    private static void pickImages(Activity contribute, int count, int size) throws Exception {
        contribute.findViewById(R.id.project_edit_upload_img2).performClick();
        Intent picker = shadowOf(contribute).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageItem item = new ImageItem();
            item.path = file("p" + i + ".jpg", size).getPath();
            item.name = "p" + i + ".jpg";
            items.add(item);
        }
        shadowOf(contribute).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", items));
    }

    /**
     * Opens the channel dialog, picks item 3 and then item 0 of the dialog that follows, and fills
     * title and content with ampersands that the tests check arrive unchanged.
     */
    private Activity contributeForm() throws Exception {
        Activity contribute = start(new Intent(RuntimeEnvironment.getApplication(), ContributeActivity.class));
        contribute.findViewById(R.id.edit_column).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // The latest dialog is read again, so this click lands on the dialog opened by the first
        // pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("理论学习", ((TextView) contribute.findViewById(R.id.edit_column)).getText().toString());
        type(contribute, R.id.edit_title, "理论&实践");
        type(contribute, R.id.edit_content, "学习&工作");
        return contribute;
    }

    /**
     * Gives every image row a description, since commit refuses images without one.
     */
    private static void describe(Activity contribute) {
        android.view.ViewGroup images = (android.view.ViewGroup) contribute.findViewById(R.id.image_container);
        for (int i = 0; i < images.getChildCount(); i++) {
            ((android.widget.EditText) images.getChildAt(i).findViewById(R.id.item_name)).setText("图" + i);
        }
    }

    @Test
    public void aContributionUploadsItsPicturesAndVideoThenIsPublished() throws Exception {
        Activity contribute = contributeForm();
        // A channel without sub-channels is chosen itself.
        android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        contribute.findViewById(R.id.edit_column).performClick();
        // Waits for a new dialog, not the one left from contributeForm.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("时政要闻", ((TextView) contribute.findViewById(R.id.edit_column)).getText().toString());
        // Two 100-byte pictures are attached.
        pickImages(contribute, 2, 100);
        contribute.findViewById(R.id.project_edit_upload_img1).performClick();
        Intent video = shadowOf(contribute).getNextStartedActivityForResult().intent;
        // The video comes back as a file URI to a 300-byte file.
        shadowOf(contribute).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("v.mp4", 300))));
        contribute.findViewById(R.id.survey_commit).performClick();
        // With no descriptions the commit stops at this toast.
        assertEquals("图片必须添加描述", ShadowToast.getTextOfLatestToast());
        describe(contribute);
        contribute.findViewById(R.id.survey_commit).performClick();
        // A progress dialog shows while the uploads run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> ShadowToast.showedToast("投稿成功"));
        JSONObject post = server.posts.get("contribute").getJSONObject(0);
        assertEquals("1", post.getString("channelId"));
        assertEquals("理论&实践", post.getString("title"));
        assertEquals("学习&工作", post.getString("txt"));
        // Descriptions are joined with commas in image order.
        assertEquals("图0,图1", post.getString("picDescs"));
        assertEquals(2, post.getString("picPaths").split(",").length);
        // The media path is the URL on the local server that the upload returned.
        assertTrue(post.getString("mediaPath").startsWith("http://127.0.0.1:8090/upload/"));
        assertEquals("v.mp4", post.getString("mediaName"));
    }

    @Test
    public void fivePicturesAtMostAndADeletedOneMakesRoom() throws Exception {
        Activity contribute = contributeForm();
        pickImages(contribute, 3, 10);
        contribute.findViewById(R.id.project_edit_upload_img2).performClick();
        // After three pictures the picker may select only 2 more, 5 minus 3.
        assertEquals(2, ImagePicker.getInstance().getSelectLimit());
        // Drains the picker Intent so pickImages below finds its own.
        shadowOf(contribute).getNextStartedActivityForResult();
        pickImages(contribute, 2, 10);
        // At five pictures the add button is hidden.
        assertEquals(View.GONE, contribute.findViewById(R.id.add_image_container).getVisibility());
        ((android.view.ViewGroup) contribute.findViewById(R.id.image_container)).getChildAt(4).findViewById(R.id.item_id).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)).performItemClick(null, 1, 0);
        // Deleting the fifth picture through the row dialog's item 1 leaves 4 and shows the add
        // button again.
        assertEquals(4, ((android.view.ViewGroup) contribute.findViewById(R.id.image_container)).getChildCount());
        assertEquals(View.VISIBLE, contribute.findViewById(R.id.add_image_container).getVisibility());
    }

    @Test
    public void aFailedUploadStopsTheContribution() throws Exception {
        Activity contribute = contributeForm();
        // An empty picture is expected to fail its upload.
        pickImages(contribute, 1, 0);
        describe(contribute);
        contribute.findViewById(R.id.survey_commit).performClick();
        // The progress dialog must close after the failure.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No post is recorded and the form stays open, so it can be sent again.
        assertNull(server.posts.get("contribute"));
        assertFalse(contribute.isFinishing());
    }

    @Test
    public void aRefusedOrUnsentContributionCanBeSentAgain() throws Exception {
        Activity contribute = contributeForm();
        // Blank content is expected to be refused, giving the failure toast.
        type(contribute, R.id.edit_content, " ");
        contribute.findViewById(R.id.survey_commit).performClick();
        idleUntil(() -> ShadowToast.showedToast("投稿失败，请稍后重试"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the server stopped, each later upload fails on the network.
        server.stop();
        pickImages(contribute, 1, 10);
        describe(contribute);
        contribute.findViewById(R.id.survey_commit).performClick();
        idleUntil(() -> "网络链接错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears toasts so the next wait cannot match the one already shown.
        ShadowToast.reset();
        contribute.findViewById(R.id.project_edit_upload_img1).performClick();
        Intent video = shadowOf(contribute).getNextStartedActivityForResult().intent;
        shadowOf(contribute).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("v.mp4", 300))));
        // A video upload failing also closes the dialog and shows the network error.
        contribute.findViewById(R.id.survey_commit).performClick();
        idleUntil(() -> "网络链接错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

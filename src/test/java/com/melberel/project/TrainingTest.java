/*
 * Tests the training features through AppTest helpers: the teacher pool reached from the main
 * screen, booking a teacher, the paged training list with its login gate, and a training's summary
 * and write-up pages. Results are read from decor-view text, list counts, Robolectric toast and
 * dialog shadows, and the paths recorded in server.requests. Each test builds its own state
 * through launch or start, and the tests that need a user call loginAs before the steps that
 * depend on it.
 */
package com.melberel.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.activity.IdeaActivity;
import com.melberel.project.app.activity.TeachersActivity;
import com.melberel.project.app.activity.TrainingActivity;
import com.melberel.project.app.activity.TrainingDetailsActivity;
import com.melberel.project.app.activity.TrainingWebView;
import com.melberel.project.app.bean.Idea;
import com.melberel.project.app.bean.News;
import com.melberel.project.app.bean.Teacher;
import com.melberel.project.app.bean.Training;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrainingTest extends AppTest {
    /**
     * Clicks the second child of main_buttons, takes the list that list returns for a News item
     * titled 远程教育, and opens row 2 of it. Both teacher tests enter through this path, so changing
     * that menu or that row's place breaks both.
     */
    private Activity teachers() throws Exception {
        Activity main = launch();
        ((android.view.ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(1).performClick();
        AbsListView rows = list(main, item -> item instanceof News && "远程教育".equals(((News) item).title));
        return open(main, rows, 2);
    }

    /**
     * Passes no view to reuse, so the adapter binds a row for position directly and the test can
     * read or click it without the list having laid that row out.
     */
    private static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theTeacherPoolListsEachSubjectsTeachers() throws Exception {
        Activity pool = teachers();
        assertTrue(pool instanceof TeachersActivity);
        String screen = texts(pool.getWindow().getDecorView());
        assertTrue(screen, screen.contains("高原先锋师资库") && screen.contains("党建理论") && screen.contains("基层治理"));
        AbsListView first = list(pool, item -> item instanceof Teacher && "王教授".equals(((Teacher) item).name));
        assertEquals(2, first.getCount());
        assertEquals("博士", ((TextView) row(first, 0).findViewById(R.id.teacher_desc)).getText().toString());
        assertEquals(View.GONE, row(first, 0).findViewById(R.id.teacher_order).getVisibility());
        ((android.support.v4.view.ViewPager) pool.findViewById(R.id.viewpager)).setCurrentItem(1);
        list(pool, item -> item instanceof Teacher && "陈老师".equals(((Teacher) item).name));
    }

    @Test
    public void aBookableTeacherIsBookedOnceAndAFullOneRefuses() throws Exception {
        loginAs("demo");
        Activity pool = teachers();
        AbsListView first = list(pool, item -> item instanceof Teacher && ((Teacher) item).canBook);
        row(first, 0).findViewById(R.id.teacher_order).performClick();
        idleUntil(() -> ShadowToast.showedToast("预约成功"));
        row(first, 0).findViewById(R.id.teacher_order).performClick();
        idleUntil(() -> ShadowToast.showedToast("您已预约过该教师"));
        row(first, 1).findViewById(R.id.teacher_order).performClick();
        idleUntil(() -> ShadowToast.showedToast("该教师已约满"));
    }

    @Test
    public void trainingsPageFromOneAndMineNeedALogin() throws Exception {
        Activity trainings = start(new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class));
        AbsListView all = list(trainings, item -> item instanceof Training);
        assertEquals(2, all.getCount());
        // After row 1 is selected, the test waits for the 加载完毕 toast. It then expects the count to
        // still be 2 and page 1 of subject 0 to have been requested exactly once, so reaching the
        // end must neither add rows nor refetch the first page.
        all.setSelection(1);
        idleUntil(() -> "加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, all.getCount());
        assertEquals(1, server.requests.stream().filter(r -> r.equals("/edu/training/list?subjectId=0&pageNo=1")).count());
        // Logged out, func_service must raise the login dialog. Its OK button starts an activity
        // for result. Instead of running that screen, the test logs in and hands the same intent
        // back with result code 1.
        trainings.findViewById(R.id.func_service).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("请登录后查看，是否登录?", ((TextView) login.findViewById(R.id.dialog_content)).getText().toString());
        login.findViewById(R.id.ok).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(trainings).getNextStartedActivityForResult();
        loginAs("demo");
        shadowOf(trainings).receiveResult(asked.intent, 1, null);
        pullEndsUnanswered(list(trainings, item -> item instanceof Training && ((Training) item).courseId == 1 && ((Training) item).status == 1));
    }

    @Test
    public void aTrainingShowsItsSummaryAndItsWriteUps() throws Exception {
        Activity trainings = start(new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class));
        AbsListView all = list(trainings, item -> item instanceof Training);
        Activity training = open(trainings, all, 1);
        assertTrue(training instanceof TrainingDetailsActivity);
        String screen = texts(training.getWindow().getDecorView());
        assertTrue(screen, screen.contains("【已结束】") && screen.contains("年度总结培训"));
        training.findViewById(R.id.training_summary).performClick();
        // Only this click is polled before startNext. The write-up click below is not polled, so
        // its activity must already be started when startNext runs.
        idleUntil(() -> shadowOf(training).peekNextStartedActivity() != null);
        Activity summary = startNext(training);
        assertTrue(summary instanceof TrainingWebView);
        assertTrue(texts(summary.getWindow().getDecorView()).contains("培训总结"));

        training.findViewById(R.id.training_idea).performClick();
        Activity ideas = startNext(training);
        assertTrue(ideas instanceof IdeaActivity);
        // The training opened at row 1 carries courseId 2. The default of 0 makes a missing extra
        // fail this check rather than pass it.
        assertEquals(2, ideas.getIntent().getIntExtra("courseId", 0));
        AbsListView list = list(ideas, item -> item instanceof Idea);
        assertEquals(2, list.getCount());
        assertTrue(open(ideas, list, 1) instanceof TrainingWebView);
        pullEndsUnanswered(list);
    }
}

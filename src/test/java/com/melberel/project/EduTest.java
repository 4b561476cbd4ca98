/*
 * Robolectric tests of the learning screens against the stub server. They cover the course lists
 * and their paging, study records behind a login, recommended articles, an exam being marked and
 * listed, and course details with lessons, learners, comments and notes for each lesson. Tests
 * start MyEduActivity and keep it in edu. They find each list by the type of its first item
 * through AppTest.list, and open rows through AppTest.open, which builds and returns the started
 * activity.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.activity.CourseDetailsActivity;
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.app.activity.MyEduActivity;
import com.melberel.project.app.activity.TrainingWebView;
import com.melberel.project.app.bean.Course;
import com.melberel.project.app.bean.CourseComment;
import com.melberel.project.app.bean.KeyPoint;
import com.melberel.project.app.bean.LearnedUser;
import com.melberel.project.app.bean.RecommendArticle;
import com.melberel.project.widget.CourseNoteDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EduTest extends AppTest {
    /**
     * This field is set by myEdu; openCourse and the later course lookups start from it, so myEdu
     * must run first.
     */
    private Activity edu;

    private Activity myEdu() throws Exception {
        edu = start(new Intent(RuntimeEnvironment.getApplication(), MyEduActivity.class));
        return edu;
    }

    /**
     * True only for a Course with exactly that name. It is used to pick out the list whose first
     * row is that course.
     */
    private static boolean course(Object item, String name) {
        return item instanceof Course && name.equals(((Course) item).courseName);
    }

    private Activity openCourse(AbsListView courses, int position) throws Exception {
        return open(edu, courses, position);
    }

    @Test
    public void coursesListRecommendedAndLatestAndPageFromOne() throws Exception {
        // Eleven extra courses, with ids 100 to 110, are added to the seed data before the screen
        // loads.
        for (int i = 0; i < 11; i++) {
            server.seed.getJSONArray("courses").add(new JSONObject().fluentPut("courseId", 100 + i).fluentPut("courseName", "课程" + i));
        }
        myEdu();
        AbsListView courses = list(edu, item -> course(item, "党章学习"));
        assertEquals(2, courses.getCount());
        // Selecting the last recommended row asks for the next page. There is none, so the screen
        // toasts 加载完毕 and keeps 2 rows.
        courses.setSelection(1);
        idleUntil(() -> "加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, courses.getCount());
        edu.findViewById(R.id.edu_course_lastest).performClick();
        AbsListView latest = list(edu, item -> course(item, "基层治理案例"));
        // The latest list pages by 10. Selecting row 9 loads the next page, which brings the list
        // to 14 rows.
        assertEquals(10, latest.getCount());
        latest.setSelection(9);
        idleUntil(() -> latest.getCount() == 14);
        Activity details = openCourse(latest, 0);
        assertTrue(details instanceof CourseDetailsActivity);
        assertTrue(texts(details.getWindow().getDecorView()).contains("基层治理案例"));
    }

    @Test
    public void studyRecordsNeedALoginAndShowProgress() throws Exception {
        myEdu();
        edu.findViewById(R.id.edu_record).performClick();
        // When logged out, the record tab asks for a login in a dialog, and its ok button starts
        // LoginActivity for a result.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请登录后查看，是否登录?", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(edu).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Masking to the low 16 bits drops any fragment index that the support library packs above
        // the request code, leaving 123.
        assertEquals(123, login.requestCode & 0xffff);
        // The course list and the logged-out record list have both paged on to their ends.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        loginAs("demo");
        // Result code 1 is what a successful login returns, as AccountTest checks. With the
        // session now stored, the records list reloads for demo.
        shadowOf(edu).receiveResult(login.intent, 1, null);
        // This reads the recorded start and removes it, so later waits only see starts that are
        // new.
        shadowOf(edu).getNextStartedActivity();
        AbsListView records = list(edu, item -> item instanceof Course && ((Course) item).studyPercent == 50);
        View cell = records.getAdapter().getView(0, null, records);
        // The bar's label is studyPercent over 100, so a 50 reads 50%/100%.
        assertEquals("50%/100%", ((com.melberel.project.widget.CustomProgressBar) cell.findViewById(R.id.pb_progressbar)).getText());
        assertTrue(openCourse(records, 0) instanceof CourseDetailsActivity);
        pullEndsUnanswered(records);
    }

    @Test
    public void recommendedArticlesShowTheirContent() throws Exception {
        myEdu();
        edu.findViewById(R.id.edu_recommend).performClick();
        AbsListView articles = list(edu, item -> item instanceof RecommendArticle);
        assertEquals(2, articles.getCount());
        Activity article = open(edu, articles, 1);
        assertTrue(article instanceof TrainingWebView);
        assertTrue(texts(article.getWindow().getDecorView()).contains("读书笔记：党史"));
    }

    private static void pick(int index) {
        // Clicks the item at that index in the newest AlertDialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static void option(View question, int id) {
        question.findViewById(id).performClick();
    }

    @Test
    public void anExamIsMarkedAndKeptWithItsAnswers() throws Exception {
        loginAs("demo");
        myEdu();
        edu.findViewById(R.id.edu_bank).performClick();
        idleUntil(() -> edu.findViewById(R.id.question_subject) != null);
        Thread.sleep(200);
        idleUntil(() -> true);
        // Finds EduBankFragment among the activity's fragments and taps edu_course_foucus inside
        // that fragment's own view.
        for (android.support.v4.app.Fragment fragment : ((android.support.v4.app.FragmentActivity) edu).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.melberel.project.ui.fragment.EduBankFragment) {
                fragment.getView().findViewById(R.id.edu_course_foucus).performClick();
            }
        }
        idleUntil(() -> true);
        assertTrue(edu.findViewById(R.id.question_subject).isShown());
        edu.findViewById(R.id.question_subject).performClick();
        // Picks the first subject and the third count choice. The wait below then expects three
        // questions.
        pick(0);
        edu.findViewById(R.id.question_count).performClick();
        pick(2);
        edu.findViewById(R.id.question_start).performClick();
        idleUntil(() -> edu.findViewById(R.id.questions_container) != null
                && ((android.view.ViewGroup) edu.findViewById(R.id.questions_container)).getChildCount() == 3);
        android.view.ViewGroup questions = (android.view.ViewGroup) edu.findViewById(R.id.questions_container);
        // Question 3 is still unanswered here, so the commit is refused with a toast naming
        // question 3.
        option(questions.getChildAt(0), R.id.question_option2);
        option(questions.getChildAt(1), R.id.question_option3);
        // Both taps on question 2 are kept in tap order, which is why the record below shows
        // (3)(1).
        option(questions.getChildAt(1), R.id.question_option1);
        edu.findViewById(R.id.exam_commit).performClick();
        assertEquals("您的第3题还未回答，请继续", ShadowToast.getTextOfLatestToast());
        option(questions.getChildAt(2), R.id.question_option2);
        edu.findViewById(R.id.exam_commit).performClick();
        // The score toasts as a whole number here and is listed as 67.0 in the record.
        idleUntil(() -> ShadowToast.showedToast("提交成功，得分:67"));

        ((View) edu.findViewById(R.id.fragment_space2).getParent()).findViewById(R.id.edu_course_lastest).performClick();
        AbsListView tests = list(edu, item -> item instanceof com.melberel.project.app.bean.Test);
        tests.performItemClick(null, 0, 0);
        // The exam's details show in exam_space, found three levels above the tests list.
        View space = ((View) tests.getParent().getParent().getParent()).findViewById(R.id.exam_space);
        idleUntil(() -> texts(space).contains("党章练习   得分:67.0"));
        String result = texts(space);
        assertTrue(result, result.contains("下列哪些是党员的义务？(3)(1)"));
    }

    private Activity courseDetails() throws Exception {
        myEdu();
        return openCourse(list(edu, item -> course(item, "党章学习")), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void courseDetailsListLessonsAndLearnersAndPlayTheTappedLesson() throws Exception {
        Activity details = courseDetails();
        // The course has two lessons, so the page shows a lesson count of 2 and two lesson rows.
        assertTrue(texts(details.getWindow().getDecorView()).contains("课时数:2"));
        View player = details.findViewById(R.id.course_video);
        assertEquals("党章学习", ((TextView) player.findViewById(R.id.title)).getText().toString());
        ListView lessons = (ListView) list(details, item -> item instanceof KeyPoint);
        AbsListView learners = list(details, item -> item instanceof LearnedUser);
        idleUntil(() -> lessons.getChildCount() == 2 && learners.getChildCount() == 1);
        lessons.performItemClick(null, 1, 0);
        // Tapping lesson row 1 sets the lesson index to 1 and gives the player that lesson's
        // title.
        assertEquals(1, ((CourseDetailsActivity) details).getKeyPiontIndex());
        assertEquals("第二章 组织", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // Made again from its saved state, as after a rotation, the page lists its lessons again.
        android.os.Bundle state = new android.os.Bundle();
        // Saves the state through the instrumentation, then builds a new activity from the same
        // intent with that bundle.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(details, state);
        Activity again = Robolectric.buildActivity(CourseDetailsActivity.class, details.getIntent()).setup(state).get();
        list(again, item -> item instanceof KeyPoint);
    }

    @Test
    public void courseCommentsAndRepliesAreStoredAndListed() throws Exception {
        loginAs("demo");
        Activity details = courseDetails();
        details.findViewById(R.id.course_comment).performClick();
        idleUntil(() -> details.findViewById(R.id.details_write_comment) != null);
        details.findViewById(R.id.details_write_comment).performClick();
        // Typing into the latest popup and tapping send posts the comment for the logged-in user.
        send(details, "讲得好");
        idleUntil(() -> ShadowToast.showedToast("发表评论成功"));
        // The pull reloads the comment list so the new comment comes back from the server.
        pull(details.findViewById(R.id.course_comment).getRootView().findViewById(R.id.swipeRefreshLayout));
        AbsListView comments = list(details, item -> item instanceof CourseComment);
        // Taking the row view from the adapter reaches the reply button without the row being laid
        // out.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.course_comment_reply).performClick();
        // The reset is needed because the same success toast is expected again.
        ShadowToast.reset();
        send(details, "同意");
        idleUntil(() -> ShadowToast.showedToast("发表评论成功"));
        // The reply is the second stored comment, and its parent comment id is 1.
        assertEquals(1, server.courseComments.getJSONObject(1).getIntValue("pCommentId"));
        // pullEndsUnanswered stops the server, so the comment sent afterwards fails.
        pullEndsUnanswered(comments);
        details.findViewById(R.id.details_write_comment).performClick();
        send(details, "再说");
        idleUntil(() -> ShadowToast.showedToast("发表评论失败"));
    }

    @Test
    public void aLessonsNoteIsKeptApartFromAnothers() throws Exception {
        loginAs("demo");
        Activity details = courseDetails();
        ListView lessons = (ListView) list(details, item -> item instanceof KeyPoint);
        details.findViewById(R.id.course_note).performClick();
        idleUntil(() -> details.findViewById(R.id.course_note_input) != null);
        Thread.sleep(200);
        idleUntil(() -> true);
        details.findViewById(R.id.course_note_input).performClick();
        CourseNoteDialog dialog = (CourseNoteDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("第一章要点");
        dialog.findViewById(R.id.commit).performClick();
        idleUntil(() -> ShadowToast.showedToast("添加笔记成功!"));
        // The stub server keeps this note under demo/1/11.
        assertEquals("第一章要点", server.notes.get("demo/1/11"));

        // A second details screen on the same course, with lesson row 1 chosen, must show an empty
        // note box.
        Activity again = openCourse(list(edu, item -> course(item, "党章学习")), 0);
        ((ListView) list(again, item -> item instanceof KeyPoint)).performItemClick(null, 1, 0);
        again.findViewById(R.id.course_note).performClick();
        Thread.sleep(300);
        idleUntil(() -> true);
        again.findViewById(R.id.course_note_input).performClick();
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).getText().toString());
        // A third screen left on the first lesson shows the saved note in course_note_input.
        Activity third = openCourse(list(edu, item -> course(item, "党章学习")), 0);
        third.findViewById(R.id.course_note).performClick();
        idleUntil(() -> "第一章要点".equals(((TextView) third.findViewById(R.id.course_note_input)).getText().toString()));
    }
}

/*
 * Robolectric tests of the account screens, run against the stub server that AppTest starts. They
 * cover login, registration, password recovery and change, profile edits, favourites, the user's
 * own comments, settings and an expired session. Each test clicks real views and waits on the main
 * looper with idleUntil until the server's reply shows. It then checks both what the screen shows
 * or toasts and what the stub server stored. The helpers here open an activity by class, wait for
 * a given toast, and switch the main screen to its third tab.
 */
package com.melberel.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.melberel.project.app.activity.FavoriteActivity;
import com.melberel.project.app.activity.FeedbackActivity;
import com.melberel.project.app.activity.ForgetActivity;
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.app.activity.MessageCenterActivity;
import com.melberel.project.app.activity.ModifyPwdActivity;
import com.melberel.project.app.activity.MyInfoActivity;
import com.melberel.project.app.activity.SettingsActivity;
import com.melberel.project.app.activity.WebViewActivity;
import com.melberel.project.utils.SharedPrefUtils;
import com.melberel.project.utils.UserManager;
import com.melberel.project.views.BottomButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AccountTest extends AppTest {
    /**
     * Builds the activity through AppTest.start with an explicit intent, so it goes through setup
     * as a system launch would.
     */
    private Activity open(Class<? extends Activity> cls) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Only the latest toast is compared, so a toast that was shown and then replaced by another is
     * missed.
     */
    private void toast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The button at index 2 of main_buttons opens the tab that holds mine_name. The wait covers
     * that tab's views appearing after the click.
     */
    private Activity mineTab() throws Exception {
        Activity main = launch();
        ((android.view.ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(2).performClick();
        idleUntil(() -> main.findViewById(R.id.mine_name) != null);
        return main;
    }

    @Test
    public void loginFromTheMineTabStoresTheSessionAndReturnsOne() throws Exception {
        Activity main = mineTab();
        // When logged out, the name row shows the login prompt text instead of a nickname.
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        main.findViewById(R.id.mine_name).performClick();
        // The name row starts login for a result, so the test takes that intent and runs the login
        // screen itself.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        final Activity login = start(intent);
        type(login, R.id.login_username_edittext, "demo");
        type(login, R.id.login_password_edittext, "wrong");
        login.findViewById(R.id.login_login_btn).performClick();
        // A wrong password only toasts, and no login is kept.
        toast("登录失败");
        assertFalse(UserManager.isLogin());
        type(login, R.id.login_password_edittext, "123456");
        login.findViewById(R.id.login_login_btn).performClick();
        // Success finishes the login screen with result code 1. The app's saved session key must
        // be one the stub server recorded, and the nickname comes from demo's server record.
        idleUntil(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(server.sessions.containsKey(UserManager.getSeesionKey()));
        assertEquals("小明", UserManager.getNickName());
    }

    @Test
    public void registerCreatesTheUserWhoThenLogsIn() throws Exception {
        final Activity login = open(LoginActivity.class);
        // Tapping the register tab moves the pager to page 1.
        login.findViewById(R.id.main_tab_reg).performClick();
        final ViewPager pager = (ViewPager) login.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The pager's child order need not match its page order, so the registration page is taken
        // as whichever child holds reg_reg_btn.
        android.view.View reg = pager.getChildAt(1).findViewById(R.id.reg_reg_btn) != null ? pager.getChildAt(1) : pager.getChildAt(0);
        ((TextView) reg.findViewById(R.id.login_username_edittext)).setText("demo");
        ((TextView) reg.findViewById(R.id.login_password_edittext)).setText("Wf+2024&ok");
        ((TextView) reg.findViewById(R.id.login_password_confirm_edittext)).setText("abd");
        reg.findViewById(R.id.reg_reg_btn).performClick();
        // The mismatched confirmation is caught before any request is made, so the toast is
        // checked at once without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) reg.findViewById(R.id.login_password_confirm_edittext)).setText("Wf+2024&ok");
        reg.findViewById(R.id.reg_reg_btn).performClick();
        // demo already exists on the stub server, so this check needs a round trip and is awaited.
        toast("用户名已存在");
        ((TextView) reg.findViewById(R.id.login_username_edittext)).setText("newcomer");
        reg.findViewById(R.id.reg_reg_btn).performClick();
        // After a successful registration the pager goes back to the login page at index 0. The
        // password must reach the server with its + and & unchanged.
        idleUntil(() -> pager.getCurrentItem() == 0);
        assertEquals("Wf+2024&ok", server.user("newcomer").getString("password"));
        // The login page is whichever pager child is not the registration page.
        android.view.View login2 = reg == pager.getChildAt(0) ? pager.getChildAt(1) : pager.getChildAt(0);
        ((TextView) login2.findViewById(R.id.login_username_edittext)).setText("newcomer");
        ((TextView) login2.findViewById(R.id.login_password_edittext)).setText("Wf+2024&ok");
        login2.findViewById(R.id.login_login_btn).performClick();
        idleUntil(login::isFinishing);
        assertEquals("newcomer", UserManager.getUserName());
    }

    @Test
    public void forgottenPasswordNeedsTheUsersEmail() throws Exception {
        // With an empty email on the account, the first attempt, which types no email, fails to
        // match.
        server.user("demo").put("email", "");
        Activity forget = open(ForgetActivity.class);
        type(forget, R.id.login_username_edittext, "demo");
        forget.findViewById(R.id.login_login_btn).performClick();
        toast("用户名和邮箱不匹配");
        // The reset clears the latest toast, so the next wait needs a new toast and not the
        // identical earlier one.
        ShadowToast.reset();
        server.user("demo").put("email", "demo@example.com");
        // On this screen the email box uses the login_password_edittext id.
        type(forget, R.id.login_password_edittext, "other@example.com");
        forget.findViewById(R.id.login_login_btn).performClick();
        toast("用户名和邮箱不匹配");
        type(forget, R.id.login_password_edittext, "demo@example.com");
        forget.findViewById(R.id.login_login_btn).performClick();
        toast("发送邮件成功");
    }

    @Test
    public void mineTabShowsTheUserAndOpensTheirScreens() throws Exception {
        loginAs("demo");
        Activity main = mineTab();
        assertEquals("小明", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        // The info screen is opened for a user record that has no userImg field.
        server.user("demo").remove("userImg");
        main.findViewById(R.id.mine_info).performClick();
        // Only the info row's start is awaited. The later rows are checked straight after their
        // clicks.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity info = startNext(main);
        assertTrue(info instanceof MyInfoActivity);
        assertEquals("demo", ((TextView) info.findViewById(R.id.info_username_tip)).getText().toString());
        main.findViewById(R.id.mine_fav).performClick();
        assertTrue(startNext(main) instanceof FavoriteActivity);
        main.findViewById(R.id.mine_comment).performClick();
        assertTrue(startNext(main) instanceof MessageCenterActivity);
        main.findViewById(R.id.mine_settings).performClick();
        assertTrue(startNext(main) instanceof SettingsActivity);

        // After the login is cleared, switching to tab 0 and back redraws the mine tab, which then
        // shows the login prompt again.
        UserManager.clearLoginInfo();
        ((android.view.ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(0).performClick();
        ((android.view.ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(2).performClick();
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
    }

    /**
     * Native graphics mode lets the bitmap below compress into a real JPEG file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileEditsAreSavedOnTheServer() throws Exception {
        // The demo record is renamed to a username containing +, and the session is made for that
        // name.
        server.user("demo").put("username", "demo+1");
        loginAs("demo+1");
        Activity main = mineTab();
        main.findViewById(R.id.mine_info).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        final Activity info = startNext(main);

        // The nickname and email contain & and +, and both must reach the server unchanged.
        edit(info, R.id.info_nickname, "红&蓝");
        edit(info, R.id.info_email, "hong+party@example.com");

        info.findViewById(R.id.info_sex).performClick();
        ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        // Position 1 in the sex list dialog is saved on the server as gender false.
        sexes.performItemClick(null, 1, 0);

        info.findViewById(R.id.info_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May because months are zero-based, so the server stores the birthday as
        // 1988-05-06.
        date.updateDate(1988, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The head image opens an image picker for a result. The test answers it with a 4x4 JPEG
        // in the cache, passed as an ImageItem list under extra_result_items.
        info.findViewById(R.id.headimage).performClick();
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = image.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", items));

        // The save button sends the edited fields and the picked image. The server then keeps an
        // upload URL on port 8090, and the app stores the same URL as the avatar.
        info.findViewById(R.id.mdify_button).performClick();
        toast("修改成功");
        com.alibaba.fastjson.JSONObject user = server.user("demo+1");
        assertEquals("红&蓝", user.getString("nickName"));
        assertEquals("hong+party@example.com", user.getString("email"));
        assertFalse(user.getBooleanValue("gender"));
        assertEquals("1988-05-06", user.getString("birthday"));
        assertTrue(user.getString("userImg").startsWith("http://127.0.0.1:8090/upload/"));
        assertEquals(user.getString("userImg"), UserManager.getAvtar());
        ((android.view.ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(0).performClick();
        ((android.view.ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(2).performClick();
        // Switching tabs redraws the mine tab, which now shows the new nickname.
        assertEquals("红&蓝", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
    }

    /** Edits the profile row through its input screen, as a user types and confirms. */
    private void edit(Activity info, int row, String value) throws Exception {
        // The row opens an input screen for a result.
        info.findViewById(row).performClick();
        Intent input = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity inputScreen = start(input);
        type(inputScreen, R.id.input, value);
        ((android.view.ViewGroup) inputScreen.findViewById(R.id.input).getParent()).getChildAt(1).performClick();
        // Results are not routed between activities built separately, so the input screen's result
        // code and intent are handed to the info screen by hand.
        shadowOf(info).receiveResult(input, shadowOf(inputScreen).getResultCode(), shadowOf(inputScreen).getResultIntent());
    }

    @Test
    public void passwordChangeChecksTheOldOne() throws Exception {
        loginAs("demo");
        Activity modify = open(ModifyPwdActivity.class);
        type(modify, R.id.login_password_edittext, "wrong");
        type(modify, R.id.login_password_confirm_edittext1, "654321");
        type(modify, R.id.login_password_confirm_edittext, "654321");
        modify.findViewById(R.id.reg_reg_btn).performClick();
        // A wrong old password gives no expected toast to wait for. The test sleeps and drains the
        // looper, then checks that the stored password is still 123456.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertEquals("123456", server.user("demo").getString("password"));
        type(modify, R.id.login_password_edittext, "123456");
        modify.findViewById(R.id.reg_reg_btn).performClick();
        toast("修改成功");
        assertEquals("654321", server.user("demo").getString("password"));
    }

    @Test
    public void favouritesListTheFavouritedArticles() throws Exception {
        loginAs("demo");
        // The favourites are articles 103 and 101 in that order, so tapping row 1 opens article
        // 101.
        server.favourites.put("demo", new ArrayList<>(java.util.Arrays.asList(103, 101)));
        final Activity favs = open(FavoriteActivity.class);
        final ListView list = (ListView) favs.findViewById(R.id.listview);
        idleUntil(() -> list.getCount() == 2);
        list.performItemClick(null, 1, 0);
        assertEquals(101, shadowOf(favs).getNextStartedActivity().getIntExtra("newsid", 0));
        // The rows go as the pull begins, so none is left to tap before the reply.
        idleUntil(() -> list.getChildCount() == 2);
        // The server is stopped first, so the emptied list can only come from the pull itself and
        // not from a reply.
        server.stop();
        pull(favs.findViewById(R.id.swipeRefreshLayout));
        idleUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void myCommentsListMyCommentsAndAPullReloadsThem() throws Exception {
        loginAs("demo");
        // Twelve comments are spread over articles 101 to 109, with i % 9 choosing the article.
        // For example, i = 0 gives 101, i = 8 gives 109 and i = 9 gives 101 again.
        for (int i = 0; i < 12; i++) {
            com.melberel.project.api.Api.sendComment("10" + (1 + i % 9), "评论" + i, com.melberel.project.app.bean.CommonStatus.class,
                    new android.os.Handler(), "none");
        }
        idleUntil(() -> server.comments.size() == 12);
        final Activity mine = open(MessageCenterActivity.class);
        final ListView list = (ListView) mine.findViewById(R.id.listview);
        // The first page holds 10 of the 12 comments.
        idleUntil(() -> list.getCount() == 10);
        pull(mine.findViewById(R.id.swipeRefreshLayout));
        // After the pull the list still has 10 rows, so the reload replaces the first page rather
        // than appending to it.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertEquals(10, list.getCount());
        list.performItemClick(null, 0, 0);
        assertNotNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void settingsClearTheCacheOpenPagesAndSendFeedback() throws Exception {
        // A 1 MiB file in Glide's photo cache makes the settings screen show 1.00MB. Clearing the
        // cache brings it to 0.00MB.
        File cache = com.bumptech.glide.Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "image"))) {
            out.write(new byte[1024 * 1024]);
        }
        Activity settings = open(SettingsActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.settings_cache_size);
        assertEquals("1.00MB", size.getText().toString());
        settings.findViewById(R.id.settings_clear_cache).performClick();
        assertEquals("0.00MB", size.getText().toString());
        settings.findViewById(R.id.settings_aboutus).performClick();
        Activity about = startNext(settings);
        assertTrue(about instanceof WebViewActivity);
        assertTrue(texts(about.getWindow().getDecorView()).contains("关于我们"));

        settings.findViewById(R.id.settings_feedback).performClick();
        Activity feedback = startNext(settings);
        assertTrue(feedback instanceof FeedbackActivity);
        type(feedback, R.id.feedback_edittext, "很好用 & 谢谢");
        feedback.findViewById(R.id.feedback_commit).performClick();
        toast("反馈成功，感谢您的支持");
        // Feedback text with spaces and & must be stored by the server exactly as typed.
        assertEquals("很好用 & 谢谢", server.posts.get("feedback").getJSONObject(0).getString("content"));
    }

    @Test
    public void anExpiredSessionOnATitleScreenEndsTheLogin() throws Exception {
        // The stored login has a token the stub server has no session for. Opening a screen that
        // calls the server ends the login and shows the expiry toast.
        SharedPrefUtils.setString("login_username", "demo");
        SharedPrefUtils.setString("login_token", "forgotten");
        open(FavoriteActivity.class);
        idleUntil(() -> !UserManager.isLogin());
        // A page asked for after the login is cleared may toast 加载完毕 later, so read every toast shown.
        assertTrue(ShadowToast.showedToast("登录状态已失效，请重新登录"));
    }
}

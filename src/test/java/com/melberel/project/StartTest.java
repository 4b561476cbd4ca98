/*
 * Checks the first screen that launch returns: three BottomButton children in main_buttons and an
 * EditText search field. It then polls idleUntil until the decor view's text holds one headline,
 * and reads that text once more to assert that both section titles appear.
 */
package com.melberel.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.icoolosft.project.demo.R;
import com.melberel.project.views.BottomButton;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsTheMainScreenWithTheHomeIndex() throws Exception {
        final Activity activity = launch();
        LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.main_buttons);
        for (int i = 0; i < 3; i++) {
            // The comparison is on exact classes, so a BottomButton subclass in any of the first
            // three slots fails; children past index 2 are not checked.
            assertEquals(BottomButton.class, buttons.getChildAt(i).getClass());
        }
        assertTrue(activity.findViewById(R.id.search_input) instanceof EditText);
        idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("全省召开干部大会"));
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("时政要闻") && screen.contains("党建新闻"));
    }
}

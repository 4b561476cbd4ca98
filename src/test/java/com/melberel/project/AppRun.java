package com.melberel.project;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start command: starts the server replacement and the app, and prints what the
 * main screen shows once the home index has come in.
 */
public class AppRun extends AppTest {
    @Test
    public void run() throws Exception {
        final Activity activity = launch();
        idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("时政要闻"));
        System.out.println("----- " + activity.getClass().getName() + " -----");
        System.out.print(texts(activity.getWindow().getDecorView()));
    }
}

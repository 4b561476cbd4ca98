/*
 * Base activity that turns API results, posted as Handler messages, into calls on the concrete
 * screen. Each message's "callback" bundle string names a public method that takes one Message,
 * and that method is found and invoked by reflection. Afterwards, arg1 of -2 shows a network-error
 * toast, and -4 shows an expired-login toast and clears the stored login. Lookup and invocation
 * failures are only printed.
 */
package com.melberel.project.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Toast;

import com.melberel.project.utils.UserManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity {
    /**
     * Made without a Looper argument, so it is bound to the thread that builds the activity (the
     * main thread), and callbacks may touch views.
     */
    protected Handler mApiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleApiMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens make their fragments afresh on each create, so none of the old ones is
        // restored to stand in their place.
        super.onCreate(null);
        // Must run before any setContentView, which subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void initStatus() {
    }

    private void handleApiMessage(Message msg) {
        // invoke the callback method named in the message on this activity
        String cb = msg.getData().getString("callback");
        try {
            // getMethod sees only public methods, so a private or protected callback ends in
            // NoSuchMethodException. A missing "callback" key fails in the catch-all.
            Method m = this.getClass().getMethod(cb, Message.class);
            m.invoke(this, msg);
            // These checks run only after the callback returns. If the callback throws, no toast
            // appears.
            if (msg.arg1 == -2) {
                Toast.makeText(this, "网络链接错误", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == -4) {
                Toast.makeText(this, "登录状态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                UserManager.clearLoginInfo();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

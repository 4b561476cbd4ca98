/*
 * Fragment counterpart of the base activity's message routing. mApiHandler hands each message to
 * the public method named by its "callback" bundle entry, then shows a toast for arg1 -2 or -4.
 * For -4 the stored login is cleared before that toast.
 */
package com.melberel.project.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.melberel.project.utils.UserManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseFragment extends Fragment {
    /**
     * Plain main-thread handler for posting work, with no message routing.
     */
    protected Handler mUiHandler = new Handler();
    protected Handler mApiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleApiMessage(msg);
        }
    };

    private void handleApiMessage(Message msg) {
        // invoke the callback method named in the message on this fragment
        String cb = msg.getData().getString("callback");
        try {
            Method m = this.getClass().getMethod(cb, Message.class);
            // The callback runs first, so a callback that throws skips the status toasts below.
            m.invoke(this, msg);
            if (msg.arg1 == -2) {
                // getActivity() supplies the toast context, since a fragment is not itself a
                // Context.
                Toast.makeText(getActivity(), "网络链接错误", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == -4) {
                UserManager.clearLoginInfo();
                Toast.makeText(getActivity(), "登录状态已失效，请重新登录", Toast.LENGTH_SHORT).show();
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

    public void updateData() {

    }
}

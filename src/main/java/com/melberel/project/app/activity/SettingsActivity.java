/*
 * Settings screen titled 设置 with rows for clearing the image cache, sending feedback and opening
 * four fixed web pages. initContentView inflates the layout, sends each row's click to onClick and
 * shows the current cache size from GlideCatchUtil. onClick switches on the view id. It opens
 * WebViewActivity with a page address and a title for the web rows, opens FeedbackActivity for
 * feedback, or clears the disk cache and updates the size label.
 */
package com.melberel.project.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.glid.GlideCatchUtil;

public class SettingsActivity extends BaseTitleActivity implements View.OnClickListener{
    private LinearLayout exitBtn;
    private RelativeLayout fontBtn;
    private RelativeLayout wifiBtn;
    private TextView wifiView;
    private TextView textSizeView;
    /**
     * Cache size label, set when the view is built and set again after each clear.
     */
    private TextView cacheView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setScreenTitle("设置");
    }

    @Override
    protected View initContentView() {
        View mContentView= LayoutInflater.from(this).inflate(R.layout.activity_settings,null);

        cacheView=(TextView)mContentView.findViewById(R.id.settings_cache_size);

        mContentView.findViewById(R.id.settings_clear_cache).setOnClickListener(this);
        mContentView.findViewById(R.id.settings_aboutus).setOnClickListener(this);
        mContentView.findViewById(R.id.settings_service).setOnClickListener(this);
        mContentView.findViewById(R.id.settings_offical_website).setOnClickListener(this);
        mContentView.findViewById(R.id.settings_copyright).setOnClickListener(this);
        mContentView.findViewById(R.id.settings_feedback).setOnClickListener(this);



        // The size is read once here; nothing else updates it except the clear-cache branch.
        cacheView.setText(GlideCatchUtil.getInstance().getCacheSize());

        return mContentView;
    }


    @Override
    public void onClick(View view) {
        // Each web row sends the same two extras, "url" and "title", and differs only in their
        // values.
        switch (view.getId()){
            case R.id.settings_aboutus:{
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("url","http://203.0.113.10:81/u/cms/www/staticpage/aboutus.html");
                intent.putExtra("title","关于我们");
                startActivity(intent);
                break;
            }
            case R.id.settings_clear_cache:{
                // The size is read again right after clearing so the label matches the cleared
                // cache.
                GlideCatchUtil.getInstance().clearCacheDiskSelf();
                Toast.makeText(this,"清除完毕",Toast.LENGTH_LONG).show();
                cacheView.setText(GlideCatchUtil.getInstance().getCacheSize());
                break;
            }
            case R.id.settings_feedback:{
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            }
            case R.id.settings_copyright:{
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("url","http://203.0.113.10:81/u/cms/www/staticpage/information.html");
                intent.putExtra("title","版权信息");
                startActivity(intent);
                break;
            }

            case R.id.settings_offical_website:{
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("url","http://203.0.113.10:81/indexMobile.html");
                intent.putExtra("title","官方网站");
                startActivity(intent);
                break;
            }
            case R.id.settings_service:{
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("url","http://203.0.113.10:81/u/cms/www/staticpage/registerlicense.html");
                intent.putExtra("title","服务协议");
                startActivity(intent);
                break;
            }
        }
    }
}

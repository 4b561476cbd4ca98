// Stand-in for the JieCao video player library's JCVideoPlayer, which no registry serves: shows
// its title over the video surface and plays the URL that it was set up with in a VideoView when
// its start button is tapped. Its resources are the ones that R in this package numbers.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {
    private static JCVideoPlayer playing;
    protected String url;
    protected ImageView startButton;
    protected TextView titleView;
    protected VideoView videoView;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.start);
        titleView = (TextView) findViewById(R.id.title);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    public int getLayoutId() {
        return R.layout.jc_layout_base;
    }

    public void setUp(String url, String title) {
        stop();
        this.url = url;
        titleView.setText(title);
    }

    protected void play() {
        releaseAllVideos();
        videoView = new VideoView(getContext());
        ((ViewGroup) findViewById(R.id.surface_container)).addView(videoView);
        videoView.setVideoPath(url);
        videoView.start();
        startButton.setVisibility(GONE);
        playing = this;
    }

    protected void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            ((ViewGroup) findViewById(R.id.surface_container)).removeView(videoView);
            videoView = null;
        }
        startButton.setVisibility(VISIBLE);
    }

    public boolean isPlaying() {
        return videoView != null;
    }

    public static void releaseAllVideos() {
        if (playing != null) {
            playing.stop();
            playing = null;
        }
    }
}

// Stand-in for the JieCao video player library's JCVideoPlayerStandard, which no registry serves:
// the player with a thumb picture that is hidden while the video plays.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView ivThumb;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivThumb = (ImageView) findViewById(R.id.thumb);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_standard;
    }

    @Override
    protected void play() {
        super.play();
        ivThumb.setVisibility(GONE);
    }

    @Override
    protected void stop() {
        super.stop();
        ivThumb.setVisibility(VISIBLE);
    }
}

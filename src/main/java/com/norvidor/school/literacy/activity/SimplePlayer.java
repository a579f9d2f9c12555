/*
 * Plays one video whose title and source come from intent extras. The screen has a back button in
 * the top bar and shows a banner ad below the player. Back presses first leave full screen, and
 * the player is released when the activity is destroyed. start builds the launching intent.
 */
package com.norvidor.school.literacy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.common.BaseAdActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class SimplePlayer extends BaseAdActivity {


    /**
     * The three fields are filled by SimplePlayer_ViewBinding from these ids before initViews uses
     * them.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected void initViews() {
        initPlayer();
    }

    private void initPlayer() {
        String title = getIntent().getStringExtra("title");
        // The "rawId" extra is the source passed to setUp, so start must put the playable address
        // under that key.
        String url = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(this::closePlayer);

        videoPlayer.setPlayerType(222);
        videoPlayer.setUp(url, null);
        // The controller gets the same title as the top bar.
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();
        //展示banner
        showBanner(bannerView);
    }

    private void closePlayer(View view) {
        finish();
    }

    @Override
    protected void doOnBackPressed() {
        // A true result from isFullScreen routes back presses to exitFullScreen first; only otherwise does the activity
        // handle back.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        } else {
            super.doOnBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player through the shared manager before the base class tears the activity
        // down.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }


    /**
     * The extra keys "title" and "rawId" must match the ones initPlayer reads.
     */
    public static void start(Context context, String title, String rawId) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("rawId", rawId);
        context.startActivity(intent);
    }
}

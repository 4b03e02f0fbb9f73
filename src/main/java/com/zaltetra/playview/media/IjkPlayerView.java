/*
 * Plays one video in a VideoView under a cover image, title, play buttons and a control bar that
 * the inner ControlBar shows and hides. The VideoView's prepared, completion and error listeners
 * keep mIsPrepared and the play icons in step. One main-thread Handler runs the control bar's
 * one-second progress refresh, its auto-hide timer and the post-prepare refresh, and both
 * onDestroy and detaching clear it. The page must call setSeekPosition before setVideoSource,
 * because the seek is applied inside setVideoSource. It must also forward onPause, onResume,
 * onDestroy, back presses, volume keys and configuration changes to the matching methods here.
 */
package com.zaltetra.playview.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaltetra.qcdk.R;

import java.util.Locale;

/**
 * 视频播放控件（系统 VideoView）：封面 mPlayerThumb、标题、播放/暂停、进度条、全屏切换。
 * 用法：setSeekPosition(毫秒) 后 init().setTitle(..).setVideoSource(..)，再由页面 start()/pause()。
 * 用户点播放时，如果 type 是 "mobile" 并设置了 IsOnclickListener，只回调 isClick(true)，
 * 由页面确认后再 start()；横屏时 isScreen 为 true，返回键先退出全屏。
 */
public class IjkPlayerView extends FrameLayout {

    public interface IsOnclickListener {
        void isClick(boolean isClick);
    }

    /**
     * Auto-hide delay in milliseconds used by show() and showOnce().
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    /** 视频封面 */
    public ImageView mPlayerThumb;
    /** 是否全屏（横屏） */
    public boolean isScreen = false;
    /** 当前网络类型，由页面设置："mobile"、"WIFI"、"no" */
    public String type = "";

    private VideoView mVideoView;
    private ImageView mIvCenterPlay;
    private TextView mTvTitle;
    private TextView mTvFullscreen;
    private ControlBar mController;
    private IsOnclickListener mIsOnclickListener;
    /**
     * Shared by the ControlBar runnables and the prepared callback; every pending task is removed
     * in onDestroy and onDetachedFromWindow.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mVideoPath;
    /**
     * Set true only in onPrepared, and cleared by init, onError and onDestroy; position reads and
     * user seeks are skipped while it is false.
     */
    private boolean mIsPrepared = false;
    private int mSeekPosition = 0;
    /**
     * Written by onPause and read once by onResume, which then clears it.
     */
    private boolean mPlayingBeforePause = false;
    private int mPausePosition = 0;
    /**
     * Makes the height saved on the first landscape change survive repeated landscape changes, so
     * MATCH_PARENT is never saved as the height to restore.
     */
    private boolean mHeightSaved = false;
    private int mInitHeight;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout to this view, so the findViewById calls below and in ControlBar
        // search it.
        LayoutInflater.from(context).inflate(R.layout.view_ijk_player, this, true);
        mVideoView = (VideoView) findViewById(R.id.ijk_video_view);
        mPlayerThumb = (ImageView) findViewById(R.id.ijk_iv_thumb);
        mIvCenterPlay = (ImageView) findViewById(R.id.ijk_iv_center_play);
        mTvTitle = (TextView) findViewById(R.id.ijk_tv_title);
        mTvFullscreen = (TextView) findViewById(R.id.ijk_tv_fullscreen);
        // ControlBar looks up its views in its constructor, so it must be built after the inflate;
        // the VideoView is passed as its MediaPlayerControl.
        mController = new ControlBar();
        mController.setMediaPlayer(mVideoView);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Must be set before updateProgress, which returns early while the player is not
                // prepared.
                mIsPrepared = true;
                mController.updateProgress();
                // VideoView 在回调之后才真正开始播放，放到下一轮再刷新状态
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayState();
                        if (mVideoView.isPlaying()) {
                            mController.show();
                        }
                    }
                });
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the start position so a later setVideoSource starts from the beginning.
                mSeekPosition = 0;
                updatePlayState();
                // A timeout of 0 keeps the control bar on screen after the video ends.
                mController.show(0);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 不弹系统的“无法播放”框，回到封面
                mIsPrepared = false;
                mPlayerThumb.setVisibility(VISIBLE);
                updatePlayState();
                // Returning true tells VideoView the error has been handled.
                return true;
            }
        });

        // The center button and the bottom-bar button share one handler.
        OnClickListener playClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClick();
            }
        };
        mIvCenterPlay.setOnClickListener(playClick);
        findViewById(R.id.ijk_iv_play).setOnClickListener(playClick);
        mTvFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity == null) return;
                // isScreen changes only in configurationChanged, so this toggles back correctly
                // only if the page forwards its configuration changes there.
                activity.setRequestedOrientation(isScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        });
        // 点画面显示/隐藏控制条
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController.isShowing()) {
                    mController.hide();
                } else {
                    mController.show();
                }
            }
        });
        // Nothing is playing yet, so this shows the play icon and the center button.
        updatePlayState();
    }

    /**
     * 重置播放器：停止当前视频，显示封面。
     */
    public IjkPlayerView init() {
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no path, start() does nothing until setVideoSource succeeds.
        mVideoPath = null;
        mIsPrepared = false;
        mPlayerThumb.setVisibility(VISIBLE);
        updatePlayState();
        mController.show(0);
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * 各清晰度的地址，用第一个不为空的；准备好后从 setSeekPosition 的位置开始。
     */
    public IjkPlayerView setVideoSource(String mediaSmooth, String mediaMedium, String mediaHigh, String mediaSuper, String mediaBd) {
        // The array order is the priority; for example ("", null, "b.mp4", "c.mp4", null) picks
        // "b.mp4".
        String[] sources = {mediaSmooth, mediaMedium, mediaHigh, mediaSuper, mediaBd};
        mVideoPath = null;
        for (String source : sources) {
            if (!TextUtils.isEmpty(source)) {
                mVideoPath = source;
                break;
            }
        }
        // With every source empty or null, the path stays null and start() does nothing.
        if (mVideoPath == null) return this;
        try {
            mVideoView.setVideoPath(mVideoPath);
            // A position of 0 or less skips the seek.
            if (mSeekPosition > 0) {
                mVideoView.seekTo(mSeekPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the path cannot be set, it is cleared so start() stays a no-op.
            mVideoPath = null;
        }
        return this;
    }

    /**
     * 下次 setVideoSource 时开始播放的位置，毫秒。
     */
    public void setSeekPosition(int seekPosition) {
        mSeekPosition = seekPosition;
    }

    public void setIsOnclickListener(IsOnclickListener listener) {
        mIsOnclickListener = listener;
    }

    public void start() {
        if (TextUtils.isEmpty(mVideoPath)) return;
        // Hides the cover before playback starts.
        mPlayerThumb.setVisibility(GONE);
        mVideoView.start();
        updatePlayState();
        mController.show();
    }

    public void pause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        updatePlayState();
    }

    /**
     * 当前播放到的秒数；还没播放时是 setSeekPosition 设置的位置。
     */
    public String getCurrDuration() {
        // Examples: not prepared with seek position 65000 gives "65"; prepared at 12999 ms gives
        // "12", because integer division drops the remainder.
        int position = mSeekPosition;
        if (mIsPrepared) {
            int current = mVideoView.getCurrentPosition();
            // A reading of 0, as before the first frame, falls back to the seek position.
            if (current > 0) position = current;
        }
        return String.valueOf(position / 1000);
    }

    public void onResume() {
        // Resumes only if the video was playing when onPause ran.
        if (mPlayingBeforePause && !TextUtils.isEmpty(mVideoPath)) {
            if (mPausePosition > 0) {
                // Restores the position captured in onPause before start() is called.
                mVideoView.seekTo(mPausePosition);
            }
            start();
        }
        // Cleared so that a second onResume does not restart playback.
        mPlayingBeforePause = false;
    }

    public void onPause() {
        // Read before pause() runs, since pause() stops playback and isPlaying would then be
        // false.
        mPlayingBeforePause = mVideoView.isPlaying();
        if (mIsPrepared) {
            mPausePosition = mVideoView.getCurrentPosition();
        }
        pause();
    }

    public void onDestroy() {
        // Drops the pending progress, hide and post-prepare tasks so none of them runs against the
        // stopped player.
        mHandler.removeCallbacksAndMessages(null);
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsPrepared = false;
    }

    /**
     * 音量键调节媒体音量，处理了返回 true。
     */
    public boolean handleVolumeKey(int keyCode) {
        // A hidden player leaves the key to the page.
        if (getVisibility() != VISIBLE) return false;
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) return false;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return false;
        // Moves the music stream one step and shows the system volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
        return true;
    }

    /**
     * 全屏时返回键先退出全屏（回到竖屏），返回 true；否则返回 false 交给页面。
     */
    public boolean onBackPressed() {
        if (!isScreen) return false;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return true;
    }

    /**
     * 屏幕方向变化：横屏时铺满全屏，竖屏时恢复原来的高度。
     */
    public void configurationChanged(Configuration newConfig) {
        // Example: height 600 in portrait, then landscape saves 600 and sets MATCH_PARENT; a
        // second landscape change keeps 600; portrait restores 600 and clears the flag.
        isScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Layout params can be null before the view is attached, and in that case the resize is
        // skipped.
        if (lp != null) {
            if (isScreen) {
                if (!mHeightSaved) {
                    mInitHeight = lp.height;
                    mHeightSaved = true;
                }
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (mHeightSaved) {
                lp.height = mInitHeight;
                mHeightSaved = false;
            }
            setLayoutParams(lp);
        }
        Activity activity = getActivity();
        if (activity != null) {
            if (isScreen) {
                // In landscape the fullscreen flag hides the status bar; it is cleared again in
                // portrait.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        mTvFullscreen.setText(isScreen ? "退出全屏" : "全屏");
    }

    private void onPlayClick() {
        // If the video is playing, a tap pauses it; otherwise the tap starts playback or asks the
        // page first.
        if (mVideoView.isPlaying()) {
            pause();
            return;
        }
        // 移动网络下交给页面弹框确认
        if ("mobile".equals(type) && mIsOnclickListener != null) {
            mIsOnclickListener.isClick(true);
            return;
        }
        start();
    }

    private void updatePlayState() {
        boolean playing = mVideoView.isPlaying();
        ((ImageView) findViewById(R.id.ijk_iv_play)).setImageResource(playing
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mIvCenterPlay.setVisibility(playing ? GONE : VISIBLE);
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity; returns null for a context that
     * has no Activity, such as the application context.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops queued runnables from touching views after the player leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Negative values are treated as 0 and milliseconds are cut down to whole seconds; minutes are
     * not wrapped, so 125999 gives "02:05" and 3725000 gives "62:05".
     */
    private static String formatTime(int ms) {
        int total = Math.max(ms, 0) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", total / 60, total % 60);
    }

    /**
     * 播放器里的控制条（标题栏 + 底部进度条），timeout 毫秒后自动隐藏，0 表示一直显示。
     */
    private class ControlBar implements IMediaController {
        private final View ll_top;
        private final View ll_bottom;
        private final TextView tv_current;
        private final TextView tv_total;
        private final SeekBar seekbar;
        private MediaController.MediaPlayerControl player;

        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        /**
         * Refreshes once and queues itself again every second only while the bar is showing and
         * the video is playing; show() restarts it.
         */
        private final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                updateProgress();
                if (isShowing() && player != null && player.isPlaying()) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        ControlBar() {
            ll_top = findViewById(R.id.ijk_ll_top);
            ll_bottom = findViewById(R.id.ijk_ll_bottom);
            tv_current = (TextView) findViewById(R.id.ijk_tv_current);
            tv_total = (TextView) findViewById(R.id.ijk_tv_total);
            seekbar = (SeekBar) findViewById(R.id.ijk_seekbar);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags need this, because updateProgress sets the text itself when
                    // it moves the bar.
                    if (fromUser) tv_current.setText(formatTime(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops the bar from auto-hiding while the user is dragging.
                    mHandler.removeCallbacks(hideRunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only if the player is prepared; show() then restarts the progress loop
                    // and the hide timer.
                    if (player != null && mIsPrepared) {
                        player.seekTo(seekBar.getProgress());
                    }
                    show();
                }
            });
        }

        void updateProgress() {
            if (player == null || !mIsPrepared) return;
            int duration = player.getDuration();
            int position = player.getCurrentPosition();
            // A duration below 0 is clamped to 0 so the bar has a valid max.
            seekbar.setMax(Math.max(duration, 0));
            seekbar.setProgress(position);
            tv_current.setText(formatTime(position));
            tv_total.setText(formatTime(duration));
        }

        @Override
        public void hide() {
            mHandler.removeCallbacks(hideRunnable);
            mHandler.removeCallbacks(progressRunnable);
            ll_top.setVisibility(GONE);
            ll_bottom.setVisibility(GONE);
        }

        @Override
        public boolean isShowing() {
            // The bottom bar's visibility counts as the bar's visible state.
            return ll_bottom.getVisibility() == VISIBLE;
        }

        @Override
        public void setAnchorView(View view) {
            // 控制条就在播放器里，不需要另外的锚点
        }

        @Override
        public void setEnabled(boolean enabled) {
            seekbar.setEnabled(enabled);
            findViewById(R.id.ijk_iv_play).setEnabled(enabled);
        }

        @Override
        public void setMediaPlayer(MediaController.MediaPlayerControl player) {
            this.player = player;
        }

        @Override
        public void show() {
            show(DEFAULT_TIMEOUT);
        }

        @Override
        public void show(int timeout) {
            ll_top.setVisibility(VISIBLE);
            ll_bottom.setVisibility(VISIBLE);
            // Removing the pending tasks first keeps a single progress loop and a single hide
            // timer, however often show is called.
            mHandler.removeCallbacks(progressRunnable);
            mHandler.post(progressRunnable);
            mHandler.removeCallbacks(hideRunnable);
            // 正在播放时才自动隐藏，暂停时一直显示
            if (timeout > 0 && player != null && player.isPlaying()) {
                mHandler.postDelayed(hideRunnable, timeout);
            }
        }

        @Override
        public void showOnce(View view) {
            // The view argument is ignored.
            show(DEFAULT_TIMEOUT);
        }
    }
}

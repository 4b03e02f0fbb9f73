/*
 * An audio player view built on MediaPlayer and bound to the inflated view_common_video layout.
 * start() releases any previous player and prepares the new source asynchronously. onPrepared sets
 * the seek bar range, seeks to the stored offset, starts playback and posts a progress loop that
 * runs once a second on the main thread. The play button, seek bar and progress loop all check
 * mediaPlayer and isPrepared first, because the player may be missing, still preparing or
 * released. seekPosition holds the start offset before preparation and is the fallback when
 * reading the position.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltetra.qcdk.R;

import java.util.Locale;

/**
 * 音频播放控件（MediaPlayer）：封面图 imageView、播放/暂停按钮、进度条和时间。
 * start(url) 准备好后从 setSeekCurrPosition 设置的位置（毫秒）开始播放；
 * getCurrDuration() 返回当前播放到的秒数；控件移出窗口（页面销毁）时释放播放器。
 */
public class CommonVideoView extends FrameLayout {

    /**
     * Public, so callers can load a cover image into it directly.
     */
    public ImageView imageView;
    private ImageView cvv_iv_play;
    private TextView cvv_tv_current;
    private TextView cvv_tv_total;
    private SeekBar cvv_seekbar;

    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and an error or release. Position and playing-state queries are
     * made only while it is set.
     */
    private boolean isPrepared = false;
    /**
     * In milliseconds. Applied as the start point in onPrepared, updated by drags made while
     * unprepared, and reset to 0 on completion.
     */
    private int seekPosition = 0;
    /**
     * The handler is bound to the main looper, so progress updates touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself every 1000 ms only while playing. Pausing or finishing ends the loop
     * until the play button or onPrepared posts it again.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !isPrepared) return;
            updateProgress();
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_common_video, this, true);
        imageView = (ImageView) findViewById(R.id.cvv_iv_cover);
        cvv_iv_play = (ImageView) findViewById(R.id.cvv_iv_play);
        cvv_tv_current = (TextView) findViewById(R.id.cvv_tv_current);
        cvv_tv_total = (TextView) findViewById(R.id.cvv_tv_total);
        cvv_seekbar = (SeekBar) findViewById(R.id.cvv_seekbar);

        cvv_iv_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null || !isPrepared) return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                    // The loop stopped rescheduling itself when playback paused, so it is posted
                    // again here.
                    handler.post(progressRunnable);
                }
                updatePlayButton();
            }
        });
        cvv_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time label here; updateProgress sets the label itself
                // when it moves the bar.
                if (fromUser) {
                    cvv_tv_current.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null && isPrepared) {
                    // Seek bar progress is in milliseconds, because setMax was given the duration
                    // in milliseconds.
                    mediaPlayer.seekTo(seekBar.getProgress());
                } else {
                    // Before preparation the dragged position is kept, and onPrepared applies it.
                    seekPosition = seekBar.getProgress();
                }
            }
        });
    }

    /**
     * 播放的起始位置，毫秒。
     */
    public void setSeekCurrPosition(int position) {
        seekPosition = position;
    }

    /**
     * 加载并播放音频地址。
     */
    public void start(String url) {
        // Releasing first means repeated calls never leave an older player running.
        release();
        if (TextUtils.isEmpty(url)) return;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    int duration = mp.getDuration();
                    // getDuration can be negative when the length is unknown, so the seek bar
                    // maximum is clamped to 0.
                    cvv_seekbar.setMax(Math.max(duration, 0));
                    cvv_tv_total.setText(formatTime(duration));
                    // The stored offset is used only when it falls inside the track; for example,
                    // 90000 ms in a 60000 ms track plays from the start.
                    if (seekPosition > 0 && seekPosition < duration) {
                        mp.seekTo(seekPosition);
                    }
                    mp.start();
                    updatePlayButton();
                    handler.post(progressRunnable);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion clears the stored offset. isPrepared stays true, so the play
                    // button can start the track again.
                    seekPosition = 0;
                    updatePlayButton();
                    updateProgress();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isPrepared = false;
                    updatePlayButton();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once, and playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // 地址无效或系统不能播放：不播放，保留封面
            e.printStackTrace();
            release();
        }
    }

    /**
     * 当前播放到的位置，秒；还没开始播放时是起始位置。
     */
    public String getCurrDuration() {
        int position = seekPosition;
        if (mediaPlayer != null && isPrepared) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Integer division truncates, so 65999 ms is reported as "65".
        return String.valueOf(position / 1000);
    }

    private void updateProgress() {
        if (mediaPlayer == null || !isPrepared) return;
        int position = mediaPlayer.getCurrentPosition();
        cvv_seekbar.setProgress(position);
        cvv_tv_current.setText(formatTime(position));
    }

    private void updatePlayButton() {
        // The conditions are checked in this order so isPlaying is never called on a null or
        // unprepared player.
        boolean playing = mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
        cvv_iv_play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void release() {
        // The callback is removed first, so the progress loop cannot run against a released
        // player.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        // isPrepared is cleared even when there was no player, so every guard treats the view as
        // idle.
        isPrepared = false;
        if (cvv_iv_play != null) updatePlayButton();
    }

    private static String formatTime(int ms) {
        // Negative input counts as zero. 125000 ms gives 02:05, and minutes are not capped at 59,
        // so 3725000 ms gives 62:05.
        int total = Math.max(ms, 0) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", total / 60, total % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases the player and stops the progress loop.
        release();
    }
}

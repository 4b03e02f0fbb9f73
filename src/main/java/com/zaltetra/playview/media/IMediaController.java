/*
 * Control-bar contract for a media player: show or hide the bar, attach anchor view and player,
 * toggle enabled state, and show once over a view.
 */
package com.zaltetra.playview.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    public void hide();

    public boolean isShowing();

    public void setAnchorView(View view);

    public void setEnabled(boolean enabled);

    public void setMediaPlayer(MediaController.MediaPlayerControl player);

    public void show();

    public void show(int timeout);
    
    // 仅显示一次控制条
    public void showOnce(View view);
}

/*
 * Maps web commands onto the shared MusicPlayer: 1 plays a URL, 2 pauses, 3 stops. The end of
 * playback or an error is pushed back to the page as code 1008 with normalExit or errorExit.
 */
package web.bridge.music;

import android.media.MediaPlayer;

import com.lib.web.module.music.MusicPlayer;
import com.lib.web.view.FocusWebManagerLayout;

import web.module.WebModule;

public class MusicModule extends WebModule
{
    public FocusWebManagerLayout webLayout;
    public String currentUrl = "";
    public boolean playing;

    public MusicModule(FocusWebManagerLayout layout)
    {
        this.webLayout = layout;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pause leaves playing true, so a paused track is also stopped when the module is
        // destroyed.
        if (playing)
            MusicPlayer.getInstance().stop();
    }

    @Override
    public void execute(int cmd, String param)
    {
        switch (cmd)
        {
            case 1:
                playing = true;
                // Only a new URL is reloaded; repeating command 1 with the same URL after a pause
                // resumes it.
                if (!currentUrl.equals(param))
                {
                    currentUrl = param;
                    MusicPlayer.getInstance().startPlayUrl(currentUrl);
                }
                MusicPlayer.getInstance().play(playListener);
                break;
            case 2:
                MusicPlayer.getInstance().pause();
                break;
            case 3:
                playing = false;
                // Clearing the URL makes the next play of the same address load it again rather
                // than resume it.
                currentUrl = "";
                MusicPlayer.getInstance().stop();
                break;
        }
    }

    public MusicPlayer.OnPlayListerner playListener = new MusicPlayer.OnPlayListerner()
    {
        @Override
        public void onPrepared()
        {

        }

        @Override
        public void onComplete()
        {
            webLayout.pushExitInfo(1008, "normalExit");
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            webLayout.pushExitInfo(1008, "errorExit");
            return false;
        }
    };

    @Override
    public String getInfo(int key)
    {
        return null;
    }
}

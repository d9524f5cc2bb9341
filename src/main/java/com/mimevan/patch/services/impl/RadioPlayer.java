package com.mimevan.patch.services.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.widget.Toast;

import com.mimevan.patch.data.store.DataStore;
import com.mimevan.patch.callbacks.LifecycleCallbacks;
import com.mimevan.patch.config.AppConstants;

import java.io.IOException;

/**
 * The class takes the input streams URL and streams it.
 *
 */
public class RadioPlayer extends BroadcastReceiver implements LifecycleCallbacks,
    OnAudioFocusChangeListener {
  /**
   * Created once at class load, so DataStore.getInstance runs then; the public constructor still
   * allows other instances.
   */
  private static final RadioPlayer INSTANCE = new RadioPlayer();
  Context context;
  MediaPlayer mediaPlayer = null;  //control for playing audio
  WifiLock wifiLock = null;        //wifi chip management to enable streaming
  DataStore settings;
  PlayerListener listener;         //state listener for player
  Toast toast = null;
  int retryCount = 0;
  boolean autoPlay = true;
  boolean stopped = false;
  boolean paused = false;
  AudioManager audioManager = null; //manager for controlling audio output

  public RadioPlayer() {
    settings = DataStore.getInstance();
    retryCount = 0;
    stopped = false;
    paused = false;
  }

  /**
   * Returns the shared player instance.
   *
   * @return player instance
   */
  public static RadioPlayer getInstance() {
    return INSTANCE;
  }

  /**
   * Acquires the wake and wifi locks and requests audio focus for playback.
   */
  private void acquireLocks() {
    // Needs the context from onContextAttached and an existing player, so it runs only after the
    // player is created.
    mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "SoundServiceLock");
    if (wifiLock != null) {
      wifiLock.acquire();
    }
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);
  }

  /**
   * The method prepares the stream by instantiating all required objects for
   * playing your audio stream.  It also add all needed listeners
   */
  private void prepareStream() {
    String source = (String) settings.get(AppConstants.appUrlKey);
    // A null or empty stored URL falls back to the fixed stream address.
    if (source == null || source.isEmpty()) {
      source = "https://streams.radio.co/STATION_ID/listen";
    }
    System.out.println("** in init url:" + source);

    mediaPlayer = new MediaPlayer();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    // A failed data source is logged and the player released unprepared; the next resume builds it
    // again.
    boolean opened = false;
    try {
      mediaPlayer.setDataSource(context, Uri.parse(source));
      opened = true;
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (!opened) {
      mediaPlayer.release();
      mediaPlayer = null;
      return;
    }
    acquireLocks();

    mediaPlayer.setOnErrorListener(new OnErrorListener() {
      public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
          listener.onStatusChange(AppConstants.playError);
        }
        retryCount++;
        toast = Toast.makeText(context, "Retrying ", Toast.LENGTH_SHORT);
        toast.show();

        // Counts errors across rebuilt players: errors 6 to 10 report failedRefreshNow, and the
        // 11th reports both notices and resets the count to 0.
        if (retryCount > 5) {
          if (listener != null) {
            listener.onStatusChange(AppConstants.failedRefreshNow);

          }
        }
        if (retryCount > 10) {
          if (listener != null) {
            listener.onStatusChange(AppConstants.failedRestartNow);

          }
          retryCount = 0;
        }
        // Tears down the failed player and its wifi lock before a new one is built, so only one of
        // each is held.
        release();
        prepareStream();
        return true;
      }
    });

    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
      public void onPrepared(MediaPlayer mp) {
        if (!mp.isPlaying()) {
          toast = Toast.makeText(context, "Playing ", Toast.LENGTH_SHORT);
          toast.show();
          if (listener != null) {
            listener.onStatusChange(AppConstants.playInProgress);
          }
          mp.start();
        }
      }
    });

    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
      public void onCompletion(MediaPlayer mp) {
        try {
          // Waits 500 ms, blocking the callback's thread, before tearing down and reconnecting the
          // finished stream.
          Thread.sleep(500);
        } catch (InterruptedException ie) {
          ie.printStackTrace();
        }
        release();
        prepareStream();
      }
    });

    mediaPlayer.prepareAsync();  // prepare async to not block main thread
  }

  private void resetState() {
  }

  /**
   * Start audio playback from stream
   */
  private void startPlayback() {
    if (mediaPlayer != null) {
      mediaPlayer.start();
    }
  }

  @Override
  public void release() {
    // Any exception ends cleanup early and is ignored; the wifi lock is released only when a
    // player existed.
    try {
      if (mediaPlayer != null) {
        if (mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
        }
        // Once set, this blocks restarts in onAudioFocusChange; no method in this class clears it.
        stopped = true;
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        if (wifiLock != null) {
          wifiLock.release();
          wifiLock = null;
        }
      }

      if (audioManager != null) {
        audioManager.abandonAudioFocus(this);
      }

      if (toast != null) {
        toast.cancel();
      }
    } catch (Exception e) {
      //nothing
    }
  }

  /**
   * Registers the activity as the listener for player status changes.
   * @param activity that must implement {@link PlayerListener}
   */
  @Override
  public void onActivityAttached(Activity activity) {
    try {
      listener = (PlayerListener) activity;
    } catch (ClassCastException e) {
      // Rethrown with the activity's description, so a wrong host fails at attach time.
      throw new ClassCastException(activity.toString() + " must implement PlayerListener");
    }
  }

  /**
   * Sets the context used for playback.
   * @param context used by the player
   */
  @Override
  public void onContextAttached(Context context) {
    this.context = context;
  }

  @Override
  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  /**
   * Checks whether the player is playing
   * @return true if the player is currently playing otherwise false
   */
  @Override
  public boolean isPlaying() {
    if (mediaPlayer != null) {
      return mediaPlayer.isPlaying();
    } else {
      return false;
    }
  }

  @Override
  public void resume() {
    // With autoPlay on, a stream is built only when none exists; otherwise the existing player, if
    // any, is started.
    if (autoPlay) {
      if (mediaPlayer == null) {
        prepareStream();
      }
    } else {
      resetState();
      startPlayback();
    }
  }

  @Override
  public void play() {
    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
      paused = false;
      mediaPlayer.start();
    }
  }

  /**
   * Pauses playback if the player is playing
   */
  @Override
  public void pause() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      // Marks the pause so a later audio-focus gain does not resume playback.
      paused = true;
    }
  }

  @Override
  public void refreshStream() {
    if (mediaPlayer != null && mediaPlayer.isPlaying())
      mediaPlayer.stop();
    // The old player and its wifi lock are released before the new stream replaces them.
    if (mediaPlayer != null)
      mediaPlayer.release();
    if (wifiLock != null) {
      wifiLock.release();
      wifiLock = null;
    }

    prepareStream();
    startPlayback();
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    if (focusChange == AudioManager.AUDIOFOCUS_GAIN &&
        !stopped &&
        !paused) {
      if (mediaPlayer == null) {
        prepareStream();
      } else if (mediaPlayer.isPlaying()) {
        return;
      }
      startPlayback();
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
      // 0 means unplugged and pauses; 1 means plugged and does not resume; -1 marks a missing
      // extra.
      int state = intent.getIntExtra("state", -1);
      switch (state) {
        case 0:
          if(mediaPlayer != null) {
            mediaPlayer.pause();
            paused = true;
          }

          break;
        case 1:
          break;
        default:
          System.out.println("No Idea");
      }
    }
  }

  /**
   * Interface that listens for playback states from a player
   *
   */
  public interface PlayerListener {
    void onStatusChange(String state);
  }
}

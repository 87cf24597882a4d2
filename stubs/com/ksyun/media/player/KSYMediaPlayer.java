// Stand-in for the KSY video player's KSYMediaPlayer (a device/renderer): it keeps the player's state
// (data source, prepared, playing, position, surface and display settings) and calls the listeners the
// app sets, on the thread that built it (or the main thread). It decodes nothing and opens no network
// connection: the stream it "plays" has no video size, no tracks and no known duration (a live stream).
package com.ksyun.media.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ksyun.media.player.misc.ITrackInfo;

import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {

    private final Context mContext;
    private final Handler mHandler;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    private String mDataSource;
    private boolean mPreparing;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mReleased;
    // position up to the last pause or seek, plus the time played since mStartedAt while playing
    private long mPositionMs;
    private long mStartedAt;

    private Surface mSurface;
    private SurfaceHolder mDisplay;
    private boolean mScreenOnWhilePlaying;
    private float mBufferTimeMax;
    private int mCodecFlag;
    private int mVideoScalingMode;
    private int mRotateDegree;

    private KSYMediaPlayer(Context context) {
        mContext = context;
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer(mContext);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        if (mReleased) {
            throw new IllegalStateException("player released");
        }
        mDataSource = path;
        mPrepared = false;
        mPlaying = false;
        mPositionMs = 0;
    }

    /**
     * Reports prepared (or, with no data source, MEDIA_ERROR_UNKNOWN) on the player's thread, after
     * this call returns, as an asynchronous prepare does.
     */
    public void prepareAsync() {
        if (mReleased || mPreparing || mPrepared) {
            return;
        }
        mPreparing = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPreparing = false;
                if (mReleased) {
                    return;
                }
                if (TextUtils.isEmpty(mDataSource)) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(KSYMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    /**
     * Starts or resumes playback once prepared; before that it does nothing. Nothing is downloaded,
     * so the buffer is reported full when playback starts.
     */
    public void start() {
        if (mReleased || !mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying && mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(KSYMediaPlayer.this, 100);
                }
            }
        });
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPositionMs = getCurrentPosition();
        mPlaying = false;
    }

    public void seekTo(long msec) {
        if (mReleased || !mPrepared) {
            return;
        }
        mPositionMs = msec < 0 ? 0 : msec;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    /**
     * Test hook, the stand-in's input for the end of the stream (the broadcaster stopped): playback
     * stops at the current position and the completion listener is called on the player's thread.
     */
    public void notifyStreamEnded() {
        if (mReleased || !mPrepared) {
            return;
        }
        pause();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(KSYMediaPlayer.this);
                }
            }
        });
    }

    public void release() {
        mPlaying = false;
        mPrepared = false;
        mPreparing = false;
        mReleased = true;
        mSurface = null;
        mDisplay = null;
        mHandler.removeCallbacksAndMessages(null);
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        if (mPlaying) {
            return mPositionMs + (SystemClock.uptimeMillis() - mStartedAt);
        }
        return mPositionMs;
    }

    /** A live stream: no known duration. */
    public long getDuration() {
        return 0;
    }

    /** Nothing is decoded, so no video size is known. */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * The connection timings of the prepared stream: none were spent, no connection is made. Null
     * before prepare.
     */
    public Bundle getMediaMeta() {
        if (!mPrepared) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(KSYMediaMeta.KEY_HTTP_CONNECT_TIME, 0);
        bundle.putInt(KSYMediaMeta.KEY_ANALYZE_DNS_TIME, 0);
        return bundle;
    }

    /** No stream is parsed, so there are no tracks. */
    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    /**
     * Only stored in this stub, as is the holder given to setDisplay: nothing is ever drawn on it.
     * A real video player renders the decoded frames onto the surface it is given.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
    }

    public void setBufferTimeMax(float seconds) {
        mBufferTimeMax = seconds;
    }

    public void setCodecFlag(int flag) {
        mCodecFlag = flag;
    }

    public void setVideoScalingMode(int mode) {
        mVideoScalingMode = mode;
    }

    public void setRotateDegree(int degree) {
        mRotateDegree = degree;
    }
}

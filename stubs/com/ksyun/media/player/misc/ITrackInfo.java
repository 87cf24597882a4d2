// Stand-in for the KSY video player's ITrackInfo: one track of a parsed stream (type and format).
package com.ksyun.media.player.misc;

public interface ITrackInfo {

    int getTrackType();

    IMediaFormat getFormat();
}

// Stand-in for the KSY video player's IMediaFormat: a track's format, read as text by key.
package com.ksyun.media.player.misc;

public interface IMediaFormat {

    String getString(String name);
}

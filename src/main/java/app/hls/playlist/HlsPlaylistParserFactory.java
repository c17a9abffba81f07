/*
 * Supplies ExoPlayer's HlsPlaylistParser as the base parser for this package's factory interface.
 * With a master playlist, the parser is built from it with a null second argument; without one,
 * the no-argument constructor is used.
 */
package app.hls.playlist;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

/**
 * Creates a new HlsPlaylistParser on every call, so no parser state is shared.
 */
public final class HlsPlaylistParserFactory implements PlaylistParserFactory {
  @Override
  public ParsingLoadable.Parser<HlsPlaylist> createParser(HlsMasterPlaylist masterPlaylist) {
    return new HlsPlaylistParser(masterPlaylist, null);
  }

  @Override
  public ParsingLoadable.Parser<HlsPlaylist> createDefaultParser() {
    return new HlsPlaylistParser();
  }
}

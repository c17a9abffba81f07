package app.hls.playlist;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

/**
 * Supplies parsers for HLS playlists, built with or without a master playlist.
 */
public interface PlaylistParserFactory {
  ParsingLoadable.Parser<HlsPlaylist> createParser(HlsMasterPlaylist masterPlaylist);

  ParsingLoadable.Parser<HlsPlaylist> createDefaultParser();
}

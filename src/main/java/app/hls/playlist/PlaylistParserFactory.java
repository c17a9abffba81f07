package app.hls.playlist;

import com.google.android.exoplayer2.source.hls.playlist.b_2;
import com.google.android.exoplayer2.upstream.j_2;

/**
 * Supplies parsers for HLS playlists, built with or without a b_2.
 */
public interface PlaylistParserFactory {
  j_2.a_2<HlsPlaylist> createParser(b_2 masterPlaylist);

  j_2.a_2<HlsPlaylist> createDefaultParser();
}

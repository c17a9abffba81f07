package app.hls.playlist;

import com.google.android.exoplayer2.source.hls.playlist.b_2;
import com.google.android.exoplayer2.source.hls.playlist.d_2;
import com.google.android.exoplayer2.upstream.j_2;

/**
 * Creates a new d_2 on every call, so no parser state is shared.
 */
public final class HlsPlaylistParserFactory implements PlaylistParserFactory {
  @Override
  public j_2.a_2<HlsPlaylist> createParser(b_2 masterPlaylist) {
    return new d_2(masterPlaylist);
  }

  @Override
  public j_2.a_2<HlsPlaylist> createDefaultParser() {
    return new d_2();
  }
}

package app.hls.playlist;

import app.manifest.FilteringManifestParser;
import app.manifest.StreamKey;

import com.google.android.exoplayer2.source.hls.playlist.b_2;
import com.google.android.exoplayer2.upstream.j_2;

import java.util.List;

/**
 * Wraps every parser from the delegate in a FilteringManifestParser, so each parsed playlist is
 * filtered by the same stream keys.
 */
public final class ChainedPlaylistParserFactory implements PlaylistParserFactory {

  private final PlaylistParserFactory delegate;
  private final List<StreamKey> streamKeys;

  public ChainedPlaylistParserFactory(
      PlaylistParserFactory delegate, List<StreamKey> streamKeys) {
    this.delegate = delegate;
    // The list is kept by reference and shared by every parser this factory creates.
    this.streamKeys = streamKeys;
  }

  @Override
  public j_2.a_2<HlsPlaylist> createParser(b_2 masterPlaylist) {
    return new FilteringManifestParser<>(delegate.createParser(masterPlaylist), streamKeys);
  }

  @Override
  public j_2.a_2<HlsPlaylist> createDefaultParser() {
    return new FilteringManifestParser<>(delegate.createDefaultParser(), streamKeys);
  }
}

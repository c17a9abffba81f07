/*
 * Wraps another parser factory so that each parser it returns is a FilteringManifestParser around
 * the delegate's parser, narrowing parsed playlists to the given stream keys. Both creation paths,
 * with or without a master playlist, apply the same key list, so wrapped parsers behave alike
 * whichever path the caller takes.
 */
package app.hls.playlist;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.List;

public final class ChainedPlaylistParserFactory implements PlaylistParserFactory {

  private final PlaylistParserFactory delegate;
  private final List<StreamKey> streamKeys;

  public ChainedPlaylistParserFactory(
      PlaylistParserFactory delegate, List<StreamKey> streamKeys) {
    this.delegate = delegate;
    this.streamKeys = streamKeys;
  }

  @Override
  public ParsingLoadable.Parser<HlsPlaylist> createParser(HlsMasterPlaylist masterPlaylist) {
    return new FilteringManifestParser<>(delegate.createParser(masterPlaylist), streamKeys);
  }

  @Override
  public ParsingLoadable.Parser<HlsPlaylist> createDefaultParser() {
    return new FilteringManifestParser<>(delegate.createDefaultParser(), streamKeys);
  }
}

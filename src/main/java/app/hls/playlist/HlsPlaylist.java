package app.hls.playlist;

import com.google.android.exoplayer2.offline.FilterableManifest;

import java.util.Collections;
import java.util.List;

/** Represents an HLS playlist. */
public abstract class HlsPlaylist implements FilterableManifest<HlsPlaylist> {

  /** The base uri. */
  public final String baseUri;
  /** A list of tags exposed by the playlist. */
  public final List<String> tags;
  /** Whether the playlist has independent segments. */
  public final boolean hasIndependentSegments;

  protected HlsPlaylist(String baseUri, List<String> tags, boolean hasIndependentSegments) {
    this.baseUri = baseUri;
    // This is a read-only view rather than a copy. Later changes to the caller's list still show
    // here, and a null list throws.
    this.tags = Collections.unmodifiableList (tags);
    this.hasIndependentSegments = hasIndependentSegments;
  }
}

/*
 * A single shared ExtractorsFactory for ExoPlayer that hands out the library's default extractors.
 * Each call builds a new DefaultExtractorsFactory, so callers receive fresh extractor instances
 * every time.
 */
package app.media;

import android.net.Uri;

import java.util.Map;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

public final class ExtractorProvider implements ExtractorsFactory {
   /**
    * The private constructor makes this the only instance.
    */
   public static final ExtractorProvider INSTANCE = new ExtractorProvider();

   private ExtractorProvider() {}

   @Override
   public final Extractor[] createExtractors() {
      return new DefaultExtractorsFactory().createExtractors();
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map map) {
      // The Uri/header overload defers to the library default.
      return ExtractorsFactory.super.createExtractors(uri, map);
   }
}

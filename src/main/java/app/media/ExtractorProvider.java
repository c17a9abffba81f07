package app.media;

import android.net.Uri;

import java.util.Map;

import extractor.Extractor;
import extractor.ExtractorsFactory;
import extractor.ExtractorsFactoryDefaults;

public final class ExtractorProvider implements ExtractorsFactory {
   /**
    * Single shared factory; the private constructor prevents other instances.
    */
   public static final ExtractorProvider INSTANCE = new ExtractorProvider();

   private ExtractorProvider() {}

   @Override
   public final Extractor[] createExtractors() {
      return MediaExtractors.create();
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map map) {
      // The Uri/header overload defers to the library default, passing this factory along.
      return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
   }
}

/*
 * Resolves a typeface spec: specs with the asset prefix are loaded from the app's assets and
 * cached, others go to Typeface.create as a family name with a style.
 */
package com.renterio.everybody.ui.uilib.material.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Map;
import java.util.WeakHashMap;

public class TypefaceUtil {
  private TypefaceUtil() {
  }
  private static final String PREFIX_ASSET = "asset:";

  /**
   * Keyed by the full prefixed spec and guarded by synchronizing on the map itself.
   */
  private static final Map<String, Typeface> sCachedFonts = new WeakHashMap<>();

  public static Typeface load(Context context, String typeface, int style) {
    Typeface cached;
    if (typeface != null && typeface.startsWith(PREFIX_ASSET)) {
      synchronized (sCachedFonts) {
        try {

          if (!sCachedFonts.containsKey(typeface)) {
            // For "asset:fonts/a.ttf" the asset path opened is "fonts/a.ttf"; style is not applied
            // on this path.
            Typeface t = Typeface.createFromAsset(
                context.getAssets(), typeface.substring(PREFIX_ASSET.length()));
            sCachedFonts.put(typeface, t);
            return t;
          }

          cached = sCachedFonts.get(typeface);
        } catch (Exception e) {
          // A failed asset load yields the default typeface and caches nothing.
          return Typeface.DEFAULT;
        }
      }
    } else {
      cached = Typeface.create(typeface, style);
    }
    return cached;
  }
}

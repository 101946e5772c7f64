/*
 * Fetches the font resource and applies the style through Typeface.create. The single outcome is
 * both returned and reported to the callback, when one is given.
 */
package fonts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;

import app.channel.FontCallback;

/** Loads a font resource as a Typeface and tells the callback. */
public final class FontLoader {
    private FontLoader() {
    }

    /** Returns the font in the given style, or null when it can't be loaded. */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style, FontCallback callback,
            boolean isRequestFromLayoutInflator, boolean isXmlRequest) {
        Typeface typeface;
        try {
            typeface = Typeface.create(context.getResources().getFont(id), style);
        } catch (Resources.NotFoundException e) {
            typeface = null;
        }
        if (callback != null) {
            if (typeface != null) {
                callback.onFontRetrieved(typeface);
            } else {
                callback.onFontRetrievalFailed(-3);
            }
        }
        return typeface;
    }
}

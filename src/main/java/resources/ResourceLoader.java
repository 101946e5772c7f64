/*
 * Static helpers only; the private constructor blocks instances.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Loads colours and drawables from a context's resources. */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        // Passing the context's theme lets theme attribute references inside the resource resolve.
        // A missing id throws Resources.NotFoundException.
        return context.getResources().getColorStateList(id, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, context.getTheme());
    }
}

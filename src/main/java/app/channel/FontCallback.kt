/*
 * Reports a font lookup's outcome: a Typeface, or an int failure reason.
 */
package app.channel

import android.graphics.Typeface

/** Told the outcome of a font lookup. */
interface FontCallback {
  fun onFontRetrieved(typeface: Typeface)

  fun onFontRetrievalFailed(reason: Int)
}

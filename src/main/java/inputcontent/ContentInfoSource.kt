/*
 * Implementations supply two nullable URIs, a nullable clip description, an untyped description,
 * and the permission request.
 */
package inputcontent

import android.content.ClipDescription
import android.net.Uri

/** Content committed through an input method: its URIs, description and permission request. */
interface ContentInfoSource {
  val uri: Uri?
  val clipDescription: ClipDescription?
  val description: Any?
  val contentUri: Uri?

  fun requestPermission()
}

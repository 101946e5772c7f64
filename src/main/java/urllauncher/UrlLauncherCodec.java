/*
 * Adds nothing to MessageCodec; INSTANCE is a shared instance.
 */
package urllauncher;

import codecs.MessageCodec;

/** The codec of the URL launcher channels. */
public class UrlLauncherCodec extends MessageCodec {
    public static final UrlLauncherCodec INSTANCE = new UrlLauncherCodec();
}

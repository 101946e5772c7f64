/*
 * Adds nothing to MessageCodec; INSTANCE is one shared codec.
 */
package pathprovider;

import codecs.MessageCodec;

/** The codec of the path provider channels. */
public class PathProviderCodec extends MessageCodec {
    public static final PathProviderCodec INSTANCE = new PathProviderCodec();
}

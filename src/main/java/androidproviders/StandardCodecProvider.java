package androidproviders;

import providers.CodecProvider;

/** The one codec provider PigeonApis.loadCodecs serves. */
public class StandardCodecProvider implements CodecProvider {
}

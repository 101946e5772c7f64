package providers;

/** A provider of codecs, as PigeonApis.loadCodecs returns them. */
public interface CodecProvider {
}

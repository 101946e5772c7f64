package messaging;

import codecs.MessageCodec;

/** The codec of the shared preferences channels; each channel makes its own. */
public class SharedPreferencesCodec extends MessageCodec {
}

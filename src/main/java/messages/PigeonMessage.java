package messages;

/** A pigeon message, as PigeonApis.assertNullMessage names it. */
public interface PigeonMessage {
}

package encoders;

/** Writes an object as named values. */
public interface ObjectEncoder extends Encoder {
}

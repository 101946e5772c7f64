package embedding;

/** A view whose key events the keyboard manager handles. */
public interface KeyViewDelegate {
}

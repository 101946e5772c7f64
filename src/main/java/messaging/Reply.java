/*
 * The pigeon handlers answer with a list: [result] or a wrapped error.
 */
package messaging;

/** Receives the decoded answer to a message. */
public interface Reply {
    void reply(Object reply);
}

/*
 * Public and null until assigned; nothing here sets or clears it.
 */
package sharing;

import messaging.StreamSink;

/** Holds the sink of the sharing event stream while one is open. */
public class SharingStreamHandler {
    public StreamSink eventSink;
}

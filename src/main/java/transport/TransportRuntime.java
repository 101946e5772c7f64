package transport;

/** The runtime that transports hand their events to. */
public class TransportRuntime {
}

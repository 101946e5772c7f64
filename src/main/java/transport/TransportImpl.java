/*
 * Holds the context, encoding and runtime it is given and adds no behaviour; all three fields are
 * final references.
 */
package transport;

import encoding.Encoding;

/** A transport of one context and encoding on a runtime. */
public final class TransportImpl {
    public final TransportContext context;
    public final Encoding encoding;
    public final TransportRuntime runtime;

    public TransportImpl(TransportContext context, Encoding encoding, TransportRuntime runtime) {
        this.context = context;
        this.encoding = encoding;
        this.runtime = runtime;
    }
}

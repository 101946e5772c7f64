/*
 * Holds, in one public final field, the list of log requests sent as one batch.
 */
package batching;

import java.util.List;

/** The log requests sent in one batch. */
public final class BatchedLogRequest {
    public final List<?> logRequests;

    public BatchedLogRequest(List<?> logRequests) {
        this.logRequests = logRequests;
    }
}

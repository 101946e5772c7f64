package telemetry;

/** Builds the client telemetry API client. */
public final class TelemetryClientBuilder {
}

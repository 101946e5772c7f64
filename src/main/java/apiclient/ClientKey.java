package apiclient;

/** Names an API client. */
public final class ClientKey {
}

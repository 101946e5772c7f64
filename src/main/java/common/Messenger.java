package common;

import messaging.BinaryMessenger;

/** The engine's messenger, the one the system channels take. */
public interface Messenger extends BinaryMessenger {
}

package plugin.pigeon;

/** The reply object of ReplyChannel type 7. */
public class AllPreferences {
}

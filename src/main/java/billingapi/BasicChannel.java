package billingapi;

/** A billing channel, as PigeonApis.assertNullChannel names it. */
public interface BasicChannel {
}

package unnamed;

/**
 * A payment gateway MainActivity accepts results from; the only one is Google Play billing
 * ("googleplay_billing").
 */
public final class PaymentProvider {
}

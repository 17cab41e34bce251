package unnamed;

/**
 * The Google Play billing payment method ("googleplay_billing"), the only entry of the provider
 * list PurchaseFragment matches a page's payMethod against.
 */
public class BillingProvider {
}

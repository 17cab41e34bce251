package unnamed;

/**
 * One Google Play receipt to submit to /Payment/NotifyGooglePlayBilling: the purchase's original
 * JSON and its signature.
 */
public class PurchaseParams {
    public String originalJson;
    public String signature;
}

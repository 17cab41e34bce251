package unnamed;

/**
 * A suspended Play subscription the user is told about once: its purchase token (remembered in
 * SuspendedSubGuidanceTokens) and its first product id.
 */
public class PendingSubscription {
    public String purchaseToken;
    public String productId;
}

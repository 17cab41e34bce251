package unnamed;

/**
 * A web or gateway payment result waiting to be confirmed to the server: stored as JSON under
 * PrefPurchase/LastPaymentResult and posted by PaymentResultSubmitActivity to notifyUrlPath.
 */
public class PaymentResult {
    public String userName;
    /** Name of the payment gateway; reported with the result when the submit succeeds. */
    public String paymentGateway;
    /** Server path the result is posted to. */
    public String notifyUrlPath;
    /** The gateway's result object; may be null. */
    public Object result;
}

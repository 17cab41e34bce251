package unnamed;

/**
 * String building helpers.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** The parts' texts joined with nothing between them. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** Appends the parts to sb and returns its text. */
    public static String concatBuilder(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** The name a payment result travels under: 1 Success, 2 Processing, 3 Failure, else None. */
    public static String paymentResultName(int paymentResult) {
        switch (paymentResult) {
            case 1:
                return "Success";
            case 2:
                return "Processing";
            case 3:
                return "Failure";
            default:
                return "None";
        }
    }
}

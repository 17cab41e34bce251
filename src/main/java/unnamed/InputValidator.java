package unnamed;

import java.util.regex.Pattern;

/**
 * Account name checks of the login screens, with the same patterns the register screen uses.
 */
public final class InputValidator {
    private InputValidator() {
    }

    /** Exactly 11 digits starting with 1, e.g. "13800000000". */
    public static boolean isPhoneNumber(String text) {
        return text != null && Pattern.matches("^1\\d{10}$", text);
    }

    /** name@domain.tld, the top-level part at least two letters. */
    public static boolean isEmailAddress(String text) {
        return text != null && Pattern.matches("^[-._\\w]+@([-_\\w]+\\.)+[a-zA-Z]{2,}$", text);
    }
}

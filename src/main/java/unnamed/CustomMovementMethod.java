package unnamed;

import android.text.method.LinkMovementMethod;

/**
 * Link movement method shared by the text views whose spans are clickable (the terms and privacy
 * text of the login screens). LoginActivity creates the one instance on first use.
 */
public class CustomMovementMethod extends LinkMovementMethod {
    public static CustomMovementMethod instance;
}

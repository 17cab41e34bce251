/*
 * Declares an abstract subtype of BaseTextHelper that adds no members.
 */
package unnamed;

public abstract class AbstractTextHelper extends BaseTextHelper {
}

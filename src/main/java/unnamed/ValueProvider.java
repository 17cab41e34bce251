/*
 * A ProviderBase that also supplies a single value through getValue.
 */
package unnamed;

public interface ValueProvider extends ProviderBase
{
    Object getValue();
}

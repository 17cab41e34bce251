/*
 * Immutable pairing of a ConfigSource and a ConfigTarget with an int index, all fixed by the
 * constructor.
 */
package unnamed;

public final class ConfigHolder {
    public final ConfigTarget second;
    public final ConfigSource first;
    public final int index;

    public ConfigHolder(ConfigSource source, ConfigTarget target, int i) {
        super();
        this.first = source;
        this.second = target;
        this.index = i;
    }
}

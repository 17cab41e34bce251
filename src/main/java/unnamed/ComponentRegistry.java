/*
 * Lets callers check for a component by class and fetch its handle.
 */
package unnamed;

public interface ComponentRegistry {
    boolean hasComponent(Class componentClass);
    ComponentHandle getComponent(Class componentClass);
}

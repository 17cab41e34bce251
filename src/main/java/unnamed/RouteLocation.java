package unnamed;

/**
 * Part of a ServerRoute; nothing reads its contents.
 */
public final class RouteLocation {
}

/*
 * Immutable holder tying a route location to its candidate list, options and label. The
 * constructor keeps the references it receives, so the candidates list is shared with the caller,
 * not copied.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServerRoute {

  public static final int DEFAULT_FLAGS = 0;

  static {
    Collections.unmodifiableList(new ArrayList<>());
  }

  public ServerRoute(final RouteLocation location, final List candidates, final RouteOptions options, final String label){
    super();
    this.location = location;
    this.candidates = candidates;
    this.options = options;
    this.label = label;
  }

  public final RouteLocation location;
  public final List candidates;
  public final RouteOptions options;
  public final String label;
}

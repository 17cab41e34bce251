/*
 * Base for units of work: subclasses supply execute, and may override onStart, which does nothing
 * by default.
 */
package unnamed;

public abstract class BaseTask {
   public void onStart() {
   }

   public abstract void execute();

}

/*
 * Adds no behaviour to BaseCommand; it only passes the given CommandArgs to the superclass
 * constructor.
 */
package unnamed;

public final class MessageWrapper2 extends BaseCommand {
    public MessageWrapper2(CommandArgs command) {
        super(command);
    }
}

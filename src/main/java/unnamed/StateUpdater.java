package unnamed;

/**
 * A command that applies UpdateParams to its wrapped UpdateCommand.
 */
public final class StateUpdater extends BaseCommand {

    public StateUpdater(CommandArgs params) {
        super(params);
    }

    // Makes the wrapped instance writable, then applies the parameters to it.
    public void applyUpdate(UpdateParams params) {
        ensureMutable();
        UpdateCommand.setParams((UpdateCommand) instance, params);
    }
}

/**
 * Constraint on the 'empty_on_trigger' field in a ChestConfig object.
 * It holds when the empty_on_trigger option is on.
 */
public class EmptyOnTriggerConstraint extends Constraint {
	/**
	 * A config with empty_on_trigger set to false makes this constraint fail.
	 */
	boolean emptyOnTrigger;

	public EmptyOnTriggerConstraint(boolean emptyOnTrigger) {
		this.emptyOnTrigger = emptyOnTrigger;
		this.errorMessage = "";
	}

	@Override
	public boolean checkConstraint() {
		// Reports the stored flag as is.
		return emptyOnTrigger;
	}

}

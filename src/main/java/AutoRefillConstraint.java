/**
 * Constraint on the 'autorefill' field in a ChestConfig object.
 * It holds when the autorefill option is on.
 */
public class AutoRefillConstraint extends Constraint {
	/**
	 * Package-private; the value is fixed at construction and is what checkConstraint reports.
	 */
	boolean autoRefill;

	public AutoRefillConstraint(boolean autoRefill) {
		this.autoRefill = autoRefill;
		this.errorMessage = "";
	}

	@Override
	public boolean checkConstraint() {
		// A config with autorefill set to false makes this constraint fail.
		return autoRefill;
	}

}

/**
 * Base for validation checks; ChestConfig keeps a check's errorMessage only when checkConstraint
 * fails and that message is non-empty.
 */
public abstract class Constraint {
	protected String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
	public abstract boolean checkConstraint();
	
}

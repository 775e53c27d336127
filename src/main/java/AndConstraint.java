/**
 * Implements the logic AND for two constraints. The constraint
 * is True if and only if the two input constraints are true.
 */
public class AndConstraint extends Constraint {

	/**
	 * Both operands are required and are never checked for null here; checkConstraint calls them
	 * directly.
	 */
	private Constraint cons1;
	private Constraint cons2;

	public AndConstraint(Constraint cons1, Constraint cons2) {
		this.cons1 = cons1;
		this.cons2 = cons2;
		this.errorMessage = "";
	}
	@Override
	public boolean checkConstraint() {
		// The && short-circuits, so cons2 is evaluated only when cons1 holds.
		if (cons1.checkConstraint() && cons2.checkConstraint())
			return true;
		return false;
	}

}

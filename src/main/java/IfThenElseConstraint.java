/**
 * Implements the IfThenElse construct. The constraint is true
 * if the condition is true and then is true or the condition is false
 * and elsec is true.
 */
public class IfThenElseConstraint extends Constraint {
	private Constraint condition;
	private Constraint then;
	private Constraint elsec;

	/**
	 * All three parts are required; only one branch is evaluated on each check.
	 */
	public IfThenElseConstraint(Constraint condition, Constraint then, Constraint elsec){
		this.condition = condition;
		this.then = then;
		this.elsec = elsec;
		this.errorMessage = "";
	}
	@Override
	public boolean checkConstraint() {
		// Evaluates the condition, then only the branch it selects; the other branch's side
		// effects never run.
		if (this.condition.checkConstraint()) {
			return this.then.checkConstraint();
		} else {
			return this.elsec.checkConstraint();
		}
	}

}

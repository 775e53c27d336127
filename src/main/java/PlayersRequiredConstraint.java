/**
 * Checks a players_required count from the yml file, accepting zero and any positive value and
 * rejecting only negative values.
 */
public class PlayersRequiredConstraint extends Constraint {
	int Players_required;
	public PlayersRequiredConstraint(int Players_required){
		this.Players_required=Players_required;
		errorMessage="Invalid players_required specified in yml file. Players_required should be larger than 0.";
	}
	@Override
	public boolean checkConstraint() {
		if(Players_required>=0){
			return true;
		}else{
			return false;
		}
	}

}

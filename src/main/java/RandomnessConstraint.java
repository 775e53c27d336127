/**
 * Passes only if time minus randomness is positive and time plus randomness is below
 * Integer.MAX_VALUE; time 10 with randomness 10 gives 0 and fails.
 */
public class RandomnessConstraint extends Constraint {
	int time;
	int randomness;
	public RandomnessConstraint(int time,int randomness){
		this.time=time;
		this.randomness=randomness;
		errorMessage="Invalid randomness specified in yml file. randomness-time should be larger than 0.";
	}
	@Override
	public boolean checkConstraint() {
		if(time-randomness>0&&time+randomness<Integer.MAX_VALUE){
			return true;
		}else{
			return false;
		}
	}

}

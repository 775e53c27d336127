/**
 * Accepts a time only when it is positive and not Integer.MAX_VALUE; zero and negative values
 * fail.
 */
public class TimeConstraint extends Constraint {
	int time;
	public TimeConstraint(int time){
		this.time=time;
		errorMessage="Invalid time specified in yml file. time should be larger than 0.";
	}
	@Override
	public boolean checkConstraint() {
		if(time>0&&time<Integer.MAX_VALUE){
			return true;
		}else{
			return false;
		}
	}

}

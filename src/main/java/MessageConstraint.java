/**
 * Stores a broadcast message, turning null into an empty string so later reads get a non-null
 * value; checkConstraint accepts every message.
 */
public class MessageConstraint extends Constraint{
	private String message;
	public MessageConstraint(String message){
		if(!this.checkMessage(message)){
			message="";
		}
		this.message=message;
		errorMessage="Invalid broadcast message specified in yml file.";
	}
	private boolean checkMessage(String message){
		if(message!=null){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public boolean checkConstraint() {
		return true;
	}

}

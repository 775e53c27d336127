/*
 * Validates one item entry from the yml file by checking its chance, amount and material id in
 * that order. The first failing check sets errorMessage, naming the item, and makes
 * checkConstraint return false.
 */
import org.bukkit.Material;

public class ItemsConstraint extends Constraint {
	float chance;
	int amount;
	int id;
	String name;
	public ItemsConstraint(String name, int id, float chance, int amount){
		this.chance=chance;
		this.amount=amount;
		this.id=id;
		this.name=name;
		errorMessage="";
	}
	@Override
	public boolean checkConstraint() {
		// Writing the range as a negation also rejects NaN, because every comparison with NaN is
		// false.
		if(!(chance>0&&chance<=1)){
			errorMessage="Invalid item specified in yml file. The item "+name+" Should have a chance between 0 and 1.";
			return false;
		}
		if(amount<=0||amount>=Integer.MAX_VALUE){
			errorMessage="Invalid item specified in yml file. The item "+name+" Should have an amount larger than 0.";
			return false;
		}
		if(Material.getMaterial(id)==null){
			errorMessage="Invalid item specified in yml file. The item "+name+" Should have a valid item id.";
			return false;
		}
		return true;
	}

}

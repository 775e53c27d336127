import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stores the representation of a config file of a chest.
 * An instance of this class holds all the properties declared in the YAML file.
 * It has a getter for every stored field and a validation method.
 *
 */
public class ChestConfig {
	/* Stores the validation error, empty if the config is valid. */
	private String errorMessage;

	/* Reference to the internal representation of the chest configuration. */
	private Map<String, Object> chestConfig;

	/* Varibles to store the information of the config file. */
	private String name;
	/**
	 * The fields below are filled by isValidConfig while the constructor runs.
	 */
	private boolean autoRefill;
	private boolean emptyOnTrigger;
	private String broadCastMessage;
	private int time;
	private int randomness;
	private int playersRequired;
	/**
	 * Holds one ItemData per entry under "items", in map iteration order.
	 */
	private ArrayList<ItemData> items;


	/**
	 * @return The Map stored as a field.
	 */
	public Map<String, Object> getChestConfig() {
		return chestConfig;
	}

	/**
	 * Contructs a new ChestConfig instance and checks the correctness of <code> yml</code>.
	 * @param yml	The hash map describing the chest configuration.
	 * @param name	The name of the config file.
	 */
	@SuppressWarnings("unchecked")
	public ChestConfig(Map<String, Object> yml, String name) {
		// errorMessage must start empty, because isValidConfig treats a non-empty message as a
		// failure.
		this.errorMessage = "";
		this.name = name;
		// Items must exist before validation, since isValidConfig appends to this list.
		this.items = new ArrayList<ItemData>();
		// On failure, chestConfig stays unset and the exception carries the last recorded error
		// message.
		// An empty file parses to null, which is checked as a config with no fields.
		if(isValidConfig(yml == null ? new HashMap<String, Object>() : yml)) {
			chestConfig = yml;
		} else {
			throw new YAMLException(errorMessage);
		}
	}


	/**
	 * @return The Map stored as a field.
	 */
	public Map<String, Object> getConfig() {
		return this.chestConfig;
	}

	/**
	 * @return The name of the config file.
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return	<code> true </code> if the autorefill option is on,
	 * 			<code> false </code> otherwise.
	 */
	public boolean isAutoRefill() {
		return autoRefill;
	}


	public boolean isEmptyOnTrigger() {
		return this.emptyOnTrigger;
	}

	public String getBroadCastMessage() {
		return this.broadCastMessage;
	}

	public int getTime() {
		return this.time;
	}

	public int getRandomness() {
		return this.randomness;
	}

	public int getPlayersRequired() {
		return this.playersRequired;
	}

	public ArrayList<ItemData> getItems() {
		return this.items;
	}


	/**
	 * Checks whether <code> chestConfig </code> is valid or not, that is if it contains all the required entries.
	 * Requirements for a chest to be valid:
	 * </p>
	 * 1) There are all of the """autorefill""", """time""", """randomness""", """empty_on_trigger""",
	 * """message""", """players_required"" fields.
	 * </p>
	 * 2) The type of autorefill is boolean, the types of time and randomness are integers,
	 * the type of empty_on_trigger is a boolean, the type of message is a string,
	 * the type of players_required is an integer.
	 * </p>
	 * 3) There is at least one item in "items".
	 * </p>
	 * 4) Each of these items has the attributes id, chance and amount with appropriate types.
	 * </p>
	 *
	 * In addition to the requirements above:
	 * </p>
	 * 5) The value of time is a natural number, the value of id is a natural number,
	 * the value of chance is a rational number between 0 and 1, the value of amount is a natural number,
	 * the value of randomness is 0 or a natural number smaller than time.
	 * </p>
	 *
	 * 6) The value of id is a valid MaterialID.
	 * </p>
	 *
	 * @param chestConfig	The parsed YAML map of the chest configuration.
	 * @return	<code> true </code> if the config is valid when following the rules above,
	 * 			<code> false </code> otherwise.
	 * @throws RuntimeException
	 * @see ItemsConstraint
	 * @see AutoRefillConstraint
	 * @see TimeConstraint
	 * @see RandomnessConstraint
	 * @see EmptyOnTriggerConstraint
	 * @see PlayersRequiredConstraint
	 * @see MessageConstraint
	 */
	@SuppressWarnings("unchecked")
	private boolean isValidConfig(Map<String, Object> chestConfig){
		//autoRefill
		if (chestConfig.get("autorefill") != null) {
			// Each field check overwrites errorMessage, so only the last failing field is
			// reported. Every field is still checked.
			try {
				autoRefill = (boolean) chestConfig.get("autorefill");
			} catch (ClassCastException e) {
				this.errorMessage = "Invalid config file " + this.name + ". The value of Autorefill should be a boolean.";
			}
		} else {
			this.errorMessage = "Invalid config file " + this.name + ". Missing field autorefill.";
		}
		// time
		if (chestConfig.get("time") != null) {
			try {
				// The cast unboxes an Integer; a YAML float or string raises ClassCastException
				// and is reported as not natural.
				time = (int) chestConfig.get("time");
			} catch (ClassCastException e) {
				this.errorMessage = "Invalid config file " + this.name + ". The value of time should be a natural number.";
			}
		} else {
			this.errorMessage = "Invalid config file " + this.name + ". Missing field time.";
		}
		// randomness
		if (chestConfig.get("randomness") != null) {
			try {
				randomness = (int) chestConfig.get("randomness");
			} catch (ClassCastException e) {
				this.errorMessage = "Invalid config file " + this.name + ". The value of randomness should be a natural number.";
			}
		} else {
			this.errorMessage = "Invalid config file " + this.name + ". Missing field randomness.";
		}
		// empty_on_trigger
		if (chestConfig.get("empty_on_trigger") != null) {
			try {
				emptyOnTrigger = (boolean) chestConfig.get("empty_on_trigger");
			} catch (ClassCastException e) {
				this.errorMessage = "Invalid config file " + this.name + ". The value of empty_on_trigger should be a boolean.";
			}
		} else {
			this.errorMessage = "Invalid config file " + this.name + ". Missing field empty_on_trigger.";
		}
		// message
		if (chestConfig.get("message") != null) {
			try {
				broadCastMessage = (String) chestConfig.get("message");
			} catch (ClassCastException e) {
				this.errorMessage = "Invalid config file " + this.name + ". The value of message should be a string.";
			}
		} else {
			this.errorMessage = "Invalid config file " + this.name + ". Missing field message.";
		}
		// players_required
		if (chestConfig.get("players_required") != null) {
			try {
				playersRequired = (int) chestConfig.get("players_required");
			} catch (ClassCastException e) {
				this.errorMessage = "Invalid config file " + this.name + ". The value of players_required should be a natural number.";
			}
		} else {
			this.errorMessage = "Invalid config file " + this.name + ". Missing field players_required.";
		}
		// items, id, chance, amount
		if (chestConfig.get("items") != null) {
			try {
				// The unchecked cast only verifies the outer Map. A non-map item value fails
				// later, at get, with a ClassCastException caught below.
				Map<String, Map<String, Object>> items = (Map<String, Map<String, Object>>) chestConfig.get("items");
				if (items.isEmpty())
					this.errorMessage = "Invalid config file " + this.name + ". No items specified in config file.";
				for (Map.Entry<String, Map<String, Object>> item : items.entrySet()) {
					// An item listed with no attributes is reported like one missing its id.
					if (item.getValue() == null) {
						this.errorMessage = "Invalid config file " + this.name + ". Missing field id in " + item.getKey() + ".";
						continue;
					}
					// Missing or mistyped values fall back to these zero defaults, so an ItemData
					// is still built before the method returns false.
					int id = 0;
					int amount = 0;
					float chance = 0.0f;
					if (item.getValue().get("id") != null)
						try {
							id = (int) item.getValue().get("id");
						} catch (ClassCastException e) {
							this.errorMessage = "Invalid config file " + this.name + ". The value of id in " + item.getKey() + " should be a natural number." ;
						}
					else
						this.errorMessage = "Invalid config file " + this.name + ". Missing field id in " + item.getKey() + ".";
					if (item.getValue().get("chance") != null) {
						try {
							// Going through toString accepts both YAML ints and floats, so 1 and
							// 0.5 both parse.
							chance = Float.parseFloat(item.getValue().get("chance").toString());
						} catch (ClassCastException | NumberFormatException e) {
							this.errorMessage = "Invalid config file " + this.name + ". The value of chance in " + item.getKey() + " should be a rational number." ;
						}
					} else {
						this.errorMessage = "Invalid config file " + this.name + ". Missing field chance in " + item.getKey() + ".";
					}
					if (item.getValue().get("amount") != null) {
						try {
							amount = (int) item.getValue().get("amount");
						} catch (ClassCastException e) {
							this.errorMessage = "Invalid config file " + this.name + ". The value of amount in " + item.getKey() + " should be a natural number." ;
						}
					} else {
						this.errorMessage = "Invalid config file " + this.name + ". Missing field amount in " + item.getKey() + ".";
					}
					// Material.getMaterial is called with the int id as given.
					this.items.add(new ItemData(Material.getMaterial(id), amount, chance));
				}
			} catch (ClassCastException e) {
				this.errorMessage = "Invalid config file " + this.name + ". No items specified in config file.";
			}
		} else {
			this.errorMessage = "Invalid config file " + this.name + ". Missing field items.";
		}

		
		// Type errors stop here. The casts below repeat the ones above and so cannot throw once
		// every field parsed.
		if(!this.errorMessage.equals("")) {
			return false;	
		}
		
		// Additional constraints
		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		constraints.add(new AutoRefillConstraint((boolean) chestConfig.get("autorefill")));
		constraints.add(new TimeConstraint((int) chestConfig.get("time")));
		// Randomness is checked against time, so both values are passed together.
		constraints.add(new RandomnessConstraint((int) chestConfig.get("time"), (int) chestConfig.get("randomness")));
		constraints.add(new EmptyOnTriggerConstraint((boolean) chestConfig.get("empty_on_trigger")));
		constraints.add(new PlayersRequiredConstraint((int) chestConfig.get("players_required")));
		constraints.add(new MessageConstraint((String) chestConfig.get("message")));
		Map<String, Map<String, Object>> items = (Map<String, Map<String, Object>>) chestConfig.get("items");
		for (Map.Entry<String,Map<String, Object>> item : items.entrySet()) {
			// One constraint per item, keyed by the item name so its error message can point at
			// it.
			constraints.add(new ItemsConstraint(item.getKey(), (int) item.getValue().get("id"), Float.parseFloat(item.getValue().get("chance").toString()), (int) item.getValue().get("amount")));
		}
		// Every constraint is evaluated; a later failure replaces the message of an earlier one.
		for(Constraint c: constraints) {
			if(!c.checkConstraint() && !c.getErrorMessage().isEmpty())
				this.errorMessage = c.getErrorMessage();
		}
		if(this.errorMessage == "") {
			return true;
		}
		return false;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}

/*
 * Checks that ChestConfig refuses bad YAML with a YAMLException whose message names the fault, and
 * accepts good YAML. Each case goes through load, which builds the YAML and hands the parsed map
 * to the ChestConfig constructor; assertRejected fails the test when nothing is thrown or the
 * message lacks the expected text.
 */
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * The checks of a chest config.
 */
public class ChestConfigTest {

	/**
	 * @param lines	YAML fields that replace those of the valid test config.
	 */
	private static ChestConfig load(String lines) {
		return new ChestConfig(new Yaml().load(ChestFillerTest.config(lines)), "test.yml");
	}

	private static void assertRejected(String lines, String reason) {
		try {
			load(lines);
			// fail throws an AssertionError, which the catch below does not take, so acceptance
			// fails the test.
			fail("accepted: " + lines);
		} catch (YAMLException e) {
			// Only part of the message has to match.
			assertThat(e.getMessage(), containsString(reason));
		}
	}

	@Test
	public void missingFieldsAndWrongTypesAreRejected() {
		assertRejected("time: null\n", "Missing field time.");
		assertRejected("autorefill: 1\n", "The value of Autorefill should be a boolean.");
		assertRejected("message: [a]\n", "The value of message should be a string.");
		assertRejected("items: {bread: {id: 297, chance: 1}}\n", "Missing field amount in bread.");
		assertRejected("items: {bread: {id: 297, chance: x, amount: 3}}\n", "chance in bread should be a rational number.");
		// A list instead of a map under items counts as no items.
		assertRejected("items: [bread]\n", "No items specified in config file.");
		assertRejected("items: {bread: null}\n", "Missing field id in bread.");
	}

	@Test
	public void constraintsRejectTheirValues() {
		// Time and randomness are both bad here; the message must name time.
		assertRejected("time: 0\nrandomness: -1\n", "Invalid time");
		assertRejected("randomness: 1\n", "Invalid randomness");
		assertRejected("players_required: -1\n", "Invalid players_required");
		assertRejected("items: {bread: {id: 297, chance: 1.5, amount: 3}}\n", "chance between 0 and 1");
		assertRejected("items: {bread: {id: 297, chance: 1, amount: 0}}\n", "amount larger than 0");
		assertRejected("items: {bread: {id: 9999, chance: 1, amount: 3}}\n", "valid item id");
	}

	@Test
	public void switchedOffFlagsHideNoOtherFailure() {
		// Switching empty_on_trigger off must not skip the time check.
		assertRejected("time: 0\nrandomness: -1\nempty_on_trigger: false\n", "Invalid time");
		assertRejected("randomness: 1\nautorefill: false\nempty_on_trigger: false\n", "Invalid randomness");
		// With both flags off the config loads, and the flag reads back false.
		assertFalse(load("autorefill: false\nempty_on_trigger: false\n").isEmptyOnTrigger());
	}

}

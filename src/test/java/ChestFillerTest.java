import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/**
 * The jobs of the plug-in, loaded as the server stand-in loads it and driven through its console.
 */
public class ChestFillerTest {
	/* A valid chest config that adds 3 bread. */
	static final String CONFIG = "autorefill: true\ntime: 1\nrandomness: 0\nempty_on_trigger: true\n"
			+ "message: Refilled\nplayers_required: 1\nitems: {bread: {id: 297, chance: 1, amount: 3}}\n";

	/**
	 * @param fields	YAML fields that replace those of CONFIG.
	 * @return The chest config.
	 */
	static String config(String fields) {
		// Merged at the top level only: a given items field replaces the whole item map.
		// config("randomness: 1\n") is CONFIG with randomness 1 and the rest unchanged.
		Map<String, Object> config = new Yaml().load(CONFIG);
		config.putAll(new Yaml().load(fields));
		return new Yaml().dump(config);
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	/**
	 * Writes the chest configs, given as name and content, starts the server with the plug-in and
	 * lets alice join as op.
	 * @return What was printed.
	 */
	private String start(String... configs) throws Exception {
		// Names and contents alternate, so an odd count throws an index error.
		for (int i = 0; i < configs.length; i += 2)
			write(configs[i], configs[i + 1]);
		// Autoflush puts each printed line in output at once. A second start makes a new server
		// with a fresh world that holds no chests.
		server = new Server(folder.getRoot(), new PrintStream(output, true));
		server.load();
		// Alice must be online to click and op to use the commands; bob, joined later, is not op.
		return type("join alice", "op alice");
	}

	private void write(String config, String content) throws IOException {
		// .yml is added here, so the name good.bak gives good.bak.yml.
		File file = new File(folder.getRoot(), "plugins/ChestFiller/ChestConfigs/" + config + ".yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
	}

	/**
	 * The plug-in writes its links here; the tests read the file after stop or reload.
	 */
	private String links() throws IOException {
		return Files.readString(new File(folder.getRoot(), "plugins/ChestFiller/config.yml").toPath());
	}

	/**
	 * Types the lines at the console.
	 * @return What was printed since the last call.
	 */
	private String type(String... lines) {
		for (String line : lines)
			server.handle(line);
		String printed = output.toString();
		// Emptied so that each call returns only its own lines.
		output.reset();
		return printed;
	}

	/**
	 * Lets the ticks pass, then types the lines.
	 * @return What was printed since the last call.
	 */
	private String tick(int ticks, String... lines) {
		for (int i = 0; i < ticks; i++)
			server.tick();
		return type(lines);
	}

	@Test
	public void enableCopiesTheDefaultConfigAndLoadsIt() throws Exception {
		assertThat(start(), containsString("[ChestFiller] ChestFiller enabled!"));
		assertTrue(new File(folder.getRoot(), "plugins/ChestFiller/ChestConfigs/default.yml").isFile());
		assertThat(type("alice /cf configlist"), containsString("Available configs: default\n"));
	}

	@Test
	public void invalidConfigIsSkippedAndLogged() throws Exception {
		write("good", CONFIG);
		// Without .yml, notes is not read as a config: it is neither logged nor listed.
		Files.writeString(new File(folder.getRoot(), "plugins/ChestFiller/ChestConfigs/notes").toPath(), "");
		String log = start("bad", config("randomness: 1\n"), "empty", "", "list", "- bread\n", "good.bak", CONFIG);
		assertThat(log, containsString("The yml file list.yml contains syntax errors: \nclass java.util.ArrayList cannot be cast"));
		assertThat(log, containsString("The yml file bad.yml contains syntax errors: \nInvalid randomness"));
		assertThat(log, containsString("The yml file empty.yml contains syntax errors: \nInvalid config file empty.yml. Missing field"));
		// (?s) lets .* cross the earlier lines; the order of the names is not fixed.
		assertTrue(type("alice /cf configlist").matches("(?s).*Available configs: (good,good.bak|good.bak,good)\n"));
	}

	@Test
	public void helpListsTheCommands() throws Exception {
		start();
		String help = type("alice /cf help");
		for (String command : new String[] {"configlist", "link", "cancel", "reload"})
			assertThat(help, containsString("/cf " + command + ":"));
	}

	@Test
	public void configlistNamesTheConfigsWithoutYml() throws Exception {
		start("a", CONFIG, "b", CONFIG);
		assertTrue(type("alice /cf configlist").matches("(?s).*Available configs: (a,b|b,a)\n"));
	}

	@Test
	public void reloadReadsTheConfigsAgainAndKeepsTheLinks() throws Exception {
		start("a", CONFIG);
		type("chest 1 64 1", "alice /cf link a", "alice left 1 64 1");
		write("b", CONFIG);
		assertThat(type("alice /cf reload"), containsString("[alice] §eChestFiller Reloaded!"));
		assertThat(links(), containsString("world,1,64,1: a.yml"));
		assertThat(type("alice /cf configlist"), containsString("b"));
		assertThat(type("alice right 1 64 1"), containsString("refilled just for you"));
	}

	@Test
	public void leftClickAfterLinkLinksTheChest() throws Exception {
		start("a", CONFIG);
		assertThat(type("chest 1 64 1", "alice /cf link a", "alice left 1 64 1"), containsString("[alice] §eLinking successfull!"));
		assertThat(type("alice right 1 64 1", "show 1 64 1"), containsString("holds: 3 BREAD"));
	}

	@Test
	public void linkRefusesBadBlockConfigAndArguments() throws Exception {
		start("a", CONFIG);
		// No chest here: the click is refused and ends the linking, so the chest placed later
		// stays unlinked.
		assertThat(type("alice /cf link a", "alice left 1 64 1"), containsString("doesn't have an inventory"));
		assertThat(type("alice /cf link nope"), containsString("Invalid config: nope."));
		assertThat(type("alice /cf link a b"), containsString("Invalid number of arguments."));
		type("chest 1 64 1", "alice left 1 64 1");
		assertThat(type("alice right 1 64 1", "show 1 64 1"), containsString("holds: nothing"));
	}

	@Test
	public void linkingTimesOutAfterFifteenSeconds() throws Exception {
		start("a", CONFIG);
		type("chest 1 64 1", "alice /cf link a");
		// At 20 ticks a second, 300 ticks are the fifteen seconds; the message must come on the
		// 300th, not before.
		assertThat(tick(299), not(containsString("timeout")));
		assertThat(tick(1), containsString("[alice] §eLinking procedure ended due to timeout."));
		type("alice left 1 64 1");
		assertThat(type("alice right 1 64 1", "show 1 64 1"), containsString("holds: nothing"));
	}

	@Test
	public void secondLinkReplacesTheFirst() throws Exception {
		start("a", CONFIG, "b", config("items: {apple: {id: 260, chance: 1, amount: 2}}\n"));
		type("chest 1 64 1", "alice /cf link a", "alice /cf link b", "alice left 1 64 1");
		assertThat(type("alice right 1 64 1", "show 1 64 1"), containsString("holds: 2 APPLE\n"));
		// The replaced link leaves no timeout to run out.
		assertThat(tick(300), not(containsString("timeout")));
	}

	@Test
	public void cancelEndsTheLinking() throws Exception {
		start("a", CONFIG);
		assertThat(type("chest 1 64 1", "alice /cf link a", "alice /cf cancel"), containsString("Linking process cancelled."));
		type("alice left 1 64 1");
		assertThat(type("alice right 1 64 1", "show 1 64 1"), containsString("holds: nothing"));
		assertThat(tick(300), not(containsString("timeout")));
	}

	@Test
	public void rightClickEmptiesOnlyWhenEmptyOnTrigger() throws Exception {
		start("a", CONFIG, "b", config("empty_on_trigger: false\n"));
		type("chest 1 64 1", "alice /cf link a", "alice left 1 64 1", "chest 2 64 2", "alice /cf link b", "alice left 2 64 2");
		type("alice right 1 64 1", "alice right 2 64 2");
		assertThat(type("alice right 1 64 1"), containsString("[alice] §eThis chest has been refilled just for you!"));
		// The first clicks gave both chests 3 bread; now a is emptied before refilling to 3 and b
		// adds up to 6.
		assertThat(type("alice right 2 64 2", "show 1 64 1", "show 2 64 2"), containsString("holds: 3 BREAD\nLocation{world=world,x=2,y=64,z=2} holds: 6 BREAD\n"));
	}

	@Test
	public void timedFillRunsWhileEnoughPlayersAreOnline() throws Exception {
		start("a", config("autorefill: false\nempty_on_trigger: false\nplayers_required: 2\n"));
		type("chest 1 64 1", "alice /cf link a", "alice left 1 64 1");
		// With time 1 a fill comes within 20 ticks, but one online player is below
		// players_required 2.
		assertThat(tick(20, "show 1 64 1"), containsString("holds: nothing"));
		type("join bob");
		String filled = tick(20, "show 1 64 1");
		assertThat(filled, containsString("[bob] Refilled"));
		assertThat(filled, containsString("holds: 3 BREAD"));
		assertThat(tick(20, "show 1 64 1"), containsString("holds: 6 BREAD"));
	}

	@Test
	public void timedFillDropsTheLinkOfABlockWithoutInventory() throws Exception {
		start("a", config("autorefill: false\n"));
		type("chest 1 64 1", "alice /cf link a", "alice left 1 64 1", "stop");
		assertThat(links(), containsString("world,1,64,1: a.yml"));
		// The new server's world has no chest at the linked place, so the timed fill finds no
		// inventory.
		start();
		tick(20, "stop");
		assertThat(links(), not(containsString("world,1,64,1")));
	}

	@Test
	public void breakingALinkedBlockRemovesItsLink() throws Exception {
		start("a", CONFIG);
		type("chest 1 64 1", "alice /cf link a", "alice left 1 64 1");
		assertThat(type("alice break 1 64 1"), containsString("[alice] §eChestconfig link has been removed."));
		// A new chest at the same place gets nothing: the link went with the broken block.
		assertThat(type("chest 1 64 1", "alice right 1 64 1", "show 1 64 1"), containsString("holds: nothing"));
	}

	@Test
	public void linksOutliveARestartUnlessTheirConfigIsGone() throws Exception {
		start("a", CONFIG, "b", CONFIG);
		type("chest 1 64 1", "chest 2 64 2", "alice /cf link a", "alice left 1 64 1", "alice /cf link b", "alice left 2 64 2", "stop");
		new File(folder.getRoot(), "plugins/ChestFiller/ChestConfigs/b.yml").delete();
		// Relies on the block style of the saved links, where link: stands on its own line.
		Files.writeString(new File(folder.getRoot(), "plugins/ChestFiller/config.yml").toPath(), links().replace("link:\n", "link:\n  gone,1,64,1: a.yml\n"));
		String log = start();
		assertThat(log, containsString("World gone does not exist, invalid link has been removed."));
		assertThat(log, containsString("Config b.yml does not exist, invalid link has been removed."));
		assertThat(type("chest 1 64 1", "alice right 1 64 1"), containsString("refilled just for you"));
		type("stop");
		assertThat(links(), not(containsString("b.yml")));
	}

	@Test
	public void commandsCheckSenderPermissionAndSubcommand() throws Exception {
		start();
		assertThat(type("/cf help"), containsString("[ChestFiller] Commands can only be executed in game"));
		type("join bob");
		for (String command : new String[] {"reload", "help", "configlist", "cancel", "link a"})
			assertThat(type("bob /cf " + command), containsString("[bob] §e You don't have permission for this command."));
		assertThat(type("alice /cf"), containsString("[alice] §eInvalid number of arguments."));
		// The plug-in, not the server, answers an unknown subcommand, so chestfiller must reach it
		// as a command name or alias.
		assertThat(type("alice /chestfiller fly"), containsString("[alice] §eUnknown command: fly"));
	}

}

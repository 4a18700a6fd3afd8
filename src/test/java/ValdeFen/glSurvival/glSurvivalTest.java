/*
 * Drives the plug-in end to end through StandinServer: each test gets a fresh temporary server
 * folder with a copy of the PermissionsEx permissions.yml, loads target/classes, feeds console
 * lines and checks the lines collected in server.output. run clears that list for each batch,
 * expect demands an exact, ordered match, and config writes a plug-in config.yml that is read at
 * the next start or reload. The report and SQL tests need a database on localhost port 3306, and
 * the spam and quit tests depend on real sleeps.
 */
package ValdeFen.glSurvival;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.sql.ResultSet;
import java.util.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;
import standin.StandinServer;

public class glSurvivalTest
{
	/**
	 * Expected for denied /a, /inv and /zgloszenia; /gl denies with its own message, which ends in
	 * a full stop instead.
	 */
	static final String DENIED = "§cNie posiadasz uprawnien do tej komendy!";
	@TempDir
	Path folder;
	StandinServer server;
	
	@BeforeEach
	void start() throws Exception
	{
		Files.createDirectories(folder.resolve("plugins/PermissionsEx"));
		// The path is relative to the working directory, so tests run from the project root; the
		// groups and prefixes the tests expect for each player come from this file.
		Files.copy(Paths.get("server/plugins/PermissionsEx/permissions.yml"), folder.resolve("plugins/PermissionsEx/permissions.yml"),
			StandardCopyOption.REPLACE_EXISTING);
		server = new StandinServer(folder.toFile());
		server.load(new File("target/classes"));
	}
	
	List<String> run(String... lines)
	{
		// The list is cleared first and returned live, so a result holds only this batch and is
		// emptied by the next run or expect.
		server.output.clear();
		for (String line : lines)
			server.run(line);
		return server.output;
	}
	
	void expect(String line, String... output)
	{
		// Order and count both matter: a missing or extra line, such as the console's copy of a
		// broadcast, fails.
		assertEquals(Arrays.asList(output), run(line));
	}
	
	void config(String line) throws Exception
	{
		Files.createDirectories(folder.resolve("plugins/glSurvival"));
		// Replaces the whole file; keys it lacks still come from the jar's config.yml, which the
		// stub configuration reads second.
		Files.write(folder.resolve("plugins/glSurvival/config.yml"), Arrays.asList(line));
	}
	
	@Test
	void enableSetsSpawnTicksAndDisableLogs()
	{
		assertTrue(server.output.contains("[Survival Core] Started!"));
		expect("worlds", "world: animals 60000, monsters 35000",
			"world_nether: animals 60000, monsters 35000");
		server.stop();
		assertTrue(server.output.contains("[Survival Core] Stopped!"));
	}
	
	@Test
	void glCommandForOperatorsOnly() throws Exception
	{
		run("join Ola", "op Ela", "join Ela");
		expect("Ola: /gl ver", "[Ola] §cNie posiadasz uprawnien do tej komendy.");
		expect("Ela: /gl", "[Ela] §8Uzyj: /gl [reload/ann/ver] (wiadomosc)");
		assertTrue(run("Ela: /gl ver").containsAll(Arrays.asList("[Ela] Autor:     §cValdeFen", "[Ela] Wersja:    §c1.0")));
		// get(0) is Ola's copy, because the broadcast goes to players in join order and Ola joined
		// first.
		assertEquals("[Ola] §cOgloszenie: §7restart za minute", run("Ela: /gl ann restart za minute").get(0));
		config("slownik: xd=hehe");
		expect("Ela: /gl reload", "[Ela] §aPlugin Survival Core zostal przeladowany.");
		assertTrue(run("Ola: np xd").contains("[Ola] <Ola> Np hehe."));
	}
	
	@Test
	void adminChatReachesOperatorsAndHoldersAndTheLog()
	{
		run("join Ala", "join Ola", "op Ela", "join Ela");
		// The line without a bracketed name goes through the Minecraft logger, which the server
		// prints with no prefix.
		expect("Ala: /a hej tam", "[AdminChat] Ala: hej tam", "[Ala] §c[AdminChat] Ala: §7hej tam", "[Ela] §c[AdminChat] Ala: §7hej tam");
		expect("Ola: /a hej", "[Ola] " + DENIED);
		expect("Ela: /a", "[Ela] §8Uzyj: /a <wiadomosc>");
		assertEquals(3, run("/a z konsoli").size());
	}
	
	@Test
	void reportsAreKeptAndListedAfterARestart() throws Exception
	{
		// Dropping the table makes the count of 2 below independent of earlier runs.
		new glSurvivalSQL("localhost", "3306", "glsurvival", "glsurvival", "glsurvival").Query("DROP TABLE IF EXISTS zgloszenia");
		start();
		run("join Ola", "join Ala", "Ola: /zglos griefer", "Ala: /zglos pomocy");
		server.stop();
		start();
		run("join Ala");
		expect("Ala: /zgloszenia", "[Ala] §6Zgloszenia (2):", "[Ala] §eOla§6: §7griefer", "[Ala] §eAla§6: §7pomocy");
	}
	
	@Test
	void reportReachesOnlineOperatorsWithoutTheDatabase() throws Exception
	{
		// Overrides only mysql.port; the other mysql keys still come from the jar's config.yml.
		config("mysql: {port: 1}");
		start();
		run("join Ola", "join Ala", "op Ela", "join Ela");
		expect("Ola: /zglos griefer przy spawnie", "[Ola] §cZgloszenie zostalo wyslane! Dziekujemy!", "[Ela] §6Nowe zgloszenie od §eOla§6: ",
			"[Ela] §7griefer przy spawnie");
		expect("Ola: /zglos", "[Ola] §8Uzyj: /zglos <wiadomosc>");
		expect("Ola: /zgloszenia", "[Ola] " + DENIED);
		expect("Ela: /zgloszenia", "[Ela] §cBrak polaczenia z baza danych zgloszen.");
	}
	
	@Test
	void sqlHelperQueriesCountsAndEscapes() throws Exception
	{
		glSurvivalSQL sql = new glSurvivalSQL("localhost", "3306", "glsurvival", "glsurvival", "glsurvival");
		sql.Query("DROP TABLE IF EXISTS proba");
		assertFalse(sql.Query("CREATE TABLE proba (slowo VARCHAR(20))"));
		String value = "C:\\ 'cytat\"\n";
		sql.Query("INSERT INTO proba VALUES ('" + sql.EscapeString(value) + "'), ('b')");
		assertTrue(sql.Query("SELECT 1"));
		ResultSet result = sql.QueryWithResult("SELECT slowo FROM proba");
		// GetNumRows must leave the cursor on the first row, since getString(1) is read next
		// without a call to next.
		assertEquals(2, sql.GetNumRows(result));
		assertEquals(value, result.getString(1));
		assertTrue(result.next());
		assertEquals("b", result.getString(1));
		assertNull(sql.QueryWithResult("SELECT slowo FROM brak"));
	}
	
	@Test
	void playerListCountsAndGroupsForEveryLabel()
	{
		run("join Ala", "join Ola", "join Ela", "join Ula");
		// All five labels give the same lines; Ela counts towards 4/20 (20 is the server's fixed
		// maximum) yet appears on none of the group lines.
		for (String label : new String[] { "players", "list", "playerlist", "online", "who" })
			expect("Ola: /" + label, "[Ola] §aLista graczy online (4/20)", "[Ola] §cAdmin§f: §cAla§f", "[Ola] §7Gracz§f: §7Ola§f",
				"[Ola] Gosc§f: Ula§f");
	}
	
	@Test
	void invisibilityHidesFromEveryoneAndNewcomers()
	{
		run("join Ala", "join Ola");
		expect("Ola: /inv", "[Ola] " + DENIED);
		expect("Ala: /inv", "[Ala] §aNiewidzialnosc wlaczona.");
		run("join Nowy");
		assertTrue(run("look Ola", "look Nowy").stream().allMatch(line -> line.endsWith("cannot see [Ala]")));
		expect("Ala: /inv", "[Ala] §cNiewidzialnosc wylaczona.");
		assertTrue(run("look Ola").get(0).endsWith("cannot see []"));
	}
	
	@Test
	void joinColoursTheListNameWithoutAMessage()
	{
		assertEquals(Arrays.asList(), run("join Ala", "join Ola", "join Ela", "join Nowy"));
		for (String name : new String[] { "§cAla", "§7Ola", "§bEla", "§eNowy" })
			assertTrue(run("look " + name.substring(2)).get(0).contains("list name " + name + ","));
	}
	
	@Test
	void quitWithinTenSecondsOfAPlayersHitLosesTheGear() throws Exception
	{
		run("join Ala");
		StandinPlayer ola = server.join("Ola");
		run("give Ola DIAMOND_SWORD", "give Ola IRON_HELMET", "move Ola world 70", "hit Ola Ala");
		expect("quit Ola", "Ola's data saved");
		assertEquals("Ola: list name §7Ola, world y 64.0, inventory [], armour [null, null, null, null], cannot see []", ola.look());
	}
	
	@Test
	void noPenaltyAfterAKickADeathAMobOrTenSeconds() throws Exception
	{
		run("join Ala", "join Ola", "hit Ola Ala");
		expect("kick Ola", "Ola was kicked: Kicked by CONSOLE");
		run("join Ola", "hit Ola Ala");
		expect("die Ola");
		expect("quit Ola");
		run("join Ola", "hit Ola zombie");
		expect("quit Ola");
		// Waits until under 100 ms into a wall-clock second, so Ola quits about 10.0 s after the
		// hit and is still penalised, while Ela, about 11 s after, is not.
		while (System.currentTimeMillis() % 1000 > 100)
			Thread.sleep(5);
		run("join Ola", "join Ela", "hit Ola Ala", "hit Ela Ala");
		Thread.sleep(10000);
		expect("quit Ola", "Ola's data saved");
		Thread.sleep(1000);
		expect("quit Ela");
	}
	
	@Test
	void chatIsCensoredTranslatedCapitalisedOrAdminChat() throws Exception
	{
		run("join Ala");
		// Worked case: the word is starred, np becomes na przyklad, the letter after the full stop
		// is capitalised with the double space kept, and nothing is added after the question mark.
		assertEquals("[Ala] <Ala> *****, na przyklad to jest ok.  A to?", run("Ala: KURDE, np to jest ok.  a to?").get(0));
		assertTrue(run("Ala: HEJ tam").contains("[Ala] <Ala> Hej tam."));
		run("join Ola", "op Ela", "join Ela");
		expect("Ala: .tajne", "[Ala] §c[AdminChat] Ala: §7tajne", "[Ela] §c[AdminChat] Ala: §7tajne");
		assertEquals(2, run("Ela: .tajne").size());
		assertTrue(run("Ala: .").contains("[Ala] <Ala> ."));
		assertEquals("[Ala] <Ola> .x.", run("Ola: .x").get(0));
		server.stop();
		// Same server object: stop cleared every handler, so this checks that a second load
		// registers the chat handling again.
		server.load(new File("target/classes"));
		assertEquals("[Ala] <Ala> Hej.", run("Ala: hej").get(0));
	}
	
	@Test
	void spamIsWarnedThenKickedAndForgottenAfterAPause() throws Exception
	{
		run("join Ola", "op Ela", "join Ela", "Ola: a");
		for (int i = 1; i <= 3; i++)
			assertEquals("[Ola] §cPrzestan spamowac (Ostrzezenia " + i + " / 3)!", run("Ola: a").get(0));
		Thread.sleep(3001);
		assertEquals("[Ola] <Ola> A.", run("Ola: a").get(0));
		assertEquals("[Ola] §cPrzestan spamowac (Ostrzezenia 1 / 3)!", run("Ola: a").get(0));
		run("Ola: a", "Ola: a");
		assertEquals("Ola was kicked: §cSpam.", run("Ola: a").get(0));
		// With Ola gone, Ela's first a gives indices 0 and 1 (Ela and the console); index 2 is
		// Ela's quick repeat passing as chat, where Ola's first repeat was warned.
		assertEquals("[Ela] <Ela> A.", run("Ela: a", "Ela: a").get(2));
	}
	
	@Test
	void signColoursForOperatorsOnly()
	{
		run("join Ola", "op Ela", "join Ela");
		// The server pads the three lines to four, hence the trailing |; # turns into § only for
		// Ela, the op.
		expect("sign Ela #cHej|#l|x", "sign: §cHej|§l|x|");
		expect("sign Ola #cHej", "sign: #cHej|||");
	}
	
	@Test
	void pluginListCommandsAnswerAsUnknown()
	{
		run("op Ela", "join Ela");
		for (String command : new String[] { "/plugins", "/PL", "/ver", "/version" })
			expect("Ela: " + command, "[Ela] Unknown command. Type \"help\" for help.");
	}
	
	@Test
	void netherCeilingAndVoidSendToSpawn()
	{
		assertTrue(run("join Ala", "move Ala world 200", "move Ala world_nether 127").isEmpty());
		expect("move Ala world_nether 128", "[Ala] §cPrzekroczono granice swiata, przeteleportowano na spawn.");
		run("move Ala world 0.5");
		expect("move Ala world 10", "[Ala] §cPrzekroczono granice swiata, przeteleportowano na spawn.");
		// Expects the spawn height 64.0, not 10: StandinServer.move drops the target when the
		// event is cancelled or a handler has already teleported the player.
		assertTrue(run("look Ala").get(0).contains("world y 64.0"));
	}
}

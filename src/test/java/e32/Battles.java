/*
 * Test helper that lays out a Robocode home under target, then runs a battle of the given rounds
 * on an 800×600 field with the engine in-process. It returns the sorted results, every turn
 * snapshot, and each robot's printed text as a Fight.
 */
package e32;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

/**
 * Runs a real Robocode battle in-process, with the robot's classes and the sample robots in the
 * robots folder of a Robocode home under target/, and keeps what the battle showed.
 */
final class Battles {

	/** The results, every turn's snapshot, and all that each robot printed, by robot name. */
	record Fight(BattleResults[] results, List<ITurnSnapshot> turns, Map<String, String> output) {

		/**
		 * The match is by prefix, so the start of a robot's full name is enough; the first match
		 * in the sorted results wins.
		 */
		BattleResults result(String name) {
			for (BattleResults result : results) {
				if (result.getTeamLeaderName().startsWith(name)) return result;
			}
			// A missing robot fails the calling test.
			throw new AssertionError("no result for " + name);
		}
	}

	static Fight run(int rounds, String robots) {
		File home = layOut();
		RobocodeEngine engine = new RobocodeEngine(home);
		List<ITurnSnapshot> turns = new ArrayList<>();
		Map<String, StringBuilder> output = new HashMap<>();
		// A one-element array lets the anonymous listener store the results; it stays null unless
		// onBattleCompleted runs.
		BattleResults[][] results = new BattleResults[1][];
		engine.addBattleListener(new BattleAdaptor() {
			@Override
			public void onTurnEnded(TurnEndedEvent event) {
				// Snapshots from all rounds accumulate in one list, in turn order.
				turns.add(event.getTurnSnapshot());
				for (IRobotSnapshot robot : event.getTurnSnapshot().getRobots()) {
					// Each turn's output snapshot is appended, so the whole printed text builds up
					// under each robot's name.
					output.computeIfAbsent(robot.getName(), name -> new StringBuilder())
							.append(robot.getOutputStreamSnapshot());
				}
			}

			@Override
			public void onBattleCompleted(BattleCompletedEvent event) {
				results[0] = event.getSortedResults();
			}
		});
		try {
			// The robots argument selects robots from the local repository, and true makes
			// runBattle wait until the battle is over.
			engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
					engine.getLocalRepository(robots)), true);
		} finally {
			// The engine is closed even when the battle throws.
			engine.close();
		}
		Map<String, String> printed = new HashMap<>();
		output.forEach((name, text) -> printed.put(name, text.toString()));
		return new Fight(results[0], turns, printed);
	}

	// target/robocode-test/robots: the compiled robot, and the samples unpacked from their jar
	private static File layOut() {
		// The engine's home is the parent of this robots folder, as returned below.
		Path robots = Path.of("target", "robocode-test", "robots");
		try {
			Path classes = Path.of("target", "classes");
			try (Stream<Path> files = Files.walk(classes)) {
				// Files.walk visits each directory before its contents, so directories exist
				// before files are copied into them.
				for (Path file : (Iterable<Path>) files::iterator) {
					Path copy = robots.resolve(classes.relativize(file).toString());
					if (Files.isDirectory(file)) Files.createDirectories(copy);
					else Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			// Finds the jar holding the sample robots through the code source of one of its
			// classes.
			Path samples = Path.of(Class.forName("sample.SittingDuck").getProtectionDomain().getCodeSource()
					.getLocation().toURI());
			try (InputStream in = Files.newInputStream(samples); ZipInputStream zip = new ZipInputStream(in)) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					// Only files under sample/ are unpacked.
					if (entry.isDirectory() || !entry.getName().startsWith("sample/")) continue;
					Path copy = robots.resolve(entry.getName());
					Files.createDirectories(copy.getParent());
					// Copying from the zip stream reads only the current entry's bytes.
					Files.copy(zip, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			// Checked failures are rethrown unchecked so callers need no throws clause.
			throw new UncheckedIOException(e);
		} catch (ReflectiveOperationException | java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		// Returns the robocode-test folder, the home whose robots subfolder was just filled.
		return robots.getParent().toFile();
	}
}

/*
 * Shares simulation state through static fields: one Battle object lasts for the whole process,
 * while Initialize swaps in fresh robot and wave lookups.
 */
package sim;

import sim.robot.Robots;
import sim.wave.EnemyWaveLookup;
import sim.wave.SelfWaveLookup;

public final class Data {

  public static Battle Battle = new Battle();
  /**
   * Null until Initialize first runs, as are both wave lookups.
   */
  public static Robots Robots;
  public static EnemyWaveLookup EnemyWaves;
  public static SelfWaveLookup MyWaves;

  // Reinitialize the robot and wave lookups
  public static void Initialize() {
    Robots = new Robots();
    EnemyWaves = new EnemyWaveLookup();
    MyWaves = new SelfWaveLookup();
  }
}

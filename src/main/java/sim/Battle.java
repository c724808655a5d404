package sim;

import execution.INotifiable;
import execution.Message;

import gun.GunSelector;

import java.awt.geom.Line2D;

import robocode.Rules;

/**
 * Holds the arena, gun and round values for the current battle. OnBattleStarted recomputes them
 * all, and other classes read these public fields directly.
 */
public class Battle  implements INotifiable {

  public BattleType Type;
  public enum BattleType { OneOnOne, Melee, Team };
  
  // Arena dimensions
  public double BattleFieldWidth;
  public double BattleFieldHeight;
  
  // Robot dimensions (constant at 36px)
  public final double RobotWidth = 36;                    // = 18px*2
  public final double HalfRobotWidth = 18;                // = 36px/2
  public final double MaxRobotWidth = Math.hypot(RobotWidth, RobotWidth);  // = 50.9px

  // Physics constraints
  public double MaxDistance;                              // = arena diagonal
  public int MaxBulletFlightTime;                         // = time taken for a bullet to travel the max distance
  public int MaxBulletsInFlight;                          // = max bullets the robot can fire before their flight time overlaps with their cooling time
  public double GunCoolingRate;                           // = dictated by the battle config
  public double InitialGunHeat;                           // = dictated by the battle config
  public double InitialCoolingDuration;                   // = time to cooldown at the start of the battle
  public double MaxCoolingDuration;                       // = time to cool down to 0 from max firing power
  /**
   * Worked damage values: 16 at power 3.0 and 0.4 at power 0.1.
   */
  public final double MaxBulletDamage = Rules.getBulletDamage(Rules.MAX_BULLET_POWER);
  public final double MinBulletDamage = Rules.getBulletDamage(Rules.MIN_BULLET_POWER);
  
  // Battle state
  public int StartingEnemyCount;
  public int TotalRounds;
  public int CurrentRound;
  public long Time = 0;                                   // = number of turns since the start of the battle
  public long OverallTime = 0;                            // = total number of turns since the start of the simulation
  public final double LostTrackOfEnemyDuration = 10;      // = number of turns from losing track of an enemy to me assuming it dead
  
  // Walls
  public Line2D.Double LeftWall, BottomWall, RightWall, TopWall;
  public Line2D.Double LeftWallInner, BottomWallInner, RightWallInner, TopWallInner;

  public void Initialize() {

    router.Subscribe(Message.Kind.BattleStarted, this::OnBattleStarted);

  }

  // Listeners

  public void OnBattleStarted(Message m) {

    GunSelector.ResetBattleStats();

    // Set the battle fields
    BattleFieldHeight = m.getDouble("BattleFieldHeight");
    BattleFieldWidth = m.getDouble("BattleFieldWidth");
    GunCoolingRate = m.getDouble("GunCoolingRate");
    InitialGunHeat = m.getDouble("InitialGunHeat");

    // StartingEnemyCount sets Type below. Above one gives Melee, otherwise OneOnOne; Team is never
    // chosen here.
    StartingEnemyCount = m.getInt("StartingEnemyCount");
    TotalRounds = m.getInt("TotalRounds");

    // Calculate the max distance
    MaxDistance = Math.hypot(BattleFieldWidth - RobotWidth, BattleFieldHeight - RobotWidth);

    // Calculate the max number of turns taken for a bullet to travel the max distance + 1
    MaxBulletFlightTime = (int)Math.round(MaxDistance / Rules.getBulletSpeed(Rules.MAX_BULLET_POWER)) + 1;

    // Calculate the number of turns to wait for the gun to cool down after initialize
    InitialCoolingDuration = InitialGunHeat / GunCoolingRate;

    // Calculate the number of turns for the gun to cool to 0 from firing - 3.0
    MaxCoolingDuration = Rules.getGunHeat(Rules.MAX_BULLET_POWER) / GunCoolingRate;

    // Calculate max bullets with strict conservative bound
    MaxBulletsInFlight = CalculateStrictMaxBulletsInFlight(MaxDistance, GunCoolingRate);

    // Determine battle mode
    Type = (StartingEnemyCount > 1) ? BattleType.Melee : BattleType.OneOnOne;

    // Outer walls lie on the field edges. Inner walls are inset by just under HalfRobotWidth, the
    // closest a robot centre gets to an edge.
    LeftWall = new Line2D.Double(0, 0, 0, BattleFieldHeight);
    RightWall = new Line2D.Double(BattleFieldWidth, 0, BattleFieldWidth, BattleFieldHeight);
    BottomWall = new Line2D.Double(0, 0, BattleFieldWidth, 0);
    TopWall = new Line2D.Double(0, BattleFieldHeight, BattleFieldWidth, BattleFieldHeight);

    // Inner walls
    var inset = HalfRobotWidth - 0.00000000001; // tiny px deviation to prevent rollover issues

    // Because the inset is 18 minus a tiny epsilon, a centre at exactly 18 px lies just inside the
    // inner wall rather than on it.
    LeftWallInner = new Line2D.Double(inset, 0, inset, BattleFieldHeight);
    RightWallInner = new Line2D.Double(BattleFieldWidth - inset, 0, BattleFieldWidth - inset, BattleFieldHeight);
    BottomWallInner = new Line2D.Double(0, inset, BattleFieldWidth, inset);
    TopWallInner = new Line2D.Double(0, BattleFieldHeight - inset, BattleFieldWidth, BattleFieldHeight - inset);
  }

  // Helpers

  private int CalculateStrictMaxBulletsInFlight(double maxDistance, double gunCoolingRate) {
    // A zero or negative cooling rate would break the division below, so a fixed bound of 6 is
    // returned instead.
    if (gunCoolingRate <= 0) {
      System.out.println("WARNING: gun cooling rate is zero or negative, defaulting max bullets in flight to 6");
      return 6;
    }

    // Only the two extreme powers are evaluated, and the larger result is kept as the bound.
    int minPowerBullets = CalculateBulletsInFlightForPower(Rules.MIN_BULLET_POWER, maxDistance, gunCoolingRate);
    int maxPowerBullets = CalculateBulletsInFlightForPower(Rules.MAX_BULLET_POWER, maxDistance, gunCoolingRate);

    return Math.max(minPowerBullets, maxPowerBullets);
  }

  /**
   * Example with an 800x600 field and a cooling rate of 0.1. MaxDistance is about 949.6. At power
   * 3.0, speed is 11, flight is 88 turns and refire is 16 turns, giving 1 + 87/16 = 6. At power
   * 0.1, speed is 19.7, flight is 50 turns and refire is 11 turns, giving 5.
   */
  private int CalculateBulletsInFlightForPower(double power, double maxDistance, double gunCoolingRate) {
    double bulletVelocity = Rules.getBulletSpeed(power);
    int flightTurns = (int) Math.ceil(maxDistance / bulletVelocity) + 1;

    double gunHeat = Rules.getGunHeat(power);
    // Keeps at least one turn between shots, so the division below never divides by zero.
    int refireTurns = Math.max(1, (int) Math.ceil(gunHeat / gunCoolingRate));

    // Counts the first bullet, plus one more for each full refire interval that fits while it is
    // still flying.
    return 1 + ((flightTurns - 1) / refireTurns);
  }
}

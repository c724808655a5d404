package sim.robot;

import java.awt.geom.Point2D;
import java.util.EnumSet;
import java.util.HashMap;

import math.Fath;
import math.Vect2d;

import sim.Data;
import sim.Stat;

import util.Bounds;
import util.CircularArray;
import util.ColorX;

/**
 * Per-robot record keyed by Name. Tags are looked up by that name in Categories, so two bots with
 * the same name share tags.
 */
public final class Bot {

  public String Name;               // enemy name
  public ColorX color;              // enemy color
  public long LastUpdated;

  public Point2D.Double position;   // absolute position on the field using me as the origin and North up
  public Bounds HitBox;             // hitbox
  public Vect2d heading;            // direction faced
  public Vect2d velocity;           // velocity in relation to direction

  private final HashMap<Stat, Double> _stats;

  private final CircularArray _velocityLast5;

  /**
   * Example: InitialGunHeat 3.0, cooling rate 0.1 and Battle.Time 10 give a starting GUN_HEAT of
   * 2.0. From Time 30 on, it is 0.
   */
  public Bot(String name) {

    Name = name;
    color = ColorX.GetRobotColor(name);

    position = new Point2D.Double(0,0);
    HitBox = new Bounds(Data.Battle.RobotWidth, Data.Battle.RobotWidth); // hitboxes are always square
    velocity = new Vect2d(0,0);

    // Track the last 5 ticks of velocity
    _velocityLast5 = new CircularArray(5);

    // Populate the hashmap attribute
    _stats = new HashMap<>();

    // Initialize stats
    for (Stat stat : EnumSet.allOf(Stat.class)) {
      _stats.put(stat, 0.0);
    }

    // Initial gun heat has to be done at this time since the bot's initial heat is not reported until a turn passes
    var gunHeat = Math.max(0.0, Data.Battle.InitialGunHeat - Data.Battle.GunCoolingRate * Data.Battle.Time);
    set(Stat.GUN_HEAT, gunHeat);
  }

  // Utility methods

  public Double get(Stat stat) {
    return _stats.get(stat);
  }

  /**
   * Setting VELOCITY also pushes the value into the five-slot history used by velocityLast5.
   */
  public void set(Stat stat, double value) {
    _stats.put(stat, value);

    if (stat == Stat.VELOCITY) {
      _velocityLast5.Add(value);
    }
  }

  public void add(Stat stat, double value) {
    set(stat, get(stat) + value);
  }

  /**
   * Example: a lateral velocity of 8 against a bullet speed of 11 passes a ratio of about 0.73 to
   * Fath.asin.
   */
  public double maximumEscapeAngle(double bulletVelocity) {

    // Get my current lateral velocity
    double lateralVelocity = get(Stat.LATERAL_VELOCITY);

    // Calculate the maximum escape angle
    return Fath.asin(lateralVelocity / bulletVelocity);
  }

  /**
   * Always divides by 5, however many velocities have been stored.
   */
  public double velocityLast5() {
    double avg = 0;

    for (double v : _velocityLast5.All()) {
      avg += v;
    }

    // Arguably I should revisit this and add the weight 5 and divide by 15 instead
    return avg / 5;
  }

  /**
   * A bot still counts as a threat while any of its waves are in flight, even if it is tagged Dead
   * or out of energy.
   */
  public boolean isThreat() {

    // Skip non-existent/disabled robots without active waves
    return (!is(Categories.Tags.Dead) && get(Stat.ENERGY) > 0.1) || Data.EnemyWaves.byBotName(this).size() > 0;
  }

  public boolean is(Categories.Tags tag) {
    return Categories.has(Name, tag);
  }
}

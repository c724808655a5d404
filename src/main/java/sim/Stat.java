package sim;

/**
 * Keys for per-robot statistics. Bot seeds every key with 0.0 on construction, so get never
 * returns null for a Stat and add always has a base value.
 */
public enum Stat {

  // Radar Stats
  RADAR_CROSS_SECTION,
  GUN_HEADING,
  RADAR_HEADING,

  // Distances and walls
  DISTANCE,                                       // range from the enemy
  DISTANCE_TRAVELED,                              // distance traveled

  WALL_FRONT_X,                                   // coordinates of the projected point onto the front wall
  WALL_FRONT_Y,                                   // coordinates of the projected point onto the front wall
  WALL_DISTANCE_FRONT,                            // distance to the projected point onto the front wall
  WALL_DISTANCE_FRONT_THETA,                      // theta from the bot to the projected point onto the front wall

  WALL_REAR_X,                                    // coordinates of the projected point onto the rear wall
  WALL_REAR_Y,                                    // coordinates of the projected point onto the rear wall
  WALL_DISTANCE_REAR,                             // distance to the projected point onto the rear wall
  WALL_DISTANCE_REAR_THETA,                       // theta from the bot to the projected point onto the rear wall

  WALL_PROXIMITY,                                 // distance to the nearest wall (no projection)
  CORNER_PROXIMITY,                               // distance to the nearest corner (no projection)

  // Physics
  VELOCITY,
  ACCELERATION,
  JERK,

  // Physics -- unique to Bot class
  /**
   * LATERAL_VELOCITY is the input Bot.maximumEscapeAngle uses.
   */
  LATERAL_VELOCITY,                               // horizontal velocity relative to the target
  LATERAL_ACCELERATION,                           // horizontal acceleration relative to the target
  APPROACH_VELOCITY,                              // velocity along the bearing to the target
  APPROACH_ACCELERATION,                          // acceleration along the bearing to the target

  // Heading
  HEADING,
  HEADING_OMEGA,                                  // angular velocity of the heading
  HEADING_ALPHA,                                  // angular acceleration of the heading

  // Bearing (relative to me)
  BEARING,
  ABSOLUTE_BEARING,
  DELTA_ABSOLUTE_BEARING,
  ABSOLUTE_BEARING_OMEGA,
  LATERAL_ANGULAR_VELOCITY,                       // = robot.angularVelocity - self.angularVelocity

  // Energy
  ENERGY,
  ENERGY_INVESTED,                                // cumulative energy in bullets fired
  ENERGY_RETURNED_THIS_TURN,                      // energy returned from damage dealt this turn
  ENERGY_RETURNED,                                // cumulative energy returned from damage dealt
  /**
   * Bot seeds GUN_HEAT at construction from InitialGunHeat, minus the cooling accrued by
   * Battle.Time, and never below 0.
   */
  GUN_HEAT,

  // Firing waves
  HOSTILE_WAVE_COUNT,

  // Changes
  DISTANCE_DELTA,                                 // change in distance over two turns
  /**
   * The TICKS_SINCE counters start at 0.0 like every other stat, so they read 0 until something
   * updates them.
   */
  TICKS_SINCE_ACCEL_SIGN_FLIP,
  TICKS_SINCE_VELOCITY_SIGN_FLIP,
  TICKS_SINCE_HEADING_OMEGA_SIGN_FLIP,
  TICKS_SINCE_ENEMY_FIRE,

  // Damage
  DAMAGE_RECEIVED_THIS_TURN,                      // damage received this turn
  DAMAGE_RECEIVED,                                // total damage received since battle start
  DAMAGE_INVESTED,
  DAMAGE_SHIELDED,
  DAMAGE_PERCENT_LANDED,

  // Shots
  SHOTS_FIRED,                                    // shots fired since battle start
  SHOTS_LANDED,                                   // shots landed since battle start
  SHOTS_PERCENT_LANDED,                           // shots landed / shots fired
}

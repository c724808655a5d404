package sim.robot;

import sim.Data;
import sim.Stat;

import util.MessageTimer;
import util.State;

public abstract class FiringBehaviorState extends State {

  protected String _botName;                        // used for initialization and updates
  private MessageTimer _enemyShots;                 // counter for the enemy's shots
  private MessageTimer _myShots;                    // counter for my shots

  // base constructor
  public FiringBehaviorState(String botName) {
    _botName = botName;
  }

  public void setCounters(MessageTimer enemyShots, MessageTimer myShots) {
    _enemyShots = enemyShots;
    _myShots = myShots;
  }

  // children must identify behaviors
  public abstract Categories.Tags behavior();

  // exposes the bot name for updates
  public String botName() {
    return _botName;
  }

  // check if the bot has already fired
  protected boolean hasFiredImmediately(long time) {
    // True only when the most recent enemy shot time is above 0.
    return _enemyShots.mostRecent() > 0;
  }

  // are we still in the initial charge time?
  protected boolean battleIsYoung(long time) {
    // Example: InitialGunHeat 3.0 and a cooling rate of 0.1 give a cooling duration of 30, so the
    // battle is young until time 33.
    return time < Data.Battle.InitialCoolingDuration + 3.0;
  }

  // was my last shot within the last 3 ticks
  protected boolean haveIFiredRecently(long time) {
    return time - _myShots.mostRecent() < 3;
  }

  // Are they firing exactly 3 ticks after my last shot
  protected boolean isReactiveFiring(long time) {
    // Reactive means the enemy's last shot came exactly 3 ticks after my last shot.
    return _enemyShots.mostRecent() == _myShots.mostRecent() + 3;
  }

  // has the enemy stopped firing
  protected boolean hasStoppedFiring(long time) {

    var lastShot = _enemyShots.mostRecent();

    // Because && binds before ||, a Dead tag alone returns true and skips the HasEnemy check.
    // Example: a power 3.0 heat of 1.6 at rate 0.1 gives a MaxCoolingDuration of 16, so the silent
    // gap must exceed 32 turns.
    return Data.Robots.HasEnemy(_botName) && // they must also exist
        (time - lastShot) > (Data.Battle.MaxCoolingDuration * 2) // twice the max cooling duration
            && Data.Robots.Enemy(_botName).get(Stat.ENERGY) <= 3.0 // low on energy
            && Data.Robots.Enemy(_botName).is(Categories.Tags.Alive) // still alive
        || Data.Robots.Enemy(_botName).is(Categories.Tags.Dead); // or they've died
  }

  // Convenience methods to ensure state values are passed to the state they're passed to
  protected FiringBehaviorState getInitial() {
    // Each new state receives the same timers, so transitions keep the shot history.
    var value = new InitialFiringBehaviorState(_botName);
    value.setCounters(_enemyShots, _myShots);
    return value;
  }

  protected FiringBehaviorState getAggressive() {
    var value = new AggressiveFiringBehaviorState(_botName);
    value.setCounters(_enemyShots, _myShots);
    return value;
  }

  protected FiringBehaviorState getDelayed() {
    var value = new DelayedFiringBehaviorState(_botName);
    value.setCounters(_enemyShots, _myShots);
    return value;
  }

  protected FiringBehaviorState getShielding() {
    var value = new ShieldingFiringBehaviorState(_botName);
    value.setCounters(_enemyShots, _myShots);
    return value;
  }

  protected FiringBehaviorState getStopped() {
    var value = new StoppedFiringBehaviorState(_botName);
    value.setCounters(_enemyShots, _myShots);
    return value;
  }
}

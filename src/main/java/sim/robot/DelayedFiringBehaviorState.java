package sim.robot;

import execution.Message;

import sim.Data;
import sim.Stat;

import util.State;

// Opponent had not fired by the end of the initial cooling period
public class DelayedFiringBehaviorState extends FiringBehaviorState {

  protected DelayedFiringBehaviorState(String botName) {
    super(botName);
  }

  /**
   * Time 0 means a new round, so the machine goes back to Initial. Shielding requires the enemy's
   * last shot to be exactly 3 ticks after mine and no shot of mine within the last 3 ticks.
   * Stopped additionally needs energy at or below 0.1.
   */
  public State update(Message m) {

    // Check if just started
    if (m.time == 0) {
      return getInitial();
    }

    // Check if the battle just started
    if (battleIsYoung(m.time)) {
      return this;
    }

    // Check if they're reactive
    if (!haveIFiredRecently(m.time) && isReactiveFiring(m.time)) {
      return getShielding();
    }

    // Check if they have stopped firing
    if (hasStoppedFiring(m.time) && Data.Robots.Enemy(_botName).get(Stat.ENERGY) <= 0.1) {
      return getStopped();
    }

    // Otherwise, remain the same
    return this;
  }

  @Override
  public Categories.Tags behavior() {
    return Categories.Tags.DelayedFiring;
  }
}

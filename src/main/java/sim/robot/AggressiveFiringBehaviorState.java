package sim.robot;

import execution.Message;

import util.State;

// Opponent had already fired by the end of the initial cooling period
public class AggressiveFiringBehaviorState extends FiringBehaviorState {

  protected AggressiveFiringBehaviorState(String botName) {
    super(botName);
  }

  /**
   * The only exit from this state is Stopped. Unlike Delayed, it does not return to Initial at
   * time 0.
   */
  public State update(Message m) {

    // Check if the battle just started
    if (battleIsYoung(m.time)) {
      return this;
    }

    // Check if they have stopped firing
    if (hasStoppedFiring(m.time)) {
      return getStopped();
    }

    // Otherwise, remain the same
    return this;
  }

  @Override
  public Categories.Tags behavior() {
    return Categories.Tags.Firing;
  }
}

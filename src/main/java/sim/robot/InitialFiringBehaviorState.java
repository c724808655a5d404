package sim.robot;

import execution.Message;

import util.State;

public class InitialFiringBehaviorState extends FiringBehaviorState {

  public InitialFiringBehaviorState(String botName) {
    super(botName);
  }

  /**
   * Once the young period ends, this state always leaves: to Aggressive if any enemy shot was
   * recorded, otherwise to Delayed.
   */
  public State update(Message m) {

    // Wait out the initial cooling period
    if (battleIsYoung(m.time)) {
      return this;
    }

    // They had already fired
    if (hasFiredImmediately(m.time)) {
      return getAggressive();
    }

    // Otherwise their firing is delayed
    return getDelayed();
  }

  @Override
  public Categories.Tags behavior() {
    return Categories.Tags.Firing;
  }
}

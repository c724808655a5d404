package sim.robot;

import execution.Message;

import util.StateMachine;

public class MovementBehaviorMachine extends StateMachine<MovementBehaviorState> {

  public MovementBehaviorMachine(String botName) {
    super(new MovementBehaviorState(botName));
  }

  @Override
  public void Initialize() {
    super.Initialize();

    // Apply updates on every update
    router.Subscribe(Message.Kind.Update, super::update);
  }

  /**
   * Only Stationary and Rammer are replaced. So a Rammer tag added from the name is removed when
   * the state reports another movement tag.
   */
  @Override
  protected void execute(MovementBehaviorState currentState) {
    super.execute(currentState);

    // Remove any previous tracked movement behaviors and assign the new movement behavior
    Categories.replace(currentState.botName(), Categories.Tags.MovementTags(), currentState.behavior());
  }
}

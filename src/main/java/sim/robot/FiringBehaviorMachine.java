package sim.robot;

import execution.Message;

import sim.wave.EnemyWave;

import util.MessageTimer;
import util.StateMachine;

/**
 * One machine per enemy name. Its two timers are shared with every state via setCounters.
 */
public class FiringBehaviorMachine extends StateMachine<FiringBehaviorState> {

  private MessageTimer _enemyShots;
  private MessageTimer _myShots;
  protected String _botName;

  public FiringBehaviorMachine(String botName) {
    super(new InitialFiringBehaviorState(botName));
    _botName = botName;
  }

  @Override
  public void Initialize() {
    super.Initialize();

    // Apply updates on every update
    router.Subscribe(Message.Kind.Update, super::update);

    // Track enemy waves
    if (_enemyShots != null) _enemyShots.unsubscribe();
    // Any earlier timer is unsubscribed first, so a repeated Initialize does not leave two timers
    // counting the same waves.
    _enemyShots = new MessageTimer(router, Message.Kind.EnemyWaveCreated, this::isShooter);

    // Track my waves
    if (_myShots != null) _myShots.unsubscribe();
    // Counts all of my waves, unfiltered. The counters are handed only to the current state; later
    // states receive them through the get helpers.
    _myShots = new MessageTimer(router, Message.Kind.SelfWaveCreated);

    // Pass down the counters
    _current.setCounters(_enemyShots, _myShots);
  }

  // Limit modification of firing waves to the originator of the wave
  private boolean isShooter(Message m) {

    // Only count waves fired by this bot
    EnemyWave wave = m.getObject(Message.DataKey.WAVE);
    // Waves with no shooter are never counted.
    return wave.shooter != null && wave.shooter.Name.equals(_botName);
  }

  /**
   * Needs Initialize to have run first, or both timers are still null.
   */
  @Override
  public void ReInitialize() {

    // Reset the enemy firing timer
    _enemyShots.reset();

    // Reset my firing timer
    _myShots.reset();

    // Call the parent ReInitialize
    super.ReInitialize();
  }

  @Override
  protected void execute(FiringBehaviorState currentState) {
    // Once the parent has run, the bot's firing tag is replaced with the state's tag. Initial and
    // Aggressive both report Firing.
    super.execute(currentState);

    // Remove any previous firing categories and assign the new firing category
    Categories.replace(currentState.botName(), Categories.Tags.FiringTags(), currentState.behavior());
  }
}

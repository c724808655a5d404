package sim.robot;

import execution.INotifiable;
import execution.Message;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import sim.Data;
import sim.Stat;

/**
 * The maps are static and keyed by robot name, so machines and tags outlive this instance and
 * carry over between Initialize calls.
 */
public class Categories implements INotifiable {

  private static final Map<String, MovementBehaviorMachine> _movement = new HashMap<String, MovementBehaviorMachine>();
  private static final Map<String, FiringBehaviorMachine> _firing = new HashMap<String, FiringBehaviorMachine>();
  private static final Map<String, EnumSet<Tags>> _tagging = new HashMap<>();

  public enum Tags {

    // iff
    Enemy,
    Ally,

    // types
    Droid,
    Leader,
    BorderSentry,

    // status
    Alive,
    Disabled,
    Dead,

    // behavior
    Moving,
    Stationary,
    Rammer,
    WaveSurfer,
    Perceptual,
    AdvancedTargeting,
    MirrorMovement,
    Melee,

    // size
    Nano,
    Micro,
    Mini,
    Mega,

    // firing machine
    Firing,
    DelayedFiring,
    ReactiveFiring,
    StoppedFiring;

    public static EnumSet<Tags> IffTags() {
      return EnumSet.of(Enemy, Ally);
    }

    public static EnumSet<Tags> TypeTags() {
      return EnumSet.of(Droid, Leader, BorderSentry);
    }

    public static EnumSet<Tags> StatusTags() {
      return EnumSet.of(Alive, Disabled, Dead);
    }

    public static EnumSet<Tags> MovementTags() {
      return EnumSet.of(Stationary, Rammer);
    }

    public static EnumSet<Tags> FiringTags() {
      return EnumSet.of(Firing, DelayedFiring, StoppedFiring, ReactiveFiring);
    }
  }

  /**
   * Carried-over machines are reset rather than rebuilt. Every tagged name has its status set back
   * to Alive, while its other tags are kept.
   */
  @Override
  public void Initialize() {

    // Route announcements
    router.Subscribe(Message.Kind.DiscoveredEnemy, this::discoveredEnemy);
    router.Subscribe(Message.Kind.EnemyDestroyed, this::enemyDestroyed);

    // Reinitialize any persistent behavior (non-cached) behavior machines
    for (var machine : _movement.values()) {
      machine.ReInitialize();
    }

    // Reinitialize any persistent behavior (non-cached) behavior machines
    for (var machine : _firing.values()) {
      machine.ReInitialize();
    }

    // Recategorize any persisted behavioral categories that are no longer valid
    for (var tags : _tagging.values()) {

      // Remove all status markers (alive / disabled / dead)
      tags.removeAll(Categories.Tags.StatusTags());

      // Assume they're alive by default since they'd still be on the map
      tags.add(Tags.Alive);
    }
  }

  // Class Methods

  public static void addEnemy(String name) {
    // Only adds the categories if none exist yet
    _tagging.putIfAbsent(name, EnumSet.of(Tags.Alive, Tags.Enemy));
  }

  public static void addAlly(String name) {
    // Only adds the categories if none exist yet
    _tagging.putIfAbsent(name, EnumSet.of(Tags.Alive, Tags.Ally));
  }

  /**
   * Precondition: the name must already be tagged. Otherwise tags is null and removeAll throws.
   */
  public static void replace(String name, EnumSet<Tags> existing, Tags updated) {

    // Gets the enumset associated with the name
    EnumSet<Tags> tags = _tagging.get(name);

    // Remove the existing tags
    tags.removeAll(existing);

    // Add the updated tag
    tags.add(updated);
  }

  public static boolean has(String name, Tags tag) {

    // Get the enemy tagging
    EnumSet<Tags> tags = _tagging.get(name);

    // If no tags exist, the tag can't be present
    if (tags == null) return false;

    // Return if the provided Tag is found in the retrieved enumset
    return tags.contains(tag);
  }

  // Listeners

  // Update their status to dead if they're marked for destruction
  private void enemyDestroyed(Message m) {
    // Relies on the destroyed name having been tagged earlier, for example by discoveredEnemy.
    replace(m.subject, Tags.StatusTags(), Tags.Dead);
  }

  /**
   * addEnemy runs first so the tag lookup below is never null. Machines are created once per name
   * and then reused. During the initial cooling time, starting energy adds type tags. Energy 120
   * gives Droid (120 % 100 = 20). 220 gives Droid and Leader. 500 gives BorderSentry only. 600
   * gives BorderSentry and Leader.
   */
  private void discoveredEnemy(Message m) {

    // Add them to the _categories if they aren't already tagged
    addEnemy(m.subject);

    // Get the enemy tags
    EnumSet<Tags> tags = _tagging.get(m.subject);

    // Apply name-based characteristic tags
    applyNameTags(m.subject, tags);

    // Add a movement state machine to the map if one doesn't exist
    MovementBehaviorMachine movementMachine = _movement.get(m.subject);

    if (movementMachine == null) {

      // Create the movement behavior
      movementMachine = new MovementBehaviorMachine(m.subject);
      _movement.put(m.subject, movementMachine);
      // Initialize runs after the put and subscribes the machine to Update messages.
      movementMachine.Initialize();
    }

    // Add a firing state machine to the map if one doesn't exist
    FiringBehaviorMachine firingMachine = _firing.get(m.subject);

    if (firingMachine == null) {

      // Create the firing behavior
      firingMachine = new FiringBehaviorMachine(m.subject);
      _firing.put(m.subject, firingMachine);
      firingMachine.Initialize();
    }

    // Only check for droids and border sentries at the gun initialization duration
    if (m.time <= Data.Battle.InitialCoolingDuration) {

      // Get the target bot
      Bot enemy = Data.Robots.Enemy(m.subject);

      // Get the bot's energy
      double energy = enemy.get(Stat.ENERGY);

      // Check for droids
      if (energy % 100.0 <= 20.0 && energy % 100.0 > 0.0) tags.add(Tags.Droid);

      // Check for border sentries
      if (energy >= 500) tags.add(Tags.BorderSentry);

      // Check for leaders, with a higher threshold for border sentries
      if (energy >= (energy >= 500 ? 600 : 200)) tags.add(Tags.Leader);
    }
  }

  // Tag functions

  // Add tags based on strings in the name
  private static void applyNameTags(String enemyName, EnumSet<Tags> tags) {

    // If the bot's name contains... Wave or Surf They're probably a wave surfer
    if (containsIgnoreCase(enemyName, "wave") || containsIgnoreCase(enemyName, "surf")) {
      // Name rules only ever add tags. The same name always produces the same set.
      tags.add(Tags.WaveSurfer);
    }

    // If the bot's name contains perceptual
    if (containsIgnoreCase(enemyName, "percept")) {
      tags.add(Tags.Perceptual);
    }

    // If 'mirror' or 'mimic' is in the bot's name
    if (containsIgnoreCase(enemyName, "mirror") || containsIgnoreCase(enemyName, "mimic")) {
      tags.add(Tags.MirrorMovement);
    }

    // If 'melee' is in the bot's name
    if (containsIgnoreCase(enemyName, "melee")) {
      tags.add(Tags.Melee);
    }

    // If 'rammer', 'rambot' or 'ramming' is in the bot's name or 'ram' as its own word they're a ramming bot
    if (containsIgnoreCase(enemyName, "rammer") || containsIgnoreCase(enemyName, "rambot")
        || containsIgnoreCase(enemyName, "ramming") || containsWholeWordCaseNeighbor(enemyName, "ram")) {
      // A plain "ram" must stand as its own word. "RamFire" matches because of the case change
      // before 'F'. "Program" does not, since 'g' and 'r' are both lowercase.
      tags.add(Tags.Rammer);
    }

    // Size classes named as their own word
    if (containsWholeWordCaseNeighbor(enemyName, "nano")) {
      tags.add(Tags.Nano);
    }

    // Size classes named as their own word
    if (containsWholeWordCaseNeighbor(enemyName, "micro")) {
      tags.add(Tags.Micro);
    }

    // Size classes named as their own word
    if (containsWholeWordCaseNeighbor(enemyName, "mini")) {
      tags.add(Tags.Mini);
    }

    // Without a smaller size class, assume a mega bot
    if (!tags.contains(Tags.Nano) && !tags.contains(Tags.Mini) && !tags.contains(Tags.Micro)) {
      // Mega is added whenever none of Nano, Micro or Mini matched.
      tags.add(Tags.Mega);
    }

    // If knn, kn, dc, or pm appears anywhere in the name then they're using advanced targeting
    if (containsIgnoreCase(enemyName, "knn") || containsIgnoreCase(enemyName, "kn") || containsIgnoreCase(enemyName, "dc")
        || containsIgnoreCase(enemyName, "pm")) {
      // These are plain substring checks, so any name containing "kn", "dc" or "pm" gets the tag,
      // whether or not it is a whole word.
      tags.add(Tags.AdvancedTargeting);
    }
  }

  private static boolean containsIgnoreCase(String text, String needle) {
    return text.toLowerCase().contains(needle.toLowerCase());
  }

  /**
   * Example: "NanoBot" matches "nano" because 'B' starts a new case. "Nanobot" does not, because
   * 'b' continues the lowercase run.
   */
  private static boolean containsWholeWordCaseNeighbor(String text, String needle) {
    String lowerText = text.toLowerCase();
    String lowerNeedle = needle.toLowerCase();

    int fromIndex = 0;
    while (fromIndex < lowerText.length()) {
      int match = lowerText.indexOf(lowerNeedle, fromIndex);
      if (match < 0) return false;

      int end = match + lowerNeedle.length();
      // Boundaries are checked against the original text, not lowerText, because the rule depends
      // on letter case.
      if (isWordBoundary(text, match - 1, match) && isWordBoundary(text, end, end - 1)) {
        return true;
      }

      // Advances by one character, so overlapping occurrences are also tried.
      fromIndex = match + 1;
    }

    return false;
  }

  // A boundary is the text edge, a non-letter, or a change of letter case
  private static boolean isWordBoundary(String text, int neighborIndex, int matchIndex) {
    if (neighborIndex < 0 || neighborIndex >= text.length()) return true;

    char neighbor = text.charAt(neighborIndex);
    if (!Character.isLetter(neighbor)) return true;

    char matched = text.charAt(matchIndex);
    // Two letters of the same case are treated as one word. So "RAMBOT" fails the whole-word "ram"
    // test, because 'M' and 'B' are both uppercase.
    return Character.isUpperCase(neighbor) != Character.isUpperCase(matched);
  }
}

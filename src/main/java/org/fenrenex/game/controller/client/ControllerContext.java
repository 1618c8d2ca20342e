/*
 * Wires a game's model, controller, rules, robots, view and ratings into one local session and
 * drives play. User moves come in through executeMove, and robot moves are queued on an executor.
 * Each accepted move is run, announced to listeners and, when the game or match ends, rated. Undo
 * restores a serialized copy of the model taken before the user's last move. A generation counter
 * and a pending flag keep at most one robot move queued and drop moves asked for before an undo or
 * dispose.
 */
package org.fenrenex.game.controller.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.fenrenex.game.GameController;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.ModelFactory;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.bots.BotRegistry;
import org.fenrenex.game.core.Game;
import org.fenrenex.game.lifecycle.PlayListener;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.lifecycle.StageListener;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.VariantOptions;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.ResultFactory;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.game.view.GameView;
import org.fenrenex.game.viewer.GameViewer;
import org.fenrenex.util.Subscriptions.Subscription;

/**
 * The local play session: seat 0 is the user, who moves through the client controller; every other
 * seat is played by the game's default robot. Each move is checked by the rules before the game
 * controller runs it.
 */
public class ControllerContext {

  private final Game game;

  private final GameModel model;

  private final GameView view;

  private final PlayerInfo[] players;

  private final ModelFactory<?, ?> modelFactory;

  private final GameController gameController;

  private final GameRules rules;

  /**
   * Indexed by seat; seat 0 stays null because the user plays it.
   */
  private final Robot[] robots;

  /** The user's (seat 0) ratings. */
  private final List<Rating> ratings;

  /**
   * Results so far, handed to each rating update; game results and match results are kept apart.
   */
  private final List<ContestResult> gameResults = new ArrayList<>();

  private final List<ContestResult> matchResults = new ArrayList<>();

  private final List<PlayListener> playListeners = new CopyOnWriteArrayList<>();

  private final List<StageListener> stageListeners = new CopyOnWriteArrayList<>();

  private final List<PlayerInfoListener> infoListeners = new CopyOnWriteArrayList<>();

  private final Deque<Runnable> queue = new ArrayDeque<>();

  /**
   * True while the default executor drains, so a task that asks for the next robot move only
   * queues it, and robot after robot runs in this loop instead of in ever deeper nested calls.
   */
  private boolean draining;

  /** Runs robot moves; by default in place, one after another. */
  private Executor executor = new Executor() {
    @Override
    public void execute(Runnable task) {
      queue.add(task);
      if (!draining) {
        draining = true;
        try {
          while (!queue.isEmpty()) {
            queue.poll().run();
          }
        } finally {
          // Reset in finally so a failing move does not leave draining set, which would stop every
          // later task from running.
          draining = false;
        }
      }
    }
  };

  /** The model as it was before the user's last move. */
  private byte[] undoCopy;

  /** Robot moves asked for under an older generation are dropped. */
  private int generation;

  /**
   * Set while a robot task is queued, so repeated requestMove calls queue only one.
   */
  private boolean robotPending;

  private boolean paused;

  private boolean disposed;

  /**
   * ratings are the user's ratings kept from an earlier session on the same model, or null for
   * new ones.
   */
  public ControllerContext(Game game, GameModel model, GameViewer<?> viewer, PlayerInfo[] players,
      List<Rating> ratings) {
    this.game = game;
    this.model = model;
    this.players = players;
    this.modelFactory = game.createModelFactory();
    this.gameController = modelFactory.createGameController(model);
    this.rules = gameController.getRules();
    GameOptions options = model.getGameOptions();
    // The variant is null when the options carry none, and createRatings then receives null.
    GameVariant variant = options instanceof VariantOptions
        ? ((VariantOptions<?>) options).getVariant() : null;
    // Sized by seat, so robots[seat] lines up with players[seat].
    robots = new Robot[players.length];
    createRobots();
    // Ratings passed in are reused, so the user's earlier standing carries over.
    this.ratings = ratings != null ? ratings : game.createRatings(variant, true);
    // The viewer gets the model before its view is taken.
    viewer.setModel(model);
    this.view = viewer.getView();
  }

  /**
   * The game's default robot for every seat but the user's, at the options' difficulty.
   */
  private void createRobots() {
    BotRegistry<?> registry = game.createBotRegistry();
    // Starts at 1 because seat 0 is the user; every call builds new robots, replacing those of the
    // previous game.
    for (int seat = 1; seat < players.length; seat++) {
      robots[seat] = (Robot) registry.createDefaultBot(model, seat, players[seat]);
    }
  }

  public Game getGame() {
    return game;
  }

  public GameModel getModel() {
    return model;
  }

  public GameView getView() {
    return view;
  }

  public Stage getStage() {
    return model.getStage();
  }

  public List<Rating> getRatings() {
    return ratings;
  }

  /**
   * A replacement executor takes over all robot tasks from the in-place queue.
   */
  public void setExecutor(Executor executor) {
    this.executor = executor;
  }

  public Subscription addListener(final PlayListener listener) {
    playListeners.add(listener);
    // The returned subscription removes this listener again.
    return () -> playListeners.remove(listener);
  }

  public Subscription addListener(final StageListener listener) {
    stageListeners.add(listener);
    return () -> stageListeners.remove(listener);
  }

  void addPlayerInfoListener(PlayerInfoListener listener) {
    infoListeners.add(listener);
    // Replays every seat, so a new listener starts with full info.
    for (int seat = 0; seat < players.length; seat++) {
      listener.onPlayerInfoChanged(seat, players[seat]);
    }
  }

  void removePlayerInfoListener(PlayerInfoListener listener) {
    infoListeners.remove(listener);
  }

  /**
   * Before the first deal this starts the match; while turns run it asks whoever is to move; after
   * a game it waits for nextGame.
   */
  public void start() {
    if (model.getStage() == Stage.NONE) {
      nextGame();
    } else {
      // After a game, requestMove finds no TURN stage and does nothing, so play waits for
      // nextGame.
      requestMove();
    }
  }

  /**
   * Deals the next game; after the match, or before the first, a new match starts first.
   */
  public void nextGame() {
    Stage stage = model.getStage();
    if (stage == Stage.TURN) {
      // Ignored while turns run, so a game in progress is never redealt.
      return;
    }
    if (stage == Stage.NONE || stage == Stage.MATCH) {
      gameController.startMatch();
    }
    createRobots();
    gameController.startGame();
    // Cleared along with the undo copy, so neither the view nor undo reaches back into the
    // previous game.
    model.setLastMove(null);
    undoCopy = null;
    fire(StageListener.Event.ROUND_STARTED);
    fire(StageListener.Event.TURN_STARTED);
    requestMove();
  }

  public boolean canMove() {
    return !disposed && model.getStage() == Stage.TURN && model.isPlayerToMove(0);
  }

  /**
   * Runs a move of the user at seat 0.
   */
  public void executeMove(Move move) {
    if (canMove()) {
      run(0, move);
    }
  }

  /**
   * Puts back the model as it was before the user's last move, which takes back the robots' moves
   * after it too.
   */
  public void undo() {
    if (undoCopy == null || model.getStage() != Stage.TURN) {
      return;
    }
    // copyFrom writes the restored state into the existing model, so the view, the controller and
    // the robots holding it all see the rollback.
    model.copyFrom(restore(undoCopy));
    undoCopy = null;
    // Drops any robot task still queued from before the undo; robotPending is reset because that
    // dropped task returns without clearing it, and otherwise no robot would be asked again.
    generation++;
    robotPending = false;
    fire(StageListener.Event.ROUND_STARTED);
    fire(StageListener.Event.TURN_STARTED);
    requestMove();
  }

  /**
   * While paused the robots wait; they go on when play resumes.
   */
  public void setPaused(boolean paused) {
    this.paused = paused;
    // A robot task that ran while paused did nothing, so resuming must ask again.
    if (!paused) {
      requestMove();
    }
  }

  public void dispose() {
    disposed = true;
    // Bumping the generation drops queued robot tasks; with disposed set, no new tasks are asked
    // for and canMove is false.
    generation++;
    playListeners.clear();
    stageListeners.clear();
    infoListeners.clear();
  }

  private void run(int seat, Move move) {
    // The rules visitor only checks; a refused move reaches play listeners with its failed result
    // but changes neither the model nor the undo copy.
    MoveResult check = move.accept(seat, rules);
    if (!check.isSuccess()) {
      PlayerMove refused = new PlayerMove(seat, move, check);
      for (PlayListener listener : playListeners) {
        listener.onMoveCompleted(refused);
      }
      return;
    }
    if (seat == 0) {
      // Copied after the check and before the run, so undo returns to just before this move; robot
      // moves take no copy, so the same undo also takes back their moves after it.
      undoCopy = copy(model);
    }
    // Comparing the turn count before and after the move tells whether it started a new turn: 5
    // before and 6 after fires TURN_STARTED, while 5 and 5 does not.
    int turns = gameController.getTurnCount();
    // The same move now visits the game controller, which changes the model and returns the real
    // result.
    PlayerMove playerMove = new PlayerMove(seat, move, move.accept(seat, gameController));
    model.setLastMove(playerMove);
    fire(StageListener.Event.MOVE_EXECUTED);
    for (PlayListener listener : playListeners) {
      listener.onMoveCompleted(playerMove);
    }
    Stage stage = model.getStage();
    if (stage == Stage.TURN) {
      if (gameController.getTurnCount() != turns) {
        fire(StageListener.Event.TURN_STARTED);
      }
      requestMove();
    } else {
      // A game end rates the game ratings; a match end rates game and then match ratings, since
      // the match ending also ends its last game.
      rate(Stage.GAME, gameResults);
      if (stage == Stage.MATCH) {
        rate(Stage.MATCH, matchResults);
      }
      // Cleared so undo never reaches back across a finished game.
      undoCopy = null;
      fire(StageListener.Event.ROUND_ENDED);
    }
  }

  private void requestMove() {
    if (disposed || model.getStage() != Stage.TURN) {
      return;
    }
    if (model.isPlayerToMove(0)) {
      for (PlayListener listener : playListeners) {
        listener.onMoveRequested();
      }
    } else if (!paused && !robotPending) {
      robotPending = true;
      // Remembered so a task queued before an undo or dispose sees a newer generation and does
      // nothing.
      final int asked = generation;
      executor.execute(() -> {
        if (asked != generation) {
          return;
        }
        robotPending = false;
        // The seat is found when the task runs, not when it was queued.
        int seat = currentSeat();
        // Checked again because a pause or a game end may have come between queueing and running.
        if (!paused && model.getStage() == Stage.TURN && robots[seat] != null) {
          run(seat, robots[seat].nextMove());
        }
      });
    }
  }

  private int currentSeat() {
    int seat = 0;
    // Stops at the last seat without asking it, so that seat is the fallback: with four seats and
    // none of 0 to 2 to move, this returns 3.
    while (seat < players.length - 1 && !model.isPlayerToMove(seat)) {
      seat++;
    }
    return seat;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  private void rate(Stage stage, List<ContestResult> report) {
    ResultFactory factory = modelFactory.createResultFactory(stage);
    ContestResult result = factory.createResult(model);
    for (Rating rating : ratings) {
      // Only ratings of the stage just ended are updated.
      if (rating.getStage() == stage) {
        rating.updateRating(rating, result, report);
      }
    }
    // Added after the updates, so the list handed to each rating holds only earlier results.
    report.add(result);
  }

  private void fire(StageListener.Event event) {
    for (StageListener listener : stageListeners) {
      listener.onEvent(event);
    }
  }

  /**
   * Java serialization gives a deep copy of the whole model; any object in it that is not
   * serializable makes this throw IllegalStateException.
   */
  private static byte[] copy(GameModel model) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(model);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  private static GameModel restore(byte[] copy) {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(copy))) {
      // The result is a new model object; undo copies its state into the live one.
      return (GameModel) in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}

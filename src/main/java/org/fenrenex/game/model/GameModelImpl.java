/*
 * Holds a game's state in three parts: a hidden part no player sees, a public part, and one
 * private part per seat. It also keeps the options, the lifecycle stage and the last move.
 * Subclasses supply the concrete parts through the constructor and decide whose turn it is.
 * copyFrom makes this instance take over another model's whole state.
 */
package org.fenrenex.game.model;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.util.RandomGenerator;

/**
 * A model made of a hidden part, a public part and one private part per seat.
 */
public abstract class GameModelImpl<H extends HiddenModelImpl, P extends PublicModelImpl, R extends PrivateModelImpl>
    implements GameModel {
  private static final long serialVersionUID = 1L;

  private H hiddenModel;

  private P publicModel;

  /**
   * Indexed by seat, and its length is the player count.
   */
  private R[] privateModels;

  private GameOptions gameOptions;

  /**
   * Stays NONE until something calls setStage.
   */
  private Stage stage = Stage.NONE;

  private PlayerMove lastMove;

  protected GameModelImpl(H hiddenModel, P publicModel, R[] privateModels) {
    this.hiddenModel = hiddenModel;
    this.publicModel = publicModel;
    this.privateModels = privateModels;
  }

  /**
   * Leaves every part null, so getPlayerCount, getRandom and the part getters throw
   * NullPointerException until copyFrom fills them.
   */
  protected GameModelImpl() {
  }

  public H getHiddenModel() {
    return hiddenModel;
  }

  public P getPublicModel() {
    return publicModel;
  }

  /**
   * A seat outside 0 to getPlayerCount() - 1 throws ArrayIndexOutOfBoundsException.
   */
  public R getPrivateModel(int player) {
    return privateModels[player];
  }

  /**
   * A seat's private part, which holds that seat's random source.
   */
  public R getPlayer(int player) {
    return getPrivateModel(player);
  }

  public RandomGenerator getRandom() {
    // The hidden part's generator, used for draws no seat may see; each seat's private part has
    // its own separate generator.
    return hiddenModel.getRandom();
  }

  @Override
  public int getPlayerCount() {
    return privateModels.length;
  }

  @Override
  public GameOptions getGameOptions() {
    return gameOptions;
  }

  @Override
  public void setGameOptions(GameOptions gameOptions) {
    this.gameOptions = gameOptions;
  }

  @Override
  public Stage getStage() {
    return stage;
  }

  @Override
  public void setStage(Stage stage) {
    this.stage = stage;
  }

  @Override
  public PlayerMove getLastMove() {
    return lastMove;
  }

  @Override
  public void setLastMove(PlayerMove lastMove) {
    this.lastMove = lastMove;
  }

  @Override
  public abstract boolean isPlayerToMove(int player);

  @Override
  @SuppressWarnings("unchecked")
  public void copyFrom(GameModel model) {
    // Unchecked cast: a model of another class throws ClassCastException here, before any field
    // changes, while different type arguments are not caught.
    GameModelImpl<H, P, R> other = (GameModelImpl<H, P, R>) model;
    // Copies references, so afterwards both models share the same part, option and move objects,
    // and a change through one shows in the other.
    hiddenModel = other.hiddenModel;
    publicModel = other.publicModel;
    privateModels = other.privateModels;
    gameOptions = other.gameOptions;
    stage = other.stage;
    lastMove = other.lastMove;
  }
}

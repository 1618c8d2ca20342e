/*
 * Registers rummy with the engine. It supplies the game's name, options class and three difficulty
 * variants, and builds the ratings, model factory, controller factory, robots and option
 * definitions that the engine asks for. Each create method returns a new instance on every call.
 */
package org.fenrenex.games.card.rummy;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.ModelFactory;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.base.AbstractGame;
import org.fenrenex.game.bots.BotRegistry;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.option.OptionDefinitions;
import org.fenrenex.game.player.Player;
import org.fenrenex.game.player.PlayerFactory;
import org.fenrenex.game.rating.AverageScoreRating;
import org.fenrenex.game.rating.EloRating;
import org.fenrenex.game.rating.GamesPlayedRating;
import org.fenrenex.game.rating.MatchEloRating;
import org.fenrenex.game.rating.MatchPointsRating;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.WinCountRating;
import org.fenrenex.games.card.rummy.robot.RummyBot;
import org.fenrenex.games.card.rummy.controller.RummyControllerFactory;
import org.fenrenex.games.card.rummy.model.RummyModel;
import org.fenrenex.games.card.rummy.rating.InstantVictoryRating;
import org.fenrenex.util.SoftwareVersion;

public class RummyGame extends AbstractGame {

  public RummyGame(SoftwareVersion engineVersion) {
    // The variant arguments name BASIC_MODERATE on its own and then list all three difficulty
    // variants.
    super("rummy", engineVersion, RummyOptions.class, RummyVariant.BASIC_MODERATE,
        RummyVariant.BASIC_EASY, RummyVariant.BASIC_MODERATE, RummyVariant.BASIC_HARD);

  }

  @Override
  public List<Rating> createRatings(GameVariant variant,
      boolean extendedRating) {
    // Five ratings are always built: games played, Elo, instant victory, win count and average
    // score.
    List<Rating> result = new ArrayList<>();

    result.add(new GamesPlayedRating(variant, 3));

    result.add(new EloRating(variant, 1, 1000, 10));
    result.add(new InstantVictoryRating(variant, 2));
    result.add(new WinCountRating(variant, 4));
    result.add(new AverageScoreRating(variant, 5));

    // Extended rating adds the match-level ratings, match Elo and match points.
    if (extendedRating) {
      result.add(new MatchEloRating(variant, 6, 1000, 10));
      result.add(new MatchPointsRating(variant, 7, 100, 10));
    }

    return result;
  }

  @Override
  public ModelFactory<?, ?> createModelFactory() {
    return new RummyModelFactory();
  }

  @Override
  public ControllerFactory createControllerFactory() {
    return new RummyControllerFactory();
  }

  @Override
  public BotRegistry<?> createBotRegistry() {
    // Registers one robot, whose factory builds a RummyBot for the given model and seat.
    BotRegistry<RummyModel> r = new BotRegistry<>();
    r.addBot("@Rudy", null, new PlayerFactory<RummyModel>() {
      @Override
      public Player createPlayer(RummyModel model,
          int playerIndex, PlayerInfo member) {
        return new RummyBot(model, playerIndex, false);
      }
    }, true);
    return r;
  }

  @Override
  public OptionDefinitions createOptionDefinitions() {
    return new RummyOptionDefinitions();
  }

}

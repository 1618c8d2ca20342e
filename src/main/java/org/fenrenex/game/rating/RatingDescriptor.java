/*
 * A rating that also has flags changing how BasicRatingDescriptor stores its value.
 */
package org.fenrenex.game.rating;

public interface RatingDescriptor extends Rating {
  enum Flag {
    /** The value never falls. */
    MONOTONIC
  }
}

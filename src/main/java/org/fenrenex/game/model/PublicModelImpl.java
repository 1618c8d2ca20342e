/*
 * Base for the state every player sees; it adds only serializability, and subclasses hold the
 * fields.
 */
package org.fenrenex.game.model;

import java.io.Serializable;

/**
 * The part of a model that every player sees.
 */
public class PublicModelImpl implements Serializable {
  private static final long serialVersionUID = 1L;
}

/*
 * Holds the immutable name and robot flag of one seat, handed to robots when they are made and to
 * player info listeners.
 */
package org.fenrenex.game;

import java.io.Serializable;

/**
 * Who sits at a seat.
 */
public class PlayerInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;

  private final boolean robot;

  public PlayerInfo(String name, boolean robot) {
    this.name = name;
    this.robot = robot;
  }

  public String getName() {
    return name;
  }

  public boolean isRobot() {
    return robot;
  }
}

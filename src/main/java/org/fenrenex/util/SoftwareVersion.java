/*
 * An immutable pair of major and minor version numbers.
 */
package org.fenrenex.util;

import java.io.Serializable;

public class SoftwareVersion implements Serializable {
  private static final long serialVersionUID = 1L;

  private final int major;

  private final int minor;

  public SoftwareVersion(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  @Override
  public String toString() {
    // Joins the two numbers with a dot, so major 2 and minor 10 give 2.10.
    return major + "." + minor;
  }
}

/*
 * Orders card faces with aces before every other face and leaves every other pair to
 * FaceComparator; the controller sorts freshly dealt hands with it.
 */
package org.fenrenex.games.card.rummy;

import org.fenrenex.card.Face;
import org.fenrenex.card.FaceComparator;

/**
 * Face comparator that orders aces before all other faces.
 */
public class RummyFaceComparator extends FaceComparator {

  public RummyFaceComparator() {
    super(true);
  }

  @Override
  public int compareFaces(Face c0, Face c1) {
    if (c0 == c1) {
      return 0;
    } else if (c0 == Face.ACE) {
      return -1;
    } else if (c1 == Face.ACE) {
      return 1;
    } else {
      return super.compareFaces(c0, c1);
    }
  }
}

/*
 * Keeps subscriptions in the order they were added and cancels them all at once.
 */
package org.fenrenex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects subscriptions so that they can be cancelled together.
 */
public class Subscriptions {

  public interface Subscription {
    void cancel();
  }

  private final List<Subscription> subscriptions = new ArrayList<>();

  public void add(Subscription subscription) {
    subscriptions.add(subscription);
  }

  public void cancelAll() {
    // Cancels in the order added, and a subscription added twice is cancelled twice. If a cancel
    // throws, the list is not cleared. A cancel that calls add on this object during the loop
    // makes the ArrayList iterator throw.
    for (Subscription subscription : subscriptions) {
      subscription.cancel();
    }
    subscriptions.clear();
  }
}

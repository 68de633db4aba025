/*
 * Updates a stored session in place with only what changed, and a key with no stored session stays
 * without one.
 */
package org.infinispan.spring.common.session;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.function.BiFunction;

import org.springframework.session.MapSession;

/** Applies a session's changes in a cache's compute: times null when unchanged, attributes null when removed. */
public class SessionUpdateRemappingFunction implements BiFunction<String, MapSession, MapSession> {
   final Instant lastAccessedTime;
   final Duration maxInactiveInterval;
   final Map<String, Object> delta;

   public SessionUpdateRemappingFunction(Instant lastAccessedTime, Duration maxInactiveInterval, Map<String, Object> delta) {
      this.lastAccessedTime = lastAccessedTime;
      this.maxInactiveInterval = maxInactiveInterval;
      this.delta = delta;
   }

   @Override
   public MapSession apply(String id, MapSession session) {
      // Returning null for an absent key makes a map's compute leave it absent instead of building
      // a session from the delta.
      if (session == null) {
         return null;
      }
      if (lastAccessedTime != null) {
         session.setLastAccessedTime(lastAccessedTime);
      }
      if (maxInactiveInterval != null) {
         session.setMaxInactiveInterval(maxInactiveInterval);
      }
      // MapSession.setAttribute removes the attribute when given null.
      delta.forEach(session::setAttribute);
      return session;
   }
}

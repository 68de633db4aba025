/*
 * Checks that a remapping function survives a protobuf round trip and then updates a stored
 * session through HashMap.compute, while leaving an absent key absent.
 */
package org.infinispan.spring.common.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.infinispan.protostream.ProtobufUtil;
import org.infinispan.protostream.ResourceUtils;
import org.junit.Test;
import org.springframework.session.MapSession;

public class SessionUpdateRemappingFunctionTest {

   @Test
   public void functionRoundTripUpdatesStoredSession() throws Exception {
      var initializer = new PersistenceContextInitializerImpl();
      // The schema text returned directly must match what the proto file reader yields.
      assertEquals(initializer.getProtoFile(), ResourceUtils.getContentsAsString(initializer.getProtoFileReader()));
      var ctx = ProtobufUtil.newSerializationContext();
      initializer.register(ctx);
      MapSession session = new MapSession("s1");
      session.setAttribute("drop", "gone");
      Map<String, Object> delta = new HashMap<>();
      delta.put("keep", "new");
      // The null value marks "drop" for removal, so after the update only "keep" remains.
      delta.put("drop", null);
      Map<String, MapSession> cache = new HashMap<>(Map.of("s1", session));

      SessionUpdateRemappingFunction fn = ProtobufUtil.fromWrappedByteArray(ctx, ProtobufUtil.toWrappedByteArray(ctx,
            new SessionUpdateRemappingFunction(Instant.ofEpochMilli(7), Duration.ofSeconds(60), delta)));
      cache.compute("s1", fn);
      // For a missing key the function returns null, so compute adds no entry.
      cache.compute("absent", fn);

      // The original session object is asserted because the function mutates the stored instance
      // rather than replacing it.
      assertEquals(Instant.ofEpochMilli(7), session.getLastAccessedTime());
      assertEquals(Duration.ofSeconds(60), session.getMaxInactiveInterval());
      assertEquals(Set.of("keep"), session.getAttributeNames());
      assertEquals("new", session.getAttribute("keep"));
      assertFalse(cache.containsKey("absent"));
   }
}

/*
 * Round-trips a MapSession with a changed id, fixed times and two attributes through wrapped
 * protobuf bytes, then checks that each field comes back.
 */
package org.infinispan.spring.common.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.time.Instant;

import org.infinispan.protostream.ProtobufUtil;
import org.junit.Test;
import org.springframework.session.MapSession;

public class MapSessionMarshallingTest {

   @Test
   public void sessionRoundTrip() throws Exception {
      var initializer = new PersistenceContextInitializerImpl();
      var ctx = ProtobufUtil.newSerializationContext();
      initializer.registerSchema(ctx);
      initializer.registerMarshallers(ctx);
      MapSession session = new MapSession("original");
      // Changing the id keeps the original id, so the test can confirm that fields 1 and 2 travel
      // separately.
      session.setId("changed");
      session.setCreationTime(Instant.ofEpochMilli(1000));
      session.setLastAccessedTime(Instant.ofEpochMilli(2000));
      session.setMaxInactiveInterval(Duration.ofSeconds(300));
      // A String is Serializable, so it travels as Java-serialized bytes.
      session.setAttribute("user", "alice");
      // The value is itself a SessionAttribute holding the single byte 7, which must come back
      // unchanged inside the outer attribute.
      session.setAttribute("wrapped", new MapSessionProtoAdapter.SessionAttribute("inner", null, new byte[] {7}));

      MapSession read = ProtobufUtil.fromWrappedByteArray(ctx, ProtobufUtil.toWrappedByteArray(ctx, session));

      assertEquals("changed", read.getId());
      assertEquals("original", read.getOriginalId());
      assertEquals(session.getCreationTime(), read.getCreationTime());
      assertEquals(session.getLastAccessedTime(), read.getLastAccessedTime());
      assertEquals(session.getMaxInactiveInterval(), read.getMaxInactiveInterval());
      assertEquals("alice", read.getAttribute("user"));
      // Not Serializable, so it travels wrapped.
      assertArrayEquals(new byte[] {7}, ((MapSessionProtoAdapter.SessionAttribute) read.getAttribute("wrapped")).getSerializedBytes());
   }
}

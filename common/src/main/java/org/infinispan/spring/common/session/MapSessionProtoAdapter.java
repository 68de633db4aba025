/*
 * Holds the field layout that the MapSession marshallers share, plus the per-attribute carrier
 * they nest. write emits scalar fields 1 to 5 and create rebuilds a session from decoded values,
 * so both must keep the field numbers and units the marshallers expect.
 */
package org.infinispan.spring.common.session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.time.Instant;
import java.util.List;

import org.infinispan.protostream.TagWriter;
import org.infinispan.protostream.WrappedMessage;
import org.springframework.session.MapSession;

public class MapSessionProtoAdapter {

   /**
    * Times go out as epoch milliseconds and the timeout as whole seconds, so smaller parts are
    * lost. For example, a 300 second timeout is written as 300.
    */
   static void write(TagWriter out, MapSession session) throws IOException {
      out.writeString(1, session.getId());
      out.writeString(2, session.getOriginalId());
      out.writeInt64(3, session.getCreationTime().toEpochMilli());
      out.writeInt64(4, session.getLastAccessedTime().toEpochMilli());
      out.writeInt64(5, session.getMaxInactiveInterval().getSeconds());
   }

   static MapSession create(String id, String originalId, long creationTime, long lastAccessedTime, long maxInactiveSeconds, List<SessionAttribute> attributes) throws IOException {
      // The constructor sets both id and original id to originalId, and setId then replaces only
      // the current id. So a session with id "changed" and original id "original" comes back with
      // both values.
      MapSession session = new MapSession(originalId);
      session.setId(id);
      session.setCreationTime(Instant.ofEpochMilli(creationTime));
      session.setLastAccessedTime(Instant.ofEpochMilli(lastAccessedTime));
      session.setMaxInactiveInterval(Duration.ofSeconds(maxInactiveSeconds));
      // Attributes are applied in decode order, so a name seen twice ends with the later value.
      for (SessionAttribute attribute : attributes) {
         session.setAttribute(attribute.getName(), attribute.getValue());
      }
      return session;
   }

   /** A Serializable value travels Java-serialized, any other wrapped, and null as neither. */
   public static class SessionAttribute {
      private final String name;
      private final WrappedMessage wrappedMessage;
      private final byte[] serializedBytes;

      public SessionAttribute(String name, WrappedMessage wrappedMessage, byte[] serializedBytes) {
         this.name = name;
         this.wrappedMessage = wrappedMessage;
         this.serializedBytes = serializedBytes;
      }

      static SessionAttribute of(String name, Object value) throws IOException {
         // null is not Serializable, so it gets neither a wrapped message nor bytes. A String such
         // as "alice" is Serializable and takes the Java serialization branch below.
         if (!(value instanceof Serializable)) {
            return new SessionAttribute(name, value == null ? null : new WrappedMessage(value), null);
         }
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
         }
         return new SessionAttribute(name, null, bytes.toByteArray());
      }

      public String getName() {
         return name;
      }

      public WrappedMessage getWrappedMessage() {
         return wrappedMessage;
      }

      public byte[] getSerializedBytes() {
         return serializedBytes;
      }

      Object getValue() throws IOException {
         if (serializedBytes == null) {
            return wrappedMessage == null ? null : wrappedMessage.getValue();
         }
         // A class that cannot be found while deserializing is reported as an IOException.
         try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serializedBytes))) {
            return in.readObject();
         } catch (ClassNotFoundException e) {
            throw new IOException(e);
         }
      }
   }
}

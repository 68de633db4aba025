/*
 * Carries a SessionUpdateRemappingFunction as protobuf fields: access time as epoch milliseconds,
 * timeout as whole seconds, and each delta entry as a nested SessionAttribute. write omits null
 * times, so read leaves them null and the function then keeps the stored values.
 */
package org.infinispan.spring.common.session;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.infinispan.protostream.BaseMarshallerDelegate;
import org.infinispan.protostream.GeneratedMarshallerBase;
import org.infinispan.protostream.ProtobufTagMarshaller;
import org.infinispan.protostream.TagReader;
import org.infinispan.protostream.TagWriter;
import org.infinispan.spring.common.session.MapSessionProtoAdapter.SessionAttribute;

public final class SessionUpdateRemappingFunctionProtoAdapter$___Marshaller_9c0544bb624c0af23e5a5e11e8120017e963b2cee452968f8524051818abdb2b extends GeneratedMarshallerBase implements ProtobufTagMarshaller<SessionUpdateRemappingFunction> {

   private BaseMarshallerDelegate<SessionAttribute> attributeDelegate;

   @Override
   public Class<SessionUpdateRemappingFunction> getJavaClass() {
      return SessionUpdateRemappingFunction.class;
   }

   @Override
   public String getTypeName() {
      return "org.infinispan.persistence.spring.session.SessionUpdateRemappingFunction";
   }

   @Override
   public SessionUpdateRemappingFunction read(ReadContext ctx) throws IOException {
      TagReader in = ctx.getReader();
      Instant lastAccessedTime = null;
      Duration maxInactiveInterval = null;
      Map<String, Object> delta = new HashMap<>();
      // Tag 8 is varint field 1, 16 is varint field 2 and 26 is length-delimited field 3, matched
      // only in that order. With no field 3 the delta is an empty map, which changes no
      // attributes.
      int tag = readByteTag(in);

      if (tag == 8) {
         // Only milliseconds travel, so an Instant of 7 ms plus some nanoseconds reads back as
         // exactly 7 ms.
         lastAccessedTime = Instant.ofEpochMilli(in.readInt64());
         tag = readByteTag(in);
      }

      if (tag == 16) {
         maxInactiveInterval = Duration.ofSeconds(in.readInt64());
         tag = readByteTag(in);
      }

      while (tag == 26) {
         int oldLimit = in.pushLimit(in.readUInt32());
         SessionAttribute attribute = readMessage(getAttributeDelegate(ctx), ctx);
         in.checkLastTagWas(0);
         in.popLimit(oldLimit);
         // A removed attribute was written with neither a wrapped value nor serialized bytes, so
         // getValue yields null and the null entry is put back, keeping the removal. A repeated
         // name keeps its last value.
         delta.put(attribute.getName(), attribute.getValue());
         tag = readByteTag(in);
      }

      while (tag != 0) {
         if (!in.skipField(tag)) break;
         tag = in.readTag();
      }

      return new SessionUpdateRemappingFunction(lastAccessedTime, maxInactiveInterval, delta);
   }

   @Override
   public void write(WriteContext ctx, SessionUpdateRemappingFunction value) throws IOException {
      TagWriter out = ctx.getWriter();
      if (value.lastAccessedTime != null) {
         out.writeInt64(1, value.lastAccessedTime.toEpochMilli());
      }
      if (value.maxInactiveInterval != null) {
         // getSeconds drops any fraction, so a timeout of 1.5 seconds is sent as 1.
         out.writeInt64(2, value.maxInactiveInterval.getSeconds());
      }
      for (String name : value.delta.keySet()) {
         writeNestedMessage(getAttributeDelegate(ctx), ctx, 3, SessionAttribute.of(name, value.delta.get(name)));
      }
   }

   private BaseMarshallerDelegate<SessionAttribute> getAttributeDelegate(OperationContext ctx) {
      if (attributeDelegate == null) {
         attributeDelegate = ctx.getSerializationContext().getMarshallerDelegate(SessionAttribute.class);
      }
      return attributeDelegate;
   }
}

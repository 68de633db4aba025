/*
 * Converts a Spring MapSession to and from protobuf tags. write sends the five scalar fields
 * through MapSessionProtoAdapter.write, then sends each attribute as a nested SessionAttribute
 * message. read decodes them in that same order and rebuilds the session with
 * MapSessionProtoAdapter.create. Both directions share one SessionAttribute delegate, which is
 * looked up from the context on first use and then cached.
 */
package org.infinispan.spring.common.session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.infinispan.protostream.BaseMarshallerDelegate;
import org.infinispan.protostream.GeneratedMarshallerBase;
import org.infinispan.protostream.ProtobufTagMarshaller;
import org.infinispan.protostream.TagReader;
import org.infinispan.spring.common.session.MapSessionProtoAdapter.SessionAttribute;
import org.springframework.session.MapSession;

public final class MapSessionProtoAdapter$___Marshaller_71442e7b0d28786c1f10a1743da12fcd08d64dc0b8a798e5658e855284c87eee extends GeneratedMarshallerBase implements ProtobufTagMarshaller<MapSession> {

   private BaseMarshallerDelegate<SessionAttribute> attributeDelegate;

   @Override
   public Class<MapSession> getJavaClass() {
      return MapSession.class;
   }

   @Override
   public String getTypeName() {
      return "org.infinispan.persistence.spring.session.MapSession";
   }

   @Override
   public MapSession read(ReadContext ctx) throws IOException {
      TagReader in = ctx.getReader();
      String id = null;
      String originalId = null;
      long creationTime = 0;
      long lastAccessedTime = 0;
      long maxInactiveSeconds = 0;
      List<SessionAttribute> attributes = new ArrayList<>();
      // Each tag is the field number times eight plus the wire type. So 10 and 18 are
      // length-delimited fields 1 and 2, 24, 32 and 40 are varint fields 3 to 5, and 50 is
      // length-delimited field 6. Fields are matched only in the ascending order write emits them,
      // and absent ones keep their null or zero defaults.
      int tag = readByteTag(in);

      if (tag == 10) {
         id = in.readString();
         tag = readByteTag(in);
      }

      if (tag == 18) {
         originalId = in.readString();
         tag = readByteTag(in);
      }

      if (tag == 24) {
         creationTime = in.readInt64();
         tag = readByteTag(in);
      }

      if (tag == 32) {
         lastAccessedTime = in.readInt64();
         tag = readByteTag(in);
      }

      if (tag == 40) {
         maxInactiveSeconds = in.readInt64();
         tag = readByteTag(in);
      }

      while (tag == 50) {
         // The length prefix bounds the reader to one attribute. Checking for tag 0 confirms the
         // nested message ended exactly there before the outer limit is restored.
         int oldLimit = in.pushLimit(in.readUInt32());
         attributes.add(readMessage(getAttributeDelegate(ctx), ctx));
         in.checkLastTagWas(0);
         in.popLimit(oldLimit);
         tag = readByteTag(in);
      }

      // Any tag left after the attributes is skipped, until the end of input or a field the reader
      // reports it cannot skip.
      while (tag != 0) {
         if (!in.skipField(tag)) break;
         tag = in.readTag();
      }

      return MapSessionProtoAdapter.create(id, originalId, creationTime, lastAccessedTime, maxInactiveSeconds, attributes);
   }

   @Override
   public void write(WriteContext ctx, MapSession value) throws IOException {
      MapSessionProtoAdapter.write(ctx.getWriter(), value);
      for (String name : value.getAttributeNames()) {
         writeNestedMessage(getAttributeDelegate(ctx), ctx, 6, SessionAttribute.of(name, value.getAttribute(name)));
      }
   }

   private BaseMarshallerDelegate<SessionAttribute> getAttributeDelegate(OperationContext ctx) {
      if (attributeDelegate == null) {
         attributeDelegate = ctx.getSerializationContext().getMarshallerDelegate(SessionAttribute.class);
      }
      return attributeDelegate;
   }
}

/*
 * Converts a Spring MapSession to and from protobuf tags. write sends fields 1 to 5 through
 * MapSessionProtoAdapter.write, then one nested SessionAttribute per attribute as field 6. read
 * collects the fields and rebuilds the session with MapSessionProtoAdapter.create. read accepts
 * fields in any order: a repeated scalar keeps its last value and each field 6 adds an attribute.
 */
package org.infinispan.spring.common.session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.infinispan.protostream.ProtobufTagMarshaller;
import org.infinispan.protostream.TagReader;
import org.infinispan.protostream.annotations.impl.GeneratedMarshallerBase;
import org.infinispan.protostream.impl.BaseMarshallerDelegate;
import org.infinispan.protostream.impl.SerializationContextImpl;
import org.infinispan.spring.common.session.MapSessionProtoAdapter.SessionAttribute;
import org.springframework.session.MapSession;

public final class MapSessionProtoAdapter$___Marshaller_71442e7b0d28786c1f10a1743da12fcd08d64dc0b8a798e5658e855284c87eee extends GeneratedMarshallerBase implements ProtobufTagMarshaller<MapSession> {

   private BaseMarshallerDelegate<SessionAttribute> attributeDelegate;

   public Class<MapSession> getJavaClass() {
      return MapSession.class;
   }

   public String getTypeName() {
      return "org.infinispan.persistence.spring.session.MapSession";
   }

   public MapSession read(ReadContext readContext) throws IOException {
      TagReader in = readContext.getReader();
      String id = null;
      String originalId = null;
      long creationTime = 0;
      long lastAccessedTime = 0;
      long maxInactiveSeconds = 0;
      List<SessionAttribute> attributes = new ArrayList<>();

      boolean done = false;
      while (!done) {
         // A tag is the field number times eight plus the wire type. So 10 and 18 are strings in
         // fields 1 and 2, 24 to 40 are varints in fields 3 to 5, and 50 is length-delimited field
         // 6. Tag 0 ends the input.
         final int tag = in.readTag();
         switch (tag) {
            // continue resumes the while loop rather than the switch, so each case reads one field
            // and goes back for the next tag.
            case 0: done = true; continue;
            case 10: id = in.readString(); continue;
            case 18: originalId = in.readString(); continue;
            case 24: creationTime = in.readInt64(); continue;
            case 32: lastAccessedTime = in.readInt64(); continue;
            case 40: maxInactiveSeconds = in.readInt64(); continue;
            case 50: {
               // The length prefix limits the reader to one attribute message, which is checked to
               // end at tag 0 before the outer limit returns.
               int oldLimit = in.pushLimit(in.readUInt32());
               attributes.add(readMessage(getAttributeDelegate(readContext), readContext));
               in.checkLastTagWas(0);
               in.popLimit(oldLimit);
               continue;
            }
            default: {
               // Unknown fields are skipped, and reading stops once the reader reports it cannot
               // skip one.
               if (!in.skipField(tag)) {
                  done = true;
               }
            }
         }
      }
      return MapSessionProtoAdapter.create(id, originalId, creationTime, lastAccessedTime, maxInactiveSeconds, attributes);
   }

   public void write(WriteContext writeContext, MapSession session) throws IOException {
      MapSessionProtoAdapter.write(writeContext.getWriter(), session);
      for (String name : session.getAttributeNames()) {
         writeNestedMessage(getAttributeDelegate(writeContext), writeContext, 6, SessionAttribute.of(name, session.getAttribute(name)));
      }
   }

   private BaseMarshallerDelegate<SessionAttribute> getAttributeDelegate(OperationContext ctx) {
      if (attributeDelegate == null) {
         attributeDelegate = ((SerializationContextImpl) ctx.getSerializationContext()).getMarshallerDelegate(SessionAttribute.class);
      }
      return attributeDelegate;
   }
}

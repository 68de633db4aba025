/*
 * Converts MapSessionProtoAdapter.SessionAttribute values to and from the protobuf message
 * org.infinispan.persistence.spring.session.SessionAttribute. Its fields are 1, a string name; 2,
 * a nested WrappedMessage; and 3, raw bytes. write emits only the non-null fields. read expects
 * the fields in ascending order and leaves missing ones null. The WrappedMessage delegate is
 * looked up from the serialization context on first use by either method and then cached in a
 * field.
 */
package org.infinispan.spring.common.session;

import java.io.IOException;

import org.infinispan.protostream.BaseMarshallerDelegate;
import org.infinispan.protostream.GeneratedMarshallerBase;
import org.infinispan.protostream.ProtobufTagMarshaller;
import org.infinispan.protostream.TagReader;
import org.infinispan.protostream.TagWriter;
import org.infinispan.protostream.WrappedMessage;

public final class SessionAttribute$___Marshaller_5dcef48338013ff033aa3ebdfe72b959048a23f1ab1b4e671508996ffee0358b extends GeneratedMarshallerBase implements ProtobufTagMarshaller<MapSessionProtoAdapter.SessionAttribute> {

   private BaseMarshallerDelegate wrappedMessageDelegate;

   @Override
   public Class<MapSessionProtoAdapter.SessionAttribute> getJavaClass() {
      return MapSessionProtoAdapter.SessionAttribute.class;
   }

   @Override
   public String getTypeName() {
      return "org.infinispan.persistence.spring.session.SessionAttribute";
   }

   @Override
   public MapSessionProtoAdapter.SessionAttribute read(ReadContext ctx) throws IOException {
      TagReader in = ctx.getReader();
      String name = null;
      WrappedMessage wrappedMessage = null;
      byte[] serializedBytes = null;
      // Each tag is the field number times 8 plus wire type 2 (length-delimited), so 10, 18 and 26
      // are fields 1, 2 and 3; a tag of 0 means the input has ended.
      int tag = readByteTag(in);

      if (tag == 10) {
         name = in.readString();
         tag = readByteTag(in);
      }

      if (tag == 18) {
         if (wrappedMessageDelegate == null) {
            wrappedMessageDelegate = ctx.getSerializationContext().getMarshallerDelegate(WrappedMessage.class);
         }
         // The nested message is length-prefixed. Pushing a limit of that length stops the nested
         // read from consuming later fields, and the old limit is restored afterwards.
         int length = in.readUInt32();
         int oldLimit = in.pushLimit(length);
         wrappedMessage = (WrappedMessage) readMessage(wrappedMessageDelegate, ctx);
         // The nested message must end exactly at the pushed limit.
         in.checkLastTagWas(0);
         in.popLimit(oldLimit);
         tag = readByteTag(in);
      }

      if (tag == 26) {
         serializedBytes = in.readByteArray();
         tag = readByteTag(in);
      }

      // Any remaining tag is skipped, whether it belongs to an unknown field or to a known field
      // that arrived out of order; the loop stops when skipField returns false.
      while (tag != 0) {
         if (!in.skipField(tag)) break;
         tag = in.readTag();
      }

      // Fields absent from the input stay null.
      return new MapSessionProtoAdapter.SessionAttribute(name, wrappedMessage, serializedBytes);
   }

   @Override
   public void write(WriteContext ctx, MapSessionProtoAdapter.SessionAttribute value) throws IOException {
      TagWriter out = ctx.getWriter();
      String name = value.getName();
      // Null fields are omitted from the output, and read turns an omitted field back into null.
      if (name != null) {
         out.writeString(1, name);
      }

      WrappedMessage wrappedMessage = value.getWrappedMessage();
      if (wrappedMessage != null) {
         if (wrappedMessageDelegate == null) {
            wrappedMessageDelegate = ctx.getSerializationContext().getMarshallerDelegate(WrappedMessage.class);
         }
         writeNestedMessage(wrappedMessageDelegate, ctx, 2, wrappedMessage);
      }

      byte[] serializedBytes = value.getSerializedBytes();
      if (serializedBytes != null) {
         out.writeBytes(3, serializedBytes);
      }
   }
}

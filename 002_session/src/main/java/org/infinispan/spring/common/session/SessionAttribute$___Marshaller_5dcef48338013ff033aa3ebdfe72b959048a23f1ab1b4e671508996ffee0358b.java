/*
 * Converts MapSessionProtoAdapter.SessionAttribute to and from Protobuf fields: the name is field
 * 1, a nested WrappedMessage is field 2, and raw bytes are field 3. Null members are not written.
 * On read, each absent field stays null. read and write share one cached WrappedMessage delegate.
 */
package org.infinispan.spring.common.session;

import java.io.IOException;

import org.infinispan.protostream.ProtobufTagMarshaller;
import org.infinispan.protostream.TagReader;
import org.infinispan.protostream.TagWriter;
import org.infinispan.protostream.WrappedMessage;
import org.infinispan.protostream.annotations.impl.GeneratedMarshallerBase;
import org.infinispan.protostream.impl.BaseMarshallerDelegate;
import org.infinispan.protostream.impl.SerializationContextImpl;

public final class SessionAttribute$___Marshaller_5dcef48338013ff033aa3ebdfe72b959048a23f1ab1b4e671508996ffee0358b extends GeneratedMarshallerBase implements ProtobufTagMarshaller<MapSessionProtoAdapter.SessionAttribute> {

	/**
	 * Null until a nested field is first read or written, then taken from the serialization
	 * context and reused.
	 */
	private BaseMarshallerDelegate messageDelegate;

   public Class<MapSessionProtoAdapter.SessionAttribute> getJavaClass() {
      return MapSessionProtoAdapter.SessionAttribute.class;
   }

   public String getTypeName() {
      return "org.infinispan.persistence.spring.session.SessionAttribute";
   }

   public MapSessionProtoAdapter.SessionAttribute read(ReadContext readContext) throws IOException {
      TagReader in = readContext.getReader();
      String name = null;
      WrappedMessage wrappedMessage = null;
      byte[] serializedBytes = null;

      boolean done = false;
      while (!done) {
         // Each tag is the field number shifted left by three bits, plus the wire type;
         // length-delimited is type 2, so field 1 gives 10, field 2 gives 18 and field 3 gives 26.
         final int tag = in.readTag();
         switch (tag) {
            // Tag 0 marks the end of the input, or the end of the current nested limit.
            case 0: done = true; continue;
            case 10: name = in.readString(); continue;
            case 18: {
   						if (messageDelegate == null) {
								messageDelegate = ((SerializationContextImpl) readContext.getSerializationContext()).getMarshallerDelegate(WrappedMessage.class);
								}
               final int length = in.readUInt32();
               // Restricts the reader to the nested message's length. checkLastTagWas(0) then
               // confirms the nested read stopped at that limit, and popLimit restores the outer
               // bound.
               int oldLimit = in.pushLimit(length);
               wrappedMessage = (WrappedMessage) readMessage(messageDelegate, readContext);
               in.checkLastTagWas(0);
               in.popLimit(oldLimit);
               continue;
            }
            case 26: serializedBytes = in.readByteArray(); continue;
            default: {
               // Unknown fields are skipped; if skipField returns false, reading stops and keeps
               // the fields read so far.
               if (!in.skipField(tag)) {
                  done = true;
               }
            }
         }
      }
      return new MapSessionProtoAdapter.SessionAttribute(name, wrappedMessage, serializedBytes);
   }

   public void write(WriteContext writeContext, MapSessionProtoAdapter.SessionAttribute attribute) throws IOException {
      TagWriter out = writeContext.getWriter();
      String name = attribute.getName();
      if (name != null) {
         out.writeString(1, name);
      }
      WrappedMessage wrappedMessage = attribute.getWrappedMessage();
      if (wrappedMessage != null) {

         if (messageDelegate == null) {
				messageDelegate = ((SerializationContextImpl) writeContext.getSerializationContext()).getMarshallerDelegate(WrappedMessage.class);
				}

         // Writes field 2 with a length prefix, which is the form case 18 reads back.
         writeNestedMessage(messageDelegate, writeContext, 2, wrappedMessage);
      }
       byte[] serializedBytes = attribute.getSerializedBytes();
       if (serializedBytes != null) {
           out.writeBytes(3, serializedBytes);
       }
   }


}

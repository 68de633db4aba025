/*
 * Supplies a ProtoStream serialization context with one Protobuf schema, read as text from a
 * classpath resource and registered under the name from getProtoFileName, plus two marshallers for
 * the session types.
 */
package org.infinispan.spring.common.session;

import java.io.Reader;

import org.infinispan.protostream.FileDescriptorSource;
import org.infinispan.protostream.GeneratedSchema;
import org.infinispan.protostream.SerializationContext;
import org.infinispan.protostream.impl.ResourceUtils;

public class PersistenceContextInitializerImpl implements PersistenceContextInitializer, GeneratedSchema {

   @Override
	public String getProtoFileName() {
      return "persistence.spring5.session.proto";
   }

   @Override
	public String getProtoFile() {
      // Reads the same resource path as getProtoFileReader, so both return the same schema text.
      return ResourceUtils.getResourceAsString(getClass(), "/proto/generated/persistence.spring5.session.proto");
   }

   @Override
	public Reader getProtoFileReader() {
      return ResourceUtils.getResourceAsReader(getClass(), "/proto/generated/persistence.spring5.session.proto");
   }

   @Override
	public void registerSchema(SerializationContext serCtx) {
      // Pairs the schema text with getProtoFileName, so the context registers it under that file
      // name.
      serCtx.registerProtoFiles(FileDescriptorSource.fromString(getProtoFileName(), getProtoFile()));
   }

   @Override
	public void registerMarshallers(SerializationContext serCtx) {
      serCtx.registerMarshaller(new SessionAttribute$___Marshaller_5dcef48338013ff033aa3ebdfe72b959048a23f1ab1b4e671508996ffee0358b());
      serCtx.registerMarshaller(new MapSessionProtoAdapter$___Marshaller_71442e7b0d28786c1f10a1743da12fcd08d64dc0b8a798e5658e855284c87eee());
   }
}

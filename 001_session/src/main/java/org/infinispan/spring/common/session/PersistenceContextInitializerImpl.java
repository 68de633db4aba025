/*
 * Supplies the protobuf schema for Spring session persistence and registers it in a
 * SerializationContext, along with marshallers for session attributes, map sessions and session
 * update remapping functions. The schema text is loaded from a classpath resource. Schema
 * registration and marshaller registration are separate calls. The marshallers report type names
 * that this schema defines.
 */
package org.infinispan.spring.common.session;

import java.io.Reader;

import org.infinispan.protostream.FileDescriptorSource;
import org.infinispan.protostream.GeneratedSchema;
import org.infinispan.protostream.ResourceUtils;
import org.infinispan.protostream.SerializationContext;

public class PersistenceContextInitializerImpl implements PersistenceContextInitializer, GeneratedSchema {

   @Override
   public String getProtoFileName() {
   	// This name is also the name under which registerSchema registers the descriptor, so it has to
   	// match the resource file name used below.
   	return "persistence.spring6.session.proto";
   }

   @Override
   public String getProtoFile() {
      return ResourceUtils.getResourceAsString(getClass(), "/org/infinispan/spring/common/persistence.spring6.session.proto");
   }

   @Override
   public Reader getProtoFileReader() {
   	return ResourceUtils.getResourceAsReader(getClass(), "/org/infinispan/spring/common/persistence.spring6.session.proto");
   }

   @Override
   public void registerSchema(SerializationContext serCtx) {
      // The descriptor source is built from getProtoFile, so each call reads the classpath
      // resource again.
      serCtx.registerProtoFiles(FileDescriptorSource.fromString(getProtoFileName(), getProtoFile()));
   }

   @Override
   public void registerMarshallers(SerializationContext serCtx) {
      // One marshaller is registered for each of the three Java types: session attribute, map
      // session and remapping function.
      serCtx.registerMarshaller(new SessionAttribute$___Marshaller_5dcef48338013ff033aa3ebdfe72b959048a23f1ab1b4e671508996ffee0358b());

      serCtx.registerMarshaller(new MapSessionProtoAdapter$___Marshaller_71442e7b0d28786c1f10a1743da12fcd08d64dc0b8a798e5658e855284c87eee());

      serCtx.registerMarshaller(new SessionUpdateRemappingFunctionProtoAdapter$___Marshaller_9c0544bb624c0af23e5a5e11e8120017e963b2cee452968f8524051818abdb2b());
   }
}

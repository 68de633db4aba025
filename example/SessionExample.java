/*
 * Builds a session from key=value arguments, round-trips it through wrapped protobuf bytes, and
 * prints the decoded id, the byte count and each attribute.
 */
import org.infinispan.protostream.ProtobufUtil;
import org.infinispan.spring.common.session.PersistenceContextInitializerImpl;
import org.springframework.session.MapSession;

public class SessionExample {
   public static void main(String[] args) throws Exception {
      var ctx = ProtobufUtil.newSerializationContext();
      var initializer = new PersistenceContextInitializerImpl();
      initializer.registerSchema(ctx);
      initializer.registerMarshallers(ctx);
      MapSession session = new MapSession();
      for (String arg : args) {
         // Splitting at most once keeps any later '=' in the value, so "a=b=c" sets a to "b=c". An
         // argument without '=' has no pair[1] and throws.
         String[] pair = arg.split("=", 2);
         session.setAttribute(pair[0], pair[1]);
      }
      byte[] bytes = ProtobufUtil.toWrappedByteArray(ctx, session);
      MapSession read = ProtobufUtil.fromWrappedByteArray(ctx, bytes);
      System.out.println(initializer.getProtoFileName() + ": session " + read.getId() + ", " + bytes.length + " bytes");
      for (String name : read.getAttributeNames()) {
         System.out.println(name + "=" + read.getAttribute(name));
      }
   }
}

/*
 * Extends ProtoStream's SerializationContextInitializer without adding any members.
 */
package org.infinispan.spring.common.session;

import org.infinispan.protostream.SerializationContextInitializer;

public interface PersistenceContextInitializer extends SerializationContextInitializer {
}

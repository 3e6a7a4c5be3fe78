// Stand-in for the IM SDK's content annotation: the message type that a content class encodes to,
// and how it is stored.
package cn.wildfirechat.message.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentTag {
    int type();

    PersistFlag flag();
}

// Stand-in for the RongCloud IM SDK's AnnotationNotFoundException: thrown by
// RongIMClient.registerMessageType for a message class the IM service can't read back, here one
// without a public constructor taking its encoded bytes.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

    public AnnotationNotFoundException(String message) {
        super(message);
    }
}

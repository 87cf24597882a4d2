// Stand-in for the RongCloud IM SDK's MessageContent: the body of an IM message. Every kind of
// body encodes itself to bytes for the in-process IM server (InProcessImServer); a kind that can
// be received also has a public constructor taking those bytes, and is registered by name with
// RongIMClient.registerMessageType (the built-in kinds are registered from the start).
package io.rong.imlib.model;

public abstract class MessageContent {

    /**
     * The bytes the server carries for this body; the byte[] constructor of the same class reads
     * them back.
     */
    public abstract byte[] encode();
}

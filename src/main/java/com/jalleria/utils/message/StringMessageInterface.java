/*
 * Declares no members of its own, only extending MessageInterface under a separate type.
 */
package com.jalleria.utils.message;

public interface StringMessageInterface extends MessageInterface {

}

/*
 * Two views of one message; implementations decide how text becomes bytes.
 */
package com.jalleria.utils.message;

/**
 * A message that can be read as text or as bytes.
 */
public interface MessageInterface {
	String toString();

	byte[] toBytes();
}

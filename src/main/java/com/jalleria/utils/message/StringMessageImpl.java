/*
 * Holds one string message; toString returns it, and toBytes encodes it in the platform default
 * charset.
 */
package com.jalleria.utils.message;

public class StringMessageImpl implements StringMessageInterface {
	protected String message="";
	public StringMessageImpl(String msg)
	{
		message=msg;
	}
	@Override
	public String toString()
	{
		return message;
	}
	public byte[] toBytes()
	{
		return message.getBytes();
	}

}

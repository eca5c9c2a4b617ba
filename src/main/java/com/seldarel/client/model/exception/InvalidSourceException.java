/*
 * Checked exception type carrying no message or state of its own.
 */
package com.seldarel.client.model.exception;

public class InvalidSourceException extends Exception
{
	private static final long serialVersionUID = 1L;
}

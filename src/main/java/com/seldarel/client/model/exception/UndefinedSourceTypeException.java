/*
 * Checked exception thrown from the default branch of getModel's source-type switch.
 */
package com.seldarel.client.model.exception;

public class UndefinedSourceTypeException extends Exception
{
	private static final long serialVersionUID = 1L;
}

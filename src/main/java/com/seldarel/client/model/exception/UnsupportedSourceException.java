/*
 * Checked exception with a fixed message, thrown from the buildFromJson methods of the
 * GarremexCarrier and GarremexCarrierList builders.
 */
package com.seldarel.client.model.exception;

public class UnsupportedSourceException extends Exception
{
	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage()
	{
		return "ERROR: There's no support for the selected source type.";
	}
}

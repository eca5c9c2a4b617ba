package com.Garremex.App.util;

import android.view.Display;

/**
 * Constants must stay in ascending width order, because getLowerSize, getHigherSize and the search
 * in getAdSizeFor rely on declaration order.
 */
public enum AudioAdSize {

	SIZE_160_160( 1, 160, 160 ),
	SIZE_300_300( 2, 300, 300 ),
	SIZE_600_600( 3, 600, 600 ),
	SIZE_760_760( 4, 760, 760 );


	public final int	id;

	public int			width;
	private int			heigth;

	AudioAdSize( int id, int width, int heigth ) {
		this.id = id;
		this.width = width;
		this.heigth = heigth;
	}

	public static AudioAdSize getLowerSize() {
		return values()[0];
	}

	public static AudioAdSize getHigherSize() {
		return values()[AudioAdSize.values().length - 1];
	}

	public static AudioAdSize getAdSizeFor( Display display ) {
		int width = display.getWidth();

		// Si el ancho es menor a la dimension mas chica los calculos se terminan
		if ( width <= getLowerSize().width ) {
			return getLowerSize();
		}

		// Si el ancho es igual o mayor a la dimension mas grande, se retorna
		// la maxima
		if ( width >= getHigherSize().width ) {
			return getHigherSize();
		}

		// Busco la mayor dimension cuyo ancho no supere al ancho dado
		AudioAdSize result = getLowerSize();
		boolean exactMatch = false;
		// Keeps the widest size not wider than the screen. For example, a width of 500 gives
		// SIZE_300_300, and a width of 300 is an exact match.
		for ( AudioAdSize size : AudioAdSize.values() ) {
			if ( width < size.width ) {
				break;
			}
			exactMatch = width == size.width;
			result = size;
		}

		if ( !exactMatch && result.ordinal() < getHigherSize().ordinal() ) {
			result = getBestHeightMatchingFor( result, values()[result.ordinal() + 1] );
		}

		return result;
	}

	/**
	 * Returns size2 only when both widths are equal and size2 is at least as tall; otherwise
	 * returns size1.
	 */
	private static AudioAdSize getBestHeightMatchingFor( AudioAdSize size1, AudioAdSize size2 ) {
		AudioAdSize result = size1;

		// Chequeo que ambos tengan el mismo ancho
		// Chequeo que el alto del segundo sea mayor o igual al primero
		if ( size1.width >= size2.width && size1.width <= size2.width && size2.heigth >= size1.heigth ) {
			result = size2;
		}

		return result;
	}

}

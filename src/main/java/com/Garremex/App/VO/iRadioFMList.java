package com.Garremex.App.VO;

import java.util.ArrayList;

/**
 * The stations, channels and artists that one list of the app shows.
 */
public class iRadioFMList extends ArrayList<iRadioFMStation> {

	private static final long serialVersionUID = 1L;
}

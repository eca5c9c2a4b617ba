package com.seldarel.client.model;

public final class R {
	
	private R() {}
}

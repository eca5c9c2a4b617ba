package com.seldarel.client.apicalls;

public final class R {
	private R(){}
}

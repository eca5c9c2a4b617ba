package com.seldarel.client.apicalls;

/**
 * Maps the numeric status codes the server returns to constants. Declaration order does not matter
 * for lookup, but each code should appear only once.
 */
public enum ErrorPool {
	// 200 success
	SUCCESS(200),
	// 210 renewal of subscription canceled
	RENEWAL_CANCELED(210),
	// 250 operation failed
	FAILURE(250),
	// 501 billing error
	BILLING_ERROR(501),
	// 502 billing error, not created, downgraded
	BILLING_ERROR_OTHER_SUB(502),
	// 510 error when streaming due to DMCA
	DMCA_ERROR(510),
	// 520 invalid msisdn
	INVALID_LOGIN(520),
	// 521 invalid msisdn, player allowed
	INVALID_LOGIN_NO_MUSIC(521),
	// 522 failed password check
	INVALID_PASSWORD(522),
	// 523 corresponding carrier could not be found
	INVALID_CARRIER(523),
	// 530 corresponding channel could not be found
	INVALID_CHANNEL(530),
	// 550 corresponding genre could not be found
	INVALID_GENRE(550),
	// 560 corresponding track couldn't be found
	INVALID_TRACK(560),
	// 570 Not logged in. Login needed
	NOT_LOGGED_IN(570),
	// 404 invalid action
	INVALID_ACTION(404),
	// 410 invalid request
	INVALID_REQUEST(410),
	// 420 invalid parameter
	INVALID_PARAMETER(420),
	// 425 invalid username (instead of MSISDN)
	INVALID_USERNAME(425),
	// 445 invalid carrier phone number
	INVALID_CARRIER_PHONE_NUMBER(445),
	// 580 not enough music in the database
	NOT_ENOUGH_MUSIC_ERROR(580),
	// 430 function not available for this carrier (can support other carriers, and other functions)
	FUNCTION_NOT_AVAILABLE_FOR_CARRIER(430),
	// 435 function not available for this username / full MSISDN
	FUNCTION_NOT_AVAILABLE_FOR_ACCOUNT(435),
	// 205 carrier changed, number exists on different carrier
	NUMBER_CHANGED_TO_EXISTING_ACCOUNT(205),
	// 230 song successfully forwarded
	SONG_FORWARDED_TO_USER(230),
	// 240 email forwarding failed
	SONG_FORWARDED_TO_NON_USER(240),
	// 440 promo number not available for user
	PROMO_NOT_AVAILABLE_FOR_USER(440),
	//666 logged in to other location
    LOGGED_IN_AT_OTHER_LOCATION(666),
    // 241 username not available
    USERNAME_NOT_AVAILABLE(241),
    // 503 custom playlist limit reached
    CUSTOM_PLAYLISTS_LIMIT_REACHED(503),
	// custom error codes
	UNKNOWN_ERROR(1000);

	private int statusCode;
	
	private ErrorPool(int statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * Scans every constant and does not stop early, so if two constants shared a code the last one
	 * declared would win. Never returns null: an unlisted code such as 999 becomes UNKNOWN_ERROR,
	 * and so does 1000.
	 */
	public static ErrorPool getStatusCode(int statusCode){
		ErrorPool code = null;
		for (ErrorPool e : ErrorPool.values()){
			if (e.statusCode == statusCode) code = e;
		}
		if (code==null) code = UNKNOWN_ERROR;
		return code;
	}
}

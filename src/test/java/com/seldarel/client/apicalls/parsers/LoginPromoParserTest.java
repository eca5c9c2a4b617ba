/*
 * Logs in by e-mail through LoginPromoParser, first with a wrong password and then with the right
 * one. The class setup starts stubs/server and selects the PROD server URL once for both calls.
 * The right password's reply goes through the Garremex model factory into a GarremexLogin, and the
 * test checks its profile, session and carrier.
 */
package com.seldarel.client.apicalls.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.Garremex.App.activities.LoginActivity;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.SMIServiceConfig;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexLogin;

import stubserver.StubServer;

/** E-mail login over HTTPS against stubs/server, whose users file holds demo@radio.example / demo1234. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // IRadioApplication is not in the build yet
public class LoginPromoParserTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		SMIServiceConfig.setServerUrl(SMIServiceConfig.GarremexServer.PROD);
	}

	@Test
	public void emailLoginOpensASessionOnlyWithTheRightPassword() throws Exception {
		// The password is one character off, so the reply's status code maps to INVALID_PASSWORD.
		assertEquals(ErrorPool.INVALID_PASSWORD, ErrorPool.getStatusCode(emailLogin("demo1235").parse().getStatusCode()));

		GarremexResponse response = emailLogin("demo1234").parse();
		// The factory reads the reply's XML into a GarremexLogin; the cast holds only for the
		// GARREMEX_LOGIN key.
		GarremexLogin login = (GarremexLogin) new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory()
				.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_LOGIN, response.getResponse(), ModelFactory.SourceType.XML);

		assertFalse(response.isError());
		assertEquals("demo@radio.example", login.getUserProfile().getEmail());
		// The session opened by the stub is 16 characters long.
		assertEquals(16, login.getSession().length());
		assertEquals("x-msisdn", login.getCarrier().getHeaderName());
	}

	/** As IRadioMusicService.doLoginPromo builds it for stored e-mail credentials. */
	private static LoginPromoParser emailLogin(String password) {
		// The arguments are positional: only the password varies, and the e-mail is the stub
		// user's.
		return new LoginPromoParser(LoginActivity.LoginType.EMAIL.getValue(), password, "demo@radio.example", 1, "device", "model",
				"maker", "1.0", true, "android", "15", "tags", "host", "product", "user", "source", 154, true, null, false, "", "",
				"", "Mexico City", "MX", "");
	}
}

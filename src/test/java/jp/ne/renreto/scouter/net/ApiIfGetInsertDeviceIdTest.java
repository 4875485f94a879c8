/*
 * Tests the GET request path of ApiIfGetInsertDeviceId and its base ApiBase against a local HTTP
 * server from Host.serve, which answers with a fixed status and body and records each request path
 * and query into the given list. Each test points the public mURL field at that server and stops
 * the server in finally, so a failing assertion does not leave a port bound. Robolectric provides
 * the application context the API constructor needs.
 */
package jp.ne.renreto.scouter.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.ne.renreto.scouter.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiIfGetInsertDeviceIdTest {
	/**
	 * A LinkedHashMap keeps insertion order, so the query reads device_id then os as asserted
	 * below, and the space in "abc 1" must be form-encoded as a plus sign.
	 */
	private static ApiIfGetInsertDeviceId.ApiParam param() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("device_id", "abc 1");
		params.put("os", "android");
		return new ApiIfGetInsertDeviceId.ApiParam(params);
	}

	@Test
	public void sendsTheParamsAsTheQueryAndSucceedsOnA2xxPage() throws Exception {
		List<String> requests = new ArrayList<String>();
		HttpServer server = Host.serve(200, "OK", requests);
		try {
			ApiIfGetInsertDeviceId api = new ApiIfGetInsertDeviceId(RuntimeEnvironment.getApplication());
			api.mURL = Host.url(server, "/insert.php");
			assertTrue(api.requestGet(param()));
			assertTrue(api.isSuccess());
			// Only the first recorded request is checked, so this also proves the parameters go in
			// the query string, not a body.
			assertEquals("/insert.php?device_id=abc+1&os=android", requests.get(0));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void jsonAndStringResponsesAreReadAndParsed() throws Exception {
		HttpServer server = Host.serve(200, "{\"status\":\"200\"}", new ArrayList<String>());
		try {
			// Both response types must pass the same raw body text to parseResp, so one expected
			// string serves both runs.
			for (final ApiBase.RESP_TYPE type : new ApiBase.RESP_TYPE[] {ApiBase.RESP_TYPE.TYPE_JSON, ApiBase.RESP_TYPE.TYPE_STRING}) {
				final List<String> parsed = new ArrayList<String>();
				ApiBase api = new ApiBase() {
					{
						mURL = Host.url(server, "/api");
						mRespType = type;
					}

					@Override
					protected boolean parseResp(String respStr) {
						parsed.add(respStr);
						return true;
					}
				};
				// A null parameter object still gives a successful request with no query.
				assertTrue(api.requestGet(null));
				assertEquals("{\"status\":\"200\"}", parsed.get(0));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void errorPageAndUnreachableHostFail() throws Exception {
		HttpServer server = Host.serve(500, "error", new ArrayList<String>());
		ApiIfGetInsertDeviceId api = new ApiIfGetInsertDeviceId(RuntimeEnvironment.getApplication());
		try {
			api.mURL = Host.url(server, "/insert.php");
			assertFalse(api.requestGet(param()));
			// A 500 reply fails the request without counting as a timeout.
			assertFalse(api.mTimeOutStatus);
		} finally {
			server.stop(0);
		}

		// 登録先に届かない (テストの JVM は名前解決をしない)
		api = new ApiIfGetInsertDeviceId(RuntimeEnvironment.getApplication());
		// Here the API keeps its default mURL, and a failed connection is reported as a timeout,
		// unlike the 500 case above.
		assertFalse(api.requestGet(param()));
		assertTrue(api.mTimeOutStatus);
	}
}

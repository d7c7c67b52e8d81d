/*
 * Calls the GET helper against the live site. The body goes to onSuccess, or an HTTP error message
 * and status go to onError. Callbacks arrive asynchronously, so waitFor polls the shared result.
 * It also checks BOM stripping in inputStreamToString, which statuses isStatusGood accepts, and
 * how setArguments form-encodes parameters.
 */
package dorrovio.android.libgdx.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import bramevel.cards.AppTest;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;

public class HttpRequestHelperTest extends AppTest {

	@Test
	public void getReadsTheServersAnswer() throws Exception {
		AtomicReference<String> answer = new AtomicReference<>();
		HashMap<String, String> params = new HashMap<>();
		params.put("package", "bramevel.cards");
		// The params are sent as the query; the answer is expected to include this package's info.
		HttpRequestHelper.GETAndGetResponseToString(Url.DRGAMES_WEBSITE(true) + "apps/tools/infos/getAppInfos.php", params, new ListenerHttpStringResult() {
			public void onSuccess(String result) { answer.set(result); }
			public void onError(String error, int statusCode) { answer.set("error " + error + " " + statusCode); }
		});
		waitFor(() -> answer.get() != null);
		assertTrue(answer.get(), answer.get().contains("\"package\":\"bramevel.cards\",\"versionCode\":\"1\""));
		// A leading U+FEFF byte order mark is dropped from the result.
		assertEquals("[]", HttpRequestHelper.inputStreamToString(new ByteArrayInputStream("\ufeff[]".getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void missingPageGivesItsHttpErrorAndAnEmptyUrlNoRequest() throws Exception {
		// Synchronized, because callbacks may add from another thread while waitFor reads the
		// list.
		List<String> answers = Collections.synchronizedList(new ArrayList<>());
		ListenerHttpStringResult listener = new ListenerHttpStringResult() {
			public void onSuccess(String result) { answers.add(result); }
			public void onError(String error, int statusCode) { answers.add(error + " " + statusCode); }
		};
		// An empty URL makes no request and no callback, so only the 404 answer arrives.
		HttpRequestHelper.GETAndGetResponseToString("", null, listener);
		HttpRequestHelper.GETAndGetResponseToString(Url.DRGAMES_WEBSITE(true) + "apps/tools/missing.php", null, listener);
		waitFor(() -> !answers.isEmpty());
		// The message is "Http error : " and the code; the same code is also passed as statusCode.
		assertEquals(Arrays.asList("Http error : 404 404"), answers);
		// 204 counts as good, while a redirect (301) and 0 do not.
		assertTrue(HttpRequestHelper.isStatusGood(204));
		assertFalse(HttpRequestHelper.isStatusGood(301) || HttpRequestHelper.isStatusGood(0));
		HashMap<String, String> params = new HashMap<>();
		params.put("name", "Zoé & Bob");
		params.put("nickname", null);
		// UTF-8 form encoding turns é into %C3%A9, a space into + and & into %26. Each pair ends
		// with &, and the null-valued parameter is left out.
		assertEquals("name=Zo%C3%A9+%26+Bob&", HttpRequestHelper.setArguments(params).toString());
	}
}

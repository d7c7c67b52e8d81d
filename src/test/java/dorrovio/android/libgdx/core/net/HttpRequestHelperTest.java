package dorrovio.android.libgdx.core.net;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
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
		HttpRequestHelper.GETAndGetResponseToString(Url.DRGAMES_WEBSITE(true) + "apps/tools/infos/getAppInfos.php", params, new ListenerHttpStringResult() {
			public void onSuccess(String result) { answer.set(result); }
			public void onError(String error, int statusCode) { answer.set("error " + error + " " + statusCode); }
		});
		waitFor(() -> answer.get() != null);
		assertTrue(answer.get(), answer.get().contains("\"package\":\"bramevel.cards\",\"versionCode\":\"1\""));
	}
}

/*
 * Can install a process-wide hostname verifier that accepts every host, depending on flags in Url.
 */
package dorrovio.android.libgdx.core.net;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.utils.MyLog;

public class SSL
{

	public static void ignoreAllHostnamesCertificates()
	{
		MyLog.debug("=========== SSL IGNORE CERTIFICAT");

		// Replaces the default for all HttpsURLConnections opened later; nothing here restores the
		// previous verifier.
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session)
			{
				Log.i("RestUtilImpl", "Approving certificate for " + hostname);
				return true;
			}
		});

	}

	public static void ignoreCertificatIfIgnoreIsActivate(String urlString)
	{

		// Ignore certificates only when configured to.
		if (Url.SSL_IGNORE_ALL_CERTIFICATES)
		{
			SSL.ignoreAllHostnamesCertificates();
		}
		else if (Url.IGNORE_CERTIFICATE_DRGAMES_SSL
				&& (urlString.contains("://studio-one.example") || urlString.contains("://studio-two.example")))
		{
			// Reached only when the global flag is off and the URL names one of the two listed
			// hosts right after ://.
			SSL.ignoreAllHostnamesCertificates();

		}
	}

}

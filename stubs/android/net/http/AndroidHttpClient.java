// Stand-in for android.net.http.AndroidHttpClient, which SDK 35 no longer has: the same calls,
// handed on to Apache httpclient 4.5.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * An HTTP client with a fixed user agent and connect/read timeouts. Close it when done.
 * <p>
 * Plain http only (the app's server is on the loopback): httpclient's TLS socket factory needs
 * hostname verifiers that android-all holds in an older form, and fails to load beside it.
 */
public final class AndroidHttpClient {

	/** Timeout for connecting and for each read, in milliseconds. */
	private static final int TIMEOUT = 60 * 1000;

	private final CloseableHttpClient delegate;

	private AndroidHttpClient(CloseableHttpClient delegate) {
		this.delegate = delegate;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setConnectionRequestTimeout(TIMEOUT).setSocketTimeout(TIMEOUT)
				.setRedirectsEnabled(false).build();
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		return new AndroidHttpClient(HttpClients.custom().setUserAgent(userAgent)
				.setConnectionManager(connections).setDefaultRequestConfig(config).build());
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		try {
			delegate.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

package stubs.server;

import java.io.File;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Registered in surefire: runs the games-site stand-in (StubServer) for the whole test run, in a
 * JVM of its own, since Robolectric's security provider is no server's.
 */
public class StubServerListener extends RunListener {

	private Process server;

	@Override
	public void testRunStarted(Description description) throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "stubs.server.StubServer")
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket(StubServer.HOST, StubServer.PORT)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	@Override
	public void testRunFinished(Result result) throws Exception {
		server.destroy();
		server.waitFor();
	}
}

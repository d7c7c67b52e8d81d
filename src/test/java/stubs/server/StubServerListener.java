package stubs.server;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Registered in surefire: runs the games-site stand-in (StubServer) for the whole test run.
 */
public class StubServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.start();
	}

	@Override
	public void testRunFinished(Result result) throws Exception {
		StubServer.stop();
	}
}

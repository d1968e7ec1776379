package com.garlabex.sondict;

import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.server.AppServer;

import org.junit.rules.ExternalResource;

import java.net.URI;

/** Starts stubs/server, with fresh data, on the port of the app's base address for a test class, and stops it after. */
public class ServerRule extends ExternalResource {

	private AppServer server;

	@Override
	protected void before() throws Throwable {
		server = AppServer.start(URI.create(Constant.BASE_URL).getPort());
	}

	@Override
	protected void after() {
		server.stop();
	}
}

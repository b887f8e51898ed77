package com.sist.ProductQRCode;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/** The back end's stand-in on the sample data, started for each test, with the app's setting pointed at it. */
final class BackEnd extends ExternalResource {
    StubServer server;

    @Override
    protected void before() {
        AppConfig.serverHost = StubServer.start("stubs/server/data/sample.json", 0);
        server = StubServer.at(AppConfig.serverHost);
    }

    @Override
    protected void after() {
        server.stop();
    }
}

/*
 * Holds one process-wide ServerConfig, created when the class loads; CommonParams reads siteId
 * from it.
 */
package com.solmelio.gansu.dao.config;

public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private final ServerConfig serverConfig = new ServerConfig();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }
}

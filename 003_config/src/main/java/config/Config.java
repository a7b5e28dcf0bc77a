/*
 * Loads config.properties from the class path once, on the first synchronized getInstance call,
 * and answers every later key lookup from it.
 */
package config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The settings read from config.properties on the class path.
 */
public class Config {

	private static Config instance;

	private final Properties properties = new Properties();

	private Config() {
		try (InputStream in = Config.class.getClassLoader().getResourceAsStream("config.properties")) {
			// A missing file gives a null stream, so load throws NullPointerException, not the
			// UncheckedIOException below.
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized Config getInstance() {
		if (instance == null)
			instance = new Config();
		return instance;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}

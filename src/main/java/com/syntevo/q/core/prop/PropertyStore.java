package com.syntevo.q.core.prop;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/**
 * The settings store: a plain properties file whose path the system property {@link #FILE_PROPERTY} names.
 * It is read at each call, so a change applies to the next read; without the file, every key is unset.
 */
public final class PropertyStore {
	public static final String FILE_PROPERTY = "norterex.settings";

	private PropertyStore() {
	}

	@Nullable
	public static String get(String key) {
		final String file = System.getProperty(FILE_PROPERTY);
		if (file == null || !Files.isRegularFile(Path.of(file))) {
			return null;
		}
		final Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of(file), StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		catch (IOException e) {
			throw new IllegalStateException("Cannot read settings file " + file, e);
		}
		return properties.getProperty(key);
	}
}

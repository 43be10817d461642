// Stand-in for the Bukkit configuration API (stubs/): a configuration that is loaded from and saved to text files.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * A configuration kept in memory that reads and writes a text form (UTF-8).
 */
public abstract class FileConfiguration extends MemoryConfiguration {

    public FileConfiguration() {
        super();
    }

    /**
     * Writes saveToString() to the file, creating its parent folders.
     */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces this configuration's values by the file's.
     */
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    /**
     * Replaces this configuration's values by the text the reader gives.
     */
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        // The reader is not closed here; Bukkit's load(Reader) closes it after reading.
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, read);
        }
        loadFromString(builder.toString());
    }

    /**
     * @return this configuration in its text form
     */
    public abstract String saveToString();

    /**
     * Replaces this configuration's values by those of the text.
     */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}

/*
 * Loads config/texts.yml from the plugin's data folder and resolves text keys in two languages.
 * Each lookup puts the primary language code from LanguageManager in front of the key, then the
 * secondary one. If neither exists, it returns a bracketed not-found message. reloadFile reads the
 * file again, replacing everything loaded before.
 */
package org.evneno.deadbymoonlight.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.LanguageManager;

public class LanguageFile
{
	private final JavaPlugin plugin;
	private MemoryConfiguration configuration;

	public LanguageFile(JavaPlugin plugin)
	{
		this.plugin = plugin;
		configuration = YamlConfiguration.loadConfiguration(getConfigFile());
	}

	private File getConfigFile()
	{
		// The config directory is created first, because creating the file fails if its parent
		// directory is missing. The result of mkdirs is ignored.
		new File(plugin.getDataFolder(), "config").mkdirs();

		// A missing file is created empty, so loading yields an empty configuration and every
		// lookup falls through to the not-found message.
		File file = new File(plugin.getDataFolder() + "/config/texts.yml");
		if(!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}

	public String getString(final String path)
	{
		// A key such as "core.signs.full" is searched as "<primary>.core.signs.full" and then as
		// "<secondary>.core.signs.full".
		String primaryPath = LanguageManager.getPrimary() + "." + path;
		String secondaryPath = LanguageManager.getSecondary() + "." + path;

		if (configuration.contains(primaryPath))
			return configuration.getString(primaryPath);
		if (configuration.contains(secondaryPath))
			return configuration.getString(secondaryPath);

		// The missing key shows up as visible text instead of as an exception.
		return "['" + path + "' was not found in either languages.]";
	}

	public List<String> getStringList(final String path)
	{
		String primaryPath = LanguageManager.getPrimary() + "." + path;
		String secondaryPath = LanguageManager.getSecondary() + "." + path;

		if(configuration.contains(primaryPath))
			return configuration.getStringList(primaryPath);
		if (configuration.contains(secondaryPath))
			return configuration.getStringList(secondaryPath);

		// On a miss, the result is a one-element list that holds the not-found message.
		List<String> err = new ArrayList<>();
		err.add("['" + path + "' was not found in either languages.]");
		return err;
	}

	public String convertListToMultilineString(List<String> list)
	{
		StringBuilder sb = new StringBuilder();
		for (String line: list)
		{
			// Every line, including the last, is followed by '\n', so a non-empty list gives text
			// ending in a newline. An empty list gives "".
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	public void reloadFile()
	{
		configuration = YamlConfiguration.loadConfiguration(getConfigFile());
	}
}

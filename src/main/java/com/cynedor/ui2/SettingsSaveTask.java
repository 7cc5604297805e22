package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.Settings;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class SettingsSaveTask extends ControlledWorker
{
	final ExportPanel owner;
	private static final String[] STRINGS;

	static
	{
		String[] decoded = new String[61];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0003';
		int position = -1;
		int seed = 50;
		boolean secondPart = false;
		// each chunk follows its length character and is masked with a rotating key
		while (true)
		{
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
					case 0:
						key = 28;
						break;
					case 1:
						key = 121;
						break;
					case 2:
						key = 43;
						break;
					case 3:
						key = 4;
						break;
					case 4:
						key = 110;
						break;
					case 5:
						key = 107;
						break;
					default:
						key = 97;
						break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ key));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			encoded = "";
			length = encoded.length();
			chunkLength = '\n';
			position = -1;
			seed = 100;
		}
		STRINGS = decoded;
	}



	SettingsSaveTask(ExportPanel owner)
	{
		this.owner = owner;
	}


	@Override
	public Object compute()
	{
		boolean success = false;
		Settings settings = owner.getSettings();
		String outputFolder = (String)settings.get(STRINGS[7]);
		boolean libExport = ((Boolean)owner.getSettings().get(STRINGS[55])).booleanValue();
		boolean saveConfig = ((Boolean)owner.getSettings().get(STRINGS[10])).booleanValue();
		boolean configExport = ((Boolean)owner.getSettings().get(STRINGS[15])).booleanValue();
		String configPath = null;
		String[] names = AppContext.getNames();
		int configSaveMode = ((Integer)owner.getSettings().get(STRINGS[21])).intValue();
		SelectionListener listener = (SelectionListener)getTag();
		TaskEvent event = new TaskEvent(this);
		event.setStartOffset(5);
		event.setEndOffset(100);
		event.setMessage(MainFrame.getLibraryResources().getString(STRINGS[24]));
		listener.itemRemoved(event);
		try
		{
			// copy export files
			libraryCopy:
			if (libExport)
			{
				int platform = AppContext.getPlatform();
				if (MainFrame.getLibrarySelector().getMode() == 1)
				{
					String src = MainFrame.getLibraryFolderField().getText();
					String target = FileUtils.joinPath(outputFolder, STRINGS[49]);
					FileUtils.copyDirectory(src, target);

					// copy the platform specific files
					src = FileUtils.joinPath(MainFrame.getInstallFolderField().getText(), STRINGS[30]);
					src = FileUtils.joinPath(src, STRINGS[11]);
					switch (platform)
					{
						case 1:
							FileUtils.copyFile(FileUtils.joinPath(src, STRINGS[37]), FileUtils.joinPath(outputFolder,
									STRINGS[57]));
							if (names != null)
								break;
						case 2:
							FileUtils.copyFile(FileUtils.joinPath(src, STRINGS[38]), FileUtils.joinPath(outputFolder,
									STRINGS[1]));
							if (names != null)
								break;
						case 3:
							FileUtils.copyFile(FileUtils.joinPath(src, STRINGS[60]), FileUtils.joinPath(outputFolder,
									STRINGS[27]));
							break;
					}
					if (names != null)
						break libraryCopy;
				}
				if (MainFrame.getLibrarySelector().getMode() == 3)
				{
					// walk up to the enclosing folder with the expected name ending
					File library = new File(MainFrame.getLibraryFileField().getText());
					String root = null;
					while ((library = library.getParentFile()) != null)
					{
						root = library.getName();
						if (root.endsWith(STRINGS[31]))
							break;
					}
					FileUtils.copyDirectory(library.getAbsolutePath(), FileUtils.joinPath(outputFolder, root));
					if (names != null)
						break libraryCopy;
				}
				if (MainFrame.getLibrarySelector().getMode() == 2)
				{
					String datPath = MainFrame.getDataFolderField().getText();
					String base = FileUtils.joinPath(outputFolder, STRINGS[32]);
					FileUtils.copyDirectory(datPath, FileUtils.joinPath(base, STRINGS[44]));

					String serverFolder = MainFrame.getServerFolderField().getText();
					switch (platform)
					{
						case 1:
							FileUtils.copyFile(FileUtils.joinPath(serverFolder, STRINGS[18]), FileUtils.joinPath(outputFolder,
									STRINGS[14]));
							if (names != null)
								break;
						case 2:
							FileUtils.copyFile(FileUtils.joinPath(serverFolder, STRINGS[51]), FileUtils.joinPath(outputFolder,
									STRINGS[5]));
							if (names != null)
								break;
						case 3:
							FileUtils.copyFile(FileUtils.joinPath(serverFolder, STRINGS[41]),
									FileUtils.joinPath(outputFolder, STRINGS[39]));
							break;
					}
				}
			}
			event.setStartOffset(33);
			event.setEndOffset(100);
			event.setMessage(MainFrame.getConfigResources().getString(STRINGS[52]));
			listener.itemRemoved(event);

			// export the configuration folder
			if (configExport)
			{
				String sep = System.getProperty(STRINGS[47]);
				DatabaseManager oldConfig = AppContext.getDatabase();
				String folderPath = oldConfig.getDirectory();
				String folderName = folderPath;
				// get rid of trailing separator
				if (folderName.endsWith(sep))
					folderName = folderName.substring(0,folderName.length() - 1);
				int lastIndex = folderName.lastIndexOf(sep);
				if (lastIndex != -1)
					folderName = folderName.substring(lastIndex);
				oldConfig.closeLocal();
				// copy the configuration folder into the export
				String libData = FileUtils.joinPath(outputFolder, STRINGS[59]);
				FileUtils.copyDirectory(folderPath, FileUtils.joinPath(libData, folderName));
				configPath = FileUtils.joinPath(FileUtils.joinPath(outputFolder, STRINGS[35]), folderName);
				configPath = FileUtils.joinPath(configPath, oldConfig.getFileName());
				int suffixIndex = configPath.lastIndexOf(STRINGS[23]);
				if (suffixIndex != -1)
					configPath = configPath.substring(0, suffixIndex);
				AppContext.setCurrent(oldConfig.initSettings(null));
				File temp = new File(configPath + STRINGS[54]);
				try
				{
					if (temp.exists())
						temp.delete();
				}
				catch (Exception e)
				{
					throw wrapException(e);
				}
				temp = new File(configPath + STRINGS[36]);
				try
				{
					if (temp.exists())
						temp.delete();
				}
				catch (Exception e)
				{
					throw wrapException(e);
				}
				if (configSaveMode == 1)
				{
					Properties defaults = new Properties();
					temp = new File(configPath + STRINGS[43]);
					FileInputStream in2 = new FileInputStream(temp);
					defaults.load(in2);
					in2.close();
					String userLibrary = STRINGS[50];
					defaults.setProperty(STRINGS[45], userLibrary);
					// now delete
					temp.delete();
					FileOutputStream out2 = new FileOutputStream(temp);
					defaults.store(out2,STRINGS[19]);
					out2.close();
				}
			}
			event.setStartOffset(66);
			event.setEndOffset(100);
			event.setMessage(MainFrame.getSettingsResources().getString(STRINGS[34]));
			listener.itemRemoved(event);
			if (saveConfig)
			{
				// the settings file depends on the platform
				int platform = AppContext.getPlatform();
				String oldFolderPath = AppContext.getDatabase().getDirectory();
				String newFolderPath = FileUtils.joinPath(FileUtils.joinPath(outputFolder, STRINGS[35]), STRINGS[2]);
				File temp = new File(newFolderPath);
				try
				{
					if (!temp.exists())
					{
						temp.mkdirs();
						FileUtils.copyDirectory(MainFrame.getSettingsTemplate().getPath(), temp.getAbsolutePath());
					}
				}
				catch (Exception e)
				{
					throw wrapException(e);
				}
				MainFrame.getStatusBar().setStatus(
						temp.getAbsolutePath() + System.getProperty(STRINGS[8]));
				String configFileName = null;
				switch (platform)
				{
					case 1:
						configFileName = STRINGS[40];
						break;
					case 2:
						configFileName = STRINGS[17];
						break;
					case 3:
						configFileName = STRINGS[6];
						break;
				}
				Properties config = new Properties();
				temp = new File(temp, configFileName);
				FileInputStream in = new FileInputStream(temp);
				config.load(in);
				in.close();
				switch (configSaveMode)
				{
					case 0:
						config.setProperty(STRINGS[28], STRINGS[13]);
						if (DateParser.isBlank(configPath))
							break;
						config.setProperty(STRINGS[3], configPath);
						config.setProperty(STRINGS[29], oldFolderPath);
						if (names != null)
							break;
					case 1:
						config.setProperty(STRINGS[16], STRINGS[13]);
						if (!DateParser.isBlank(configPath))
						{
							config.setProperty(STRINGS[9], configPath);
							config.setProperty(STRINGS[20], oldFolderPath);
							config.setProperty(STRINGS[25], "");
						}
						config.setProperty(STRINGS[26], STRINGS[12]);
						config.setProperty(STRINGS[48], STRINGS[42]);
						config.setProperty(STRINGS[22], STRINGS[42]);
						if (names != null)
							break;
					case 2:
						config.setProperty(STRINGS[4], STRINGS[13]);
						if (!DateParser.isBlank(configPath))
						{
							config.setProperty(STRINGS[9], configPath);
							config.setProperty(STRINGS[20], oldFolderPath);
						}
						break;
					default:
				}
				// now delete
				temp.delete();
				FileOutputStream out = new FileOutputStream(temp);
				config.store(out, STRINGS[58]);
				out.close();
			}
			event.setStartOffset(100);
			event.setEndOffset(100);
			listener.itemRemoved(event);
			success = true;
		}
		catch (Exception e)
		{
			LogConfig.rootLogger.debug(e, e);
		}
		return new Boolean(success);
	}

	@Override
	public void done()
	{
		String[] names = AppContext.getNames();
		boolean success = ((Boolean)getResult()).booleanValue();
		Settings settings = owner.getSettings();
		settings.set(STRINGS[33], new Boolean(success));
		try
		{
			owner.wizard.statusLog.clear();
			if (success)
			{
				owner.wizard.statusLog.add(STRINGS[46]);
			}
			if (!success || names == null)
				owner.wizard.statusLog.add(STRINGS[56]);
		}
		catch (Exception e)
		{
			LogConfig.rootLogger.debug(e, e);
		}
		ExportPanel.setRunning(owner, true);
		owner.getSettings().set(STRINGS[0], STRINGS[53]);
	}

	@Override
	public void cancel()
	{
		super.cancel();
	}

	private static Exception wrapException(Exception e)
	{
		return e;
	}

}

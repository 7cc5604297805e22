package com.cynedor.help;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.MessageFormat;

final class SystemReportTask extends ControlledWorker {
	final BaseFrame parent;
	private static final String[] strings;

	SystemReportTask(BaseFrame parent) {
		this.parent = parent;
	}

	@Override
	public Object compute() {
		URL reportUrl = null;
		String[] pendingArgs;
		pendingArgs = HelpManager.getPendingArgs();
		try {
			if (HelpManager.helpBroker != null)
				HelpManager.helpBroker.setDisplayed(false);
		} catch (Exception e) {
			throw e;
		}
		HelpManager.helpSet = null;
		HelpManager.initHelpSystem();
		String templatePath = HelpManager.prefs.getString(strings[14]);
		String template;
		try {
			File templateFile = new File(templatePath);
			FileInputStream input = new FileInputStream(templateFile);
			byte content[] = new byte[(int) templateFile.length()];
			input.read(content);
			input.close();
			template = new String(content);
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			return null;
		}
		Object memoryArgs[] = { Long.toString(Runtime.getRuntime().totalMemory()),
				Long.toString(Runtime.getRuntime().freeMemory()) };
		String memoryText = MessageFormat.format(strings[25], memoryArgs);
		try {
			if (Settings.getMode() == 0)
				memoryText = strings[4] + memoryText;
			else
			if (Settings.getMode() == 1)
				memoryText = strings[23] + memoryText;
			else if (Settings.getMode() == 2)
				memoryText = strings[5] + memoryText;
			else if (Settings.getMode() == 3) {
				memoryText = strings[22] + memoryText;
			}
		} catch (Exception e) {
			throw e;
		}

		String productText = HelpManager.prefs.getString(strings[24]);
		if (HelpManager.prefs.isAlternateMode())
			productText = HelpManager.prefs.getString(strings[3]);

		if (HelpManager.prefs.isOverrideMode())
			productText = HelpManager.prefs.getString(strings[16]);

		Object reportArgs[] = new Object[10];
		reportArgs[0]=this.getTag();
		reportArgs[1]=productText;
		reportArgs[2]=HelpManager.prefs.getVersion();

		reportArgs[3]=HelpManager.prefs.getStringWithDefault(strings[17], strings[10]);

		reportArgs[4]=HelpManager.prefs.getString(strings[6]);

		reportArgs[5]=HelpManager.prefs.getString(strings[8]);

		reportArgs[6]=HelpManager.prefs.getStringWithDefault(strings[12], strings[20]);
		reportArgs[7]=HelpManager.prefs.getStringWithDefault(strings[15], strings[7]) + strings[1]
				+ HelpManager.prefs.getStringWithDefault(strings[2], strings[13]);
		reportArgs[8]=HelpManager.prefs.getString(strings[9]) + "" + HelpManager.prefs.getString(strings[0])
				+ "" + HelpManager.prefs.getString(strings[21]);
		reportArgs[9]=memoryText;

		String report = MessageFormat.format(template, reportArgs);
		String reportPath = FileUtils.joinPath(HelpManager.prefs.getDataDirectory(),
				HelpManager.prefs.getString(strings[11]));
		try {
			File reportFile = new File(reportPath);
			FileOutputStream output = new FileOutputStream(reportFile);
			output.write(report.getBytes());
			output.close();
			String resourcePath = HelpManager.prefs.getString(strings[19]);
			FileUtils.copyFile(
					resourcePath,
					FileUtils.joinPath(HelpManager.prefs.getDataDirectory(),
							new File(resourcePath).getName()));

			reportUrl = Launcher.fileToUrl(reportFile);

		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return reportUrl;
	}

	@Override
	public void focus() {
		URL reportUrl = (URL) getResult();
		if (null != reportUrl) {
			HelpManager.helpBroker.setCurrentView(strings[18]);
			HelpManager.helpBroker.setCurrentURL(reportUrl);
			HelpManager.showHelpWindow(null);
		}
		parent.setBusy(false);
	}

	// Decodes the string table: length-prefixed segments of two packed strings,
	// each character XOR-ed with a per-part key and a position mask.
	static {
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0007';
		int position = -1;
		int key = 57;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 :
						mask = 71;
						break;
					case 1 :
						mask = 17;
						break;
					case 2 :
						mask = 69;
						break;
					case 3 :
						mask = 30;
						break;
					case 4 :
						mask = 56;
						break;
					case 5 :
						mask = 111;
						break;
					default :
						mask = 77;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0012';
			position = -1;
			key = 37;
			lastPart = true;
		}
		strings = decoded;
	}
}

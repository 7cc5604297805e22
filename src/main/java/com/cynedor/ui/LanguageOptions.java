package com.cynedor.ui;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Options page choosing the language of the program (used from the next start).
 */
public class LanguageOptions extends TitledFormPanel {
	private final JComboBox languageCombo = new JComboBox();
	private final Locale[] locales = Locale.getAvailableLocales();

	public LanguageOptions() {
		super("Language", null);
		final String current = settings.getString("language", Locale.getDefault().toLanguageTag());
		for (int i = 0; i < locales.length; i++) {
			languageCombo.addItem(locales[i].getDisplayName());
			if (locales[i].toLanguageTag().equals(current))
				languageCombo.setSelectedIndex(i);
		}
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(languageCombo, BorderLayout.NORTH);
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return "language";
	}

	@Override
	public boolean isComplete() {
		final int index = languageCombo.getSelectedIndex();
		if (index >= 0)
			settings.setString("language", locales[index].toLanguageTag());
		return true;
	}
}

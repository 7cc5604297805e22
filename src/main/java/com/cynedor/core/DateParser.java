package com.cynedor.core;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Helper methods for string checks and date parsing.
 */
public class DateParser {

	private static final String strings[];

	static {
		String[] decoded = new String[43];
		int count = decodeStrings("", '\f', 68, decoded, 0);
		decodeStrings("", '\b', 106, decoded, count);
		strings = decoded;
	}

	/**
	 * Unpacks length-prefixed, xor-masked strings into the target array and returns the next free slot.
	 */
	private static int decodeStrings(String packed, int firstLength, int seed, String[] target, int count) {
		int length = packed.length();
		int partLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				chars[k] = (char) (chars[k] ^ (seed ^ maskFor(k)));
				k++;
			} while (k < chars.length);
			target[count++] = new String(chars).intern();
			pos += partLength;
			if (pos >= length)
				return count;
			partLength = packed.charAt(pos);
			pos++;
		}
	}

	private static int maskFor(int index) {
		switch (index % 7) {
		case 0:
			return 66;
		case 1:
			return 54;
		case 2:
			return 97;
		case 3:
			return 89;
		case 4:
			return 43;
		case 5:
			return 53;
		default:
			return 69;
		}
	}

	/**
	 * Returns true if the given object is null or a blank string.
	 */
	public static boolean isNullOrEmpty(Object val) {
		if (val instanceof String) {
			return isBlank((String) val);
		}
		if (val == null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the given string is null or empty.
	 */
	public static boolean isBlank(String val) {
		if (val == null)
			return true;
		if (val.trim().equals(""))
			return true;
		return false;
	}

	public static boolean isEmpty(String val) { return isBlank(val); }

	/**
	 * Returns true if the given string is null, blank or one of the known placeholder values.
	 */
	public static boolean isNullLiteral(String val) {
		if (val == null)
			return true;

		val = val.trim();

		if (val.equals("")) // if only whitespace
			return true;
		if (val.equals(""))
			return true;

		if (val.equals(strings[30]))
			return true;
		if (val.equals(strings[36]))
			return true;

		return false;
	}

	/**
	 * Tests if a string argument represents an empty or default value.
	 */
	public static boolean isEmptyValue(String val) {

		if (val == null || val.equals(""))
			return true;

		if (val.equals(strings[31]))
			return true;

		return false;
	}

	/**
	 * Returns true if the given vector is null or empty.
	 */
	public static boolean isEmptyList(Vector val) {
		if (val == null)
			return true;
		if (val.size() == 0)
			return true;
		return false;
	}

	/**
	 * Returns the offset of the first character that is not a digit, or -1 if there is none.
	 */
	public static int indexOfDigit(String val) {
		byte bval[] = val.getBytes();
		for (int i = 0; i < bval.length; i++) {
			if (bval[i] < 0x30) // less than 0
				return i;
			if (bval[i] > 0x39) // greater than 9
				return i;
		}
		return -1;
	}

	/**
	 * Returns the message from the given exception. If no message is present, returns the exception's string form.
	 */
	public static String exceptionMessage(Exception e) {
		if (e == null)
			return strings[29];
		String s = e.getMessage();
		if (s == null)
			return e.toString();
		return s;
	}

	/**
	 * Returns the string with a separator inserted after every 80 characters.
	 */
	public static String wrapLines(String val) {
		String s = "";
		if (isBlank(val))
			return "";
		while (val.length() > 80) {
			s += val.substring(0, 80) + strings[37];
			val = val.substring(80);
		}
		s += val;
		return s;
	}

	/**
	 * Takes a string representation of a number and returns a string normalized from locale specifc. That is, with the decimal point a "." and no
	 * thousands separator.
	 * 
	 */
	public static String normalizeDecimal(String val) {
		if (isBlank(val))
			return "";
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		char sep = symbols.getDecimalSeparator();
		int decSep = 0;
		int otherSep = 0;
		decSep = val.lastIndexOf("");
		otherSep = val.lastIndexOf("");

		if (otherSep > decSep)
			sep = '.';
		if (decSep > otherSep)
			sep = ',';

		byte b[] = val.getBytes();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == sep) {
				b[i] = '.';
				continue;
			}
			if (b[i] < 0x30 || b[i] > 0x39) // the character is not a number 0 to 9
			{
				// remove it
				byte b2[] = new byte[b.length - 1];
				System.arraycopy(b, 0, b2, 0, i);
				System.arraycopy(b, i + 1, b2, i, b.length - (i + 1));
				b = b2;
				i--;
			}
		}
		// we should now have XXXX.XX with no other separators
		try {
			String s = new String(b);
			DecimalFormat normal = new DecimalFormat(strings[40]);
			return normal.format(Double.parseDouble(s));
		}
		catch (NumberFormatException nex) {

		}
		return ""; // parse problem, return nothing
	}

	protected static String[][] replacements = new String[][] { { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },

			{ "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" }, { "", "" }, { "", "" },

			{ "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" }, { "", "" }, { "", "" },

			{ "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" }, { "", "" }

	};

	/**
	 * Replaces every occurrence of the first string of each replacement pair with the second one.
	 */
	public static String replaceEntities(String val) {
		if (val == null)
			return null;

		for (int i = 0; i < replacements.length; i++) {
			int index = 0;
			while ((index = val.indexOf(replacements[i][0])) != -1) {
				val = val.substring(0, index) + replacements[i][1] + val.substring(index + replacements[i][0].length());
			}
		}
		return val;
	}

	/**
	 * Returns an array of the given size holding the first values of the original array; slots past its end stay null.
	 */
	public static String[] copyFirst(String vector[], int amount) {
		int m = 0;
		String s[] = new String[amount];
		for (m = 0; m < amount; m++) {
			if (m + 1 <= vector.length) {
				s[m] = vector[m];
			}
		}
		return s;
	}

	/**
	 * Removes the first matching known prefix from the string.
	 */
	public static String stripPrefix(String val) {

		String test = val.toLowerCase();
		if (test.startsWith(strings[22]))
		{
			val = val.substring(2);
		}
		else if (test.startsWith(strings[11]))
		{
			val = val.substring(3);
		}
		else if (test.startsWith(strings[25]))
		{
			val = val.substring(4);
		}

		return val;
	}

	/**
	 * Removes known substrings, whitespace and any other non-alphanumeric characters.
	 */
	public static String stripNoise(String val) {
		String test = val.toLowerCase();
		int index = -1;

		// strip these
		while ((index = test.indexOf(strings[23])) != -1)
		{
			val = val.substring(0, index) + val.substring(index + 3);
			test = val.toLowerCase();
		}
		while ((index = test.indexOf(strings[7])) != -1)
		{
			val = val.substring(0, index) + val.substring(index + 4);
			test = val.toLowerCase();
		}
		while ((index = test.indexOf(strings[19])) != -1)
		{
			val = val.substring(0, index) + val.substring(index + 5);
			test = val.toLowerCase();
		}

		StringBuffer buf = new StringBuffer(val);
		for (int i = 0; i < buf.length(); i++) {
			char c = buf.charAt(i);
			if (Character.isWhitespace(c)) {
				buf.deleteCharAt(i);
				i--;
				continue;
			}
			if (Character.isLetterOrDigit(c))
				continue;
			buf.deleteCharAt(i);
			i--;
		}
		// this string should now be purely alphanumeric
		return buf.toString();
	}

	/**
	 * Moves a known leading prefix to the end of the string and returns the trimmed result.
	 */
	public static String normalizeText(String val) {
		val = val.trim();
		String test = val.toLowerCase();
		if (test.startsWith(strings[20]))
		{
			int index = test.indexOf(strings[27]);
			if (index == -1) {
				val = val.substring(2) + strings[18];
			}
		}
		else if (test.startsWith(strings[13]))
		{
			val = val.substring(4) + strings[5];
		}
		return val.trim();
	}

	/**
	 * Parses a date entered in one of many formats, trying the known formats and the locale formats in turn. Returns null if the input is blank
	 * or no format matches.
	 */
	public static synchronized Date parseDate(String original) {

		if (isBlank(original)) {
			return null;
		}

		LogConfig.rootLogger.debug(strings[0] + original);

		DateFormat parser = null;
		Date d = null;

		// decided by the order of two markers in the locale's short date pattern
		boolean systemStartsWithDayMonth = true;
		SimpleDateFormat shortFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
		String sdf = shortFormat.toPattern();
		int firstPos = TextUtil.positionOf(sdf, "");
		int secondPos = TextUtil.positionOf(sdf, "");
		if (secondPos < firstPos)
		{
			systemStartsWithDayMonth = false;
		}

		String tempDate = new String(original);
		original = original.trim();

		int index = 0;
		while ((index = original.indexOf(strings[17])) != -1)
		{
			original = original.substring(0, index) + original.substring(index + 1);
		}

		// count separator occurrences
		int numbers = TextUtil.countOccurrences(original, "");
		int spaces = TextUtil.countOccurrences(original, " ");

		if (spaces > 2) {
			// drop trailing words until at most two spaces remain
			while (TextUtil.countOccurrences(original, " ") > 2) {
				original = original.substring(0, original.lastIndexOf(" ")).trim();
			}
			spaces = 2;
			numbers = TextUtil.countOccurrences(original, "");
		}

		if (original.endsWith("")) {
			original = original.substring(0, original.length() - 1);
			numbers = TextUtil.countOccurrences(original, "");
		}

		if (numbers == 1 && spaces == 2) {
			try {
				parser = DateFormat.getDateInstance(DateFormat.MEDIUM);
				d = parser.parse(original);
				return checkDateRange(d);
			}
			catch (Exception e) {

			}
		}

		if (numbers == 1 && spaces == 1) {
			try {
				d = shortDateFormat.parse(original);
				return checkDateRange(d);
			}
			catch (Exception e) {

			}
		}

		int slash = TextUtil.countOccurrences(original, "");
		if (slash == 0)
			slash = TextUtil.countOccurrences(original, "");
		if (slash == 0)
			slash = spaces;

		// try each parser until one succeeds, or no more
		try {
			return checkDateRange(dayFirstFormat.parse(original));
		}
		catch (Exception ex) {
			try {
				return checkDateRange(slashDateFormat.parse(original));
			}
			catch (Exception e2) {
				if (systemStartsWithDayMonth)
				{
					try {
						return checkDateRange(dashDateFormat.parse(original));
					}
					catch (Exception e1) {
						try {
							return checkDateRange(dottedDateFormat.parse(original));
						}
						catch (Exception e) {

						}
					}

				}
				try {
					return checkDateRange(fullDateFormat.parse(original));
				}
				catch (Exception eFull) {
					if (slash == 1) {
						try {
							return checkDateRange(monthNameFormat.parse(original));
						}
						catch (Exception e) {
							try {
								return checkDateRange(longDateFormat.parse(original));
							}
							catch (Exception e1) {
								try {
									return checkDateRange(compactDateFormat.parse(original));
								}
								catch (Exception e3) {

								}
							}
						}

					}
					try {
						return checkDateRange(isoDateFormat.parse(original));
					}
					catch (Exception e) {

					}

					try {
						parser = DateFormat.getDateInstance(DateFormat.SHORT);
						return checkDateRange(parser.parse(original));
					}
					catch (Exception e) {
						try {
							parser = DateFormat.getDateInstance(DateFormat.MEDIUM);
							return checkDateRange(parser.parse(original));
						}
						catch (Exception e3) {
							try {
								parser = DateFormat.getDateInstance(DateFormat.LONG);
								return checkDateRange(parser.parse(original));
							}
							catch (Exception e4) {
								try {
									parser = DateFormat.getDateInstance(DateFormat.FULL);
									return checkDateRange(parser.parse(original));
								}
								catch (Exception e5) {
									try {
										return checkDateRange(timeStampFormat.parse(original));
									}
									catch (Exception e6) {
										try {
											return checkDateRange(rfcDateFormat.parse(original));
										}
										catch (Exception e6rfc) {
											try {
												return checkDateRange(sortableDateFormat.parse(original));
											}
											catch (Exception e7) {
												if (!systemStartsWithDayMonth)
												{
													try {
														return checkDateRange(tailDateFormat.parse(original));
													}
													catch (Exception e8) {
														try {
															return checkDateRange(fallbackDateFormat.parse(original));
														}
														catch (Exception e9) {

														}
													}
												}
												// is it just a number in the year range
												try {
													int i = Integer.parseInt(original);
													if (i >= 31 && i <= 3000) {
														return checkDateRange(yearFormat.parse(original));
													}
													else {
														throw new Exception(strings[14]);
													}
												}
												catch (Exception etest) {
													try {
														if (original.startsWith("")) {
															original = original.substring(1).trim();
														}
														int i = Integer.parseInt(original);
														if (i >= 31 && i <= 3000) {
															Date date = yearFormat.parse(original);
															Exception ex2 = new Exception(strings[10] + tempDate + strings[8] + i);
															LogConfig.appLogger.debug(strings[24], ex2);
															return checkDateRange(date);
														}
														else {
															throw new Exception(strings[1] + tempDate);
														}

													}
													catch (Exception e10) {
														LogConfig.appLogger.debug(strings[32] + tempDate, e10);
														return null;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the date if its year lies between 1600 and five years from now, null for a null date, and throws otherwise.
	 */
	protected static Date checkDateRange(Date date) throws Exception {
		Date rv = null;
		if (date == null)
			return rv;

		GregorianCalendar cal = new GregorianCalendar();
		cal.add(Calendar.YEAR, 5); // five years from now
		int maxfuturedate = cal.get(Calendar.YEAR);
		cal.setTime(date);
		int trialyear = cal.get(Calendar.YEAR);

		if (trialyear < 1600 || trialyear > maxfuturedate) {
			Exception ex = new Exception(strings[9] + date);
			LogConfig.appLogger.debug(strings[42], ex); 
			throw ex;
		}
		rv = date;

		return rv;
	}

	private static LenientDateFormat dayFirstFormat = new LenientDateFormat(strings[33]);

	private static LenientDateFormat monthNameFormat = new LenientDateFormat(strings[38]);

	private static LenientDateFormat shortDateFormat = new LenientDateFormat(strings[12]);

	private static LenientDateFormat longDateFormat = new LenientDateFormat(strings[6]);

	private static LenientDateFormat compactDateFormat = new LenientDateFormat(strings[21]);

	private static LenientDateFormat yearFormat = new LenientDateFormat(strings[3]);

	private static LenientDateFormat slashDateFormat = new LenientDateFormat(strings[26]);

	private static LenientDateFormat dashDateFormat = new LenientDateFormat(strings[41]);

	private static LenientDateFormat dottedDateFormat = new LenientDateFormat(strings[28]);

	private static LenientDateFormat fullDateFormat = new LenientDateFormat(strings[35]);

	private static LenientDateFormat isoDateFormat = new LenientDateFormat(strings[15]);

	private static LenientDateFormat timeStampFormat = new LenientDateFormat(strings[2]);

	private static LenientDateFormat rfcDateFormat = new LenientDateFormat(strings[16]);

	private static LenientDateFormat sortableDateFormat = new LenientDateFormat(strings[4]);

	private static LenientDateFormat tailDateFormat = new LenientDateFormat(strings[34]);

	private static LenientDateFormat fallbackDateFormat = new LenientDateFormat(strings[39]);
}

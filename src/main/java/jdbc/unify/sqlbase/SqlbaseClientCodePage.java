package jdbc.unify.sqlbase;

import java.io.IOException;

/**
 * The client code page sent in every connect message: one byte for each of the 256 character
 * codes, holding the character-class bits SqlbaseDriver.CDCAPUN ... CDCAWHI.
 */
public class SqlbaseClientCodePage {
	private byte[] codePage = new byte[256];

	/**
	 * Fills the default table from ASCII: letters, digits, white space, punctuation, and the
	 * identifier characters (letters, digits, '_', '#' and '$').
	 */
	public SqlbaseClientCodePage() {
		for (int i = 0; i < 128; i++) {
			char ch = (char) i;
			boolean letter = (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
			boolean digit = ch >= '0' && ch <= '9';
			if (letter)
				codePage[i] |= SqlbaseDriver.CDCAALP;
			if (digit)
				codePage[i] |= SqlbaseDriver.CDCANUM;
			if (ch == ' ' || (ch >= '\t' && ch <= '\r'))
				codePage[i] |= SqlbaseDriver.CDCAWHI;
			else if (ch > ' ' && ch < 127 && !letter && !digit)
				codePage[i] |= SqlbaseDriver.CDCAPUN;
			if (letter || digit || ch == '_' || ch == '#' || ch == '$')
				codePage[i] |= SqlbaseDriver.CDCAIDE;
		}
	}

	public byte readByte(int index) {
		return codePage[index];
	}

	/**
	 * The directive lists the character codes of one class, separated by commas, each a code or
	 * a range such as "192-214,216-246". The class bit is cleared everywhere and set on the listed
	 * codes. Text that does not parse leaves the table as it was and throws IOException.
	 */
	public void setupCodePage(String directives, byte classBit) throws IOException {
		boolean[] listed = new boolean[256];
		if (directives == null)
			throw new IOException("no directive");
		String[] items = directives.split(",");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			int dash = item.indexOf('-', 1);
			int from, to;
			try {
				from = Integer.parseInt((dash == -1 ? item : item.substring(0, dash)).trim());
				to = dash == -1 ? from : Integer.parseInt(item.substring(dash + 1).trim());
			} catch (NumberFormatException e) {
				throw new IOException("invalid directive: " + item);
			}
			if (from < 0 || to > 255 || from > to)
				throw new IOException("invalid directive: " + item);
			for (int c = from; c <= to; c++)
				listed[c] = true;
		}
		for (int c = 0; c < 256; c++)
			codePage[c] = (byte) (listed[c] ? codePage[c] | classBit : codePage[c] & ~classBit);
	}
}

/*
 * Checks the driver's client-side pieces without a server. These are URL and property parsing
 * through DriverManager, the {fn} escape translator, placeholder rewriting, in-memory Blob and
 * Clob writes, and country directives on the shared client code page. Password encoding, error
 * texts and the printed output of three main methods are checked too. Each test calls the entry
 * points directly and compares against fixed expected values. The code-page test changes static
 * driver state, and the last test swaps System.out and restores it in finally.
 */
package jdbc.unify.sqlbase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The jobs that need no server: URL parsing, escape and bind translation, code pages and error
 * texts.
 */
class SqlbaseOfflineTest {

	/**
	 * Looks up one entry by name in the array that getPropertyInfo returned. A missing name fails
	 * with the key as message instead of returning null, so a null result means the driver listed
	 * the property without a value.
	 */
	private static String value(DriverPropertyInfo[] info, String key) {
		for (DriverPropertyInfo i : info)
			if (i.name.equals(key))
				return i.value;
		throw new AssertionError(key);
	}

	@Test
	void driverIsFoundAndParsesBothUrlForms() throws SQLException {
		// getDriver picks the registered driver by URL, and the instanceof check shows the sqlbase
		// prefix reaches this driver rather than another one.
		Driver driver = DriverManager.getDriver("jdbc:sqlbase://dbhost:2200/ISLAND");
		assertTrue(driver instanceof SqlbaseDriver);

		DriverPropertyInfo[] info = driver.getPropertyInfo(
			"jdbc:sqlbase://dbhost:2200/ISLAND;ims=4000;Servername=SRV1", null);
		// The count pins the full list: the parsed entries plus ones like oms, user and collation
		// that are listed even when unset.
		assertEquals(10, info.length);
		assertEquals("dbhost", value(info, "host"));
		assertEquals("2200", value(info, "port"));
		assertEquals("ISLAND", value(info, "database"));
		assertEquals("4000", value(info, "ims"));
		// The option was written Servername but is read back under the lowercase key servername.
		assertEquals("SRV1", value(info, "servername"));
		// An option the URL does not give is still listed, with a null value.
		assertNull(value(info, "oms"));

		Properties props = new Properties();
		props.setProperty("user", "SYSADM");
		// Second URL form: database before '@', host after it. With no port, 2155 is expected, and
		// user comes from the Properties argument.
		info = driver.getPropertyInfo("jdbc:sqlbase:ISLAND@otherhost;collation=x", props);
		assertEquals("otherhost", value(info, "host"));
		assertEquals("2155", value(info, "port"));
		assertEquals("ISLAND", value(info, "database"));
		assertEquals("SYSADM", value(info, "user"));
		assertEquals("x", value(info, "collation"));

		// A foreign prefix is refused, and getPropertyInfo throws for it, for a host URL without a
		// database, and for the short form without '@host'.
		assertFalse(driver.acceptsURL("jdbc:other://dbhost/ISLAND"));
		assertThrows(SQLException.class, () -> driver.getPropertyInfo("jdbc:other://dbhost/ISLAND", null));
		assertThrows(SQLException.class, () -> driver.getPropertyInfo("jdbc:sqlbase://dbhost", null));
		assertThrows(SQLException.class, () -> driver.getPropertyInfo("jdbc:sqlbase:ISLAND", null));
	}

	@Test
	void escapesAreTranslated() {
		// {fn ...} scalar functions become '@' native calls, and nested escapes are resolved
		// inside out, so concat turns into the || operator within @UPPER.
		assertEquals("select @UPPER(name) from t",
			SqlbaseEscSeqTranslator.nativeSql("select {fn ucase(name)} from t"));
		assertEquals("@MOD(a, 3)", SqlbaseEscSeqTranslator.nativeSql("{fn mod(a, 3)}"));
		assertEquals("@UPPER(a||b)", SqlbaseEscSeqTranslator.nativeSql("{fn ucase({fn concat(a,b)})}"));
		// An unknown function and an unclosed brace both raise SqlbaseException instead of passing
		// the text through.
		assertThrows(SqlbaseException.class, () -> SqlbaseEscSeqTranslator.nativeSql("{fn foo(x)}"));
		assertThrows(SqlbaseException.class, () -> SqlbaseEscSeqTranslator.nativeSql("{fn ucase(x)"));
		// A {d '...'} literal is reduced to the quoted string alone.
		assertEquals("select * from t where d = '2024-01-31'",
			SqlbaseEscSeqTranslator.nativeSql("select * from t where d = {d '2024-01-31'}"));
	}

	@Test
	void dateFunctionsFollowJdbc() {
		// DAYOFWEEK is wrapped in @CHOOSE over the list 7,1,2,3,4,5,6, NOW() loses its empty
		// parentheses, and QUARTER maps one to one.
		assertEquals("@CHOOSE(@WEEKDAY(d),7,1,2,3,4,5,6)", SqlbaseEscSeqTranslator.nativeSql("{fn DAYOFWEEK(d)}"));
		assertEquals("@NOW", SqlbaseEscSeqTranslator.nativeSql("{fn NOW()}"));
		assertEquals("@QUARTER(d)", SqlbaseEscSeqTranslator.nativeSql("{fn QUARTER(d)}"));
	}

	@Test
	void blobSetBytesWritesAtItsPosition() throws Exception {
		SqlbaseBlob blob = new SqlbaseBlob(new byte[] {1, 2, 3, 4, 5});
		// Positions are 1-based: writing at 2 replaces the second and third bytes, and the return
		// value is the count written.
		assertEquals(2, blob.setBytes(2, new byte[] {9, 9}));
		assertArrayEquals(new byte[] {1, 9, 9, 4, 5}, blob.getBytes(1, 5));
		// Two bytes from offset 1 of the source go to position 5. This runs past the old end, so
		// the blob grows from 5 to 6 bytes: 8 replaces 5 and 6 is appended.
		blob.setBytes(5, new byte[] {7, 8, 6}, 1, 2);
		assertArrayEquals(new byte[] {1, 9, 9, 4, 8, 6}, blob.getBytes(1, 6));
		// A stream opened at position 2 overwrites in place, and the length stays 6 after close.
		java.io.OutputStream out = blob.setBinaryStream(2);
		out.write(new byte[] {5, 5});
		out.close();
		assertArrayEquals(new byte[] {1, 5, 5, 4, 8, 6}, blob.getBytes(1, 6));
	}

	@Test
	void clobWritesReachItsText() throws Exception {
		// A clob made from null starts empty. setString copies 2 chars from offset 1 of "wxyz",
		// putting "xy" at position 1.
		SqlbaseClob clob = new SqlbaseClob(null);
		assertEquals(2, clob.setString(1, "wxyz", 1, 2));
		assertEquals("xy", clob.getSubString(1, 2));
		// The writer at position 2 replaces 'y' with 'a' and appends 'b', giving "xab".
		java.io.Writer writer = clob.setCharacterStream(2);
		writer.write("ab");
		writer.close();
		assertEquals("xab", clob.getSubString(1, 3));
	}

	@Test
	void placeholdersAreNumberedOutsideQuotes() throws SQLException {
		SqlbaseBindVarParser parser = new SqlbaseBindVarParser();
		// Each ? outside single or double quotes becomes :n in order, while the quoted ones stay.
		// The count is 2, and each placeholder is tied to the column it is compared with or
		// assigned to.
		assertEquals("select * from t where a = :1 and b = '?' and \"c?\" = :2",
			parser.parseString("select * from t where a = ? and b = '?' and \"c?\" = ?"));
		assertEquals(2, parser.getBindCount());
		assertEquals("a", parser.getBindedToColumnName(1));
		// Reusing the parser restarts the numbering at :1, and a trailing backslash is kept as
		// text.
		parser.parseString("update t set a=? where b>=? and c\\");
		assertEquals("a", parser.getBindedToColumnName(1));
		assertEquals("b", parser.getBindedToColumnName(2));
		assertEquals("update t set a=:1 where b>=:2 and c\\", parser.getParsedString());
		// JDBC type codes are translated to the server's external type numbers.
		assertEquals(8, SqlbaseTypeTranslator.getExternalDataType(Types.DATE));
		assertEquals(18, SqlbaseTypeTranslator.getExternalDataType(Types.LONGVARCHAR));
	}

	@Test
	void countryDirectivesChangeTheCodePage() throws SQLException {
		// The directive lists byte ranges. 200 lies in 192-214 and gets the alpha flag, but 215
		// between the ranges does not.
		SqlbaseDriver.SetCountryAlpha("192-214,216-246");
		SqlbaseClientCodePage page = SqlbaseDriver.getCodePage();
		assertEquals(SqlbaseDriver.CDCAALP, page.readByte(200) & SqlbaseDriver.CDCAALP);
		assertEquals(0, page.readByte(215) & SqlbaseDriver.CDCAALP);
		// 'A' loses the alpha flag, so the directive replaces the alpha set rather than adding to
		// it. The numeric flag on '7' is untouched.
		assertEquals(0, page.readByte('A') & SqlbaseDriver.CDCAALP);
		assertEquals(SqlbaseDriver.CDCANUM, page.readByte('7') & SqlbaseDriver.CDCANUM);

		SqlbaseDriver.SetCountryWhiteSpace("32");
		// A whitespace set of 32 alone clears the flag on tab.
		assertEquals(0, page.readByte('\t') & SqlbaseDriver.CDCAWHI);
		SqlbaseConnAppMessage cam = new SqlbaseConnAppMessage("jdbcClient", "host", 0);
		// A connect message built afterwards holds the same byte at 200 as the shared page.
		assertEquals(page.readByte(200), cam.camcpg[200]);

		// Malformed input is refused with SQLException: a non-numeric bound, a value above 255,
		// and a reversed range. The failed numeric directive leaves '7' flagged.
		SQLException e = assertThrows(SQLException.class, () -> SqlbaseDriver.SetCountryNumeric("48-x"));
		assertTrue(e.getMessage().startsWith("Unable to Parse Country Directives"));
		assertThrows(SQLException.class, () -> SqlbaseDriver.SetCountryPunctuation("300"));
		assertThrows(SQLException.class, () -> SqlbaseDriver.SetCountryIdentifier("90-65"));
		assertEquals(SqlbaseDriver.CDCANUM, page.readByte('7') & SqlbaseDriver.CDCANUM);
	}

	@Test
	void passwordsTravelAsPrintableTextWithoutSlashes() {
		// An empty password encodes to an empty string. The same text and number give the same 16
		// letters, all in A-P, so no '/' appears.
		assertEquals("", new SqlbasePassword("", 0).getEncryptedString());
		String encoded = new SqlbasePassword("a/b\u00e9", 4).getEncryptedString();
		assertEquals(encoded, new SqlbasePassword("a/b\u00e9", 4).getEncryptedString());
		assertEquals(16, encoded.length());
		assertTrue(encoded.matches("[A-P]+"));
	}

	@Test
	void errorCodesGiveTheirTexts() throws Exception {
		// setUpErrors loads the table first. A known code gives its five-digit code and text, and
		// an unknown one gives "Unknown Error" followed by the code.
		SqlbaseErrorMessages.setUpErrors();
		assertEquals("00162 The database name is longer than 16 characters.",
			SqlbaseErrorMessages.getErrorText((short) 162));
		assertTrue(SqlbaseErrorMessages.getErrorText((short) 4711).startsWith("Unknown Error 4711:"));

		// stripTokens is private, so reflection reaches it. It drops an angle-bracket token plus
		// the space after it, and an unclosed token cuts the rest of the text.
		java.lang.reflect.Method strip = SqlbaseErrorMessages.class.getDeclaredMethod("stripTokens", String.class);
		strip.setAccessible(true);
		assertEquals("a b", strip.invoke(null, "a <ce> b"));
		assertEquals("a \"", strip.invoke(null, "a <ce> \""));
		assertEquals("a ", strip.invoke(null, "a <ce"));
	}

	@Test
	void entryPointsPrintWhatTheyBuild() {
		// System.out is swapped for a buffer so the printed output can be searched. finally
		// restores it and resets the static trace level so later tests print nothing.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			SqlbaseMessage.main(new String[0]);
			SqlbaseMessageOutputStream.main(new String[0]);
			SqlbaseConnAppMessage.main(new String[0]);
		} finally {
			SqlbaseDebug.setTraceLevel(0);
			System.setOut(saved);
		}
		// Each check looks for a fragment from one of the three main methods.
		assertTrue(out.toString().contains("s = 440"));
		assertTrue(out.toString().contains("MLI output message"));
		assertTrue(out.toString().contains("camibl : 2000"));
	}
}

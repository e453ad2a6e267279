/*
 * Runs the driver end to end against a local server, reached the way an application reaches it:
 * DriverManager URLs, SqlbaseDataSource, pooled connections, plain, prepared and callable
 * statements, result sets and metadata. startServer passes port 0 and reads the real port back,
 * and every test builds its URL or data source from server.getPort(). The shared state is the
 * server, the class-wide url, and the driver's static trace level and session array. Each test
 * opens its own connections and creates tables under names no other test uses.
 */
package jdbc.unify.sqlbase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SqlbaseStandInServer;

/**
 * The jobs that run against the stand-in server, through the driver as a user calls it.
 */
class SqlbaseServerTest {
	/**
	 * Set once in startServer and closed in stopServer; all tests share it.
	 */
	static SqlbaseStandInServer server;
	/**
	 * Host-form URL for database DEMO; tests append ;option=value pairs to it.
	 */
	static String url;

	@BeforeAll
	static void startServer() throws Exception {
		// The user, password and server name given here are what the tests log in with and compare
		// against.
		server = new SqlbaseStandInServer(0, "SYSADM", "secret", "STANDIN").start();
		url = "jdbc:sqlbase://localhost:" + server.getPort() + "/DEMO";
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.close();
	}

	static Connection connect() throws SQLException {
		// Uses the same credentials the server was started with.
		return DriverManager.getConnection(url, "SYSADM", "secret");
	}

	/**
	 * Targets the same server and database as url, set field by field rather than parsed from a
	 * URL.
	 */
	static SqlbaseDataSource dataSource() {
		SqlbaseDataSource ds = new SqlbaseDataSource();
		ds.setHost("localhost");
		ds.setPort(server.getPort());
		ds.setDatabaseName("DEMO");
		ds.setUser("SYSADM");
		ds.setPassword("secret");
		return ds;
	}

	static void update(Connection c, String sql) throws SQLException {
		// try-with-resources closes the statement after each call, so the helper leaves no
		// statement open.
		try (Statement s = c.createStatement()) {
			s.executeUpdate(sql);
		}
	}

	@Test
	void connectsWithEachUrlFormAndRefusesBadLogins() throws SQLException {
		// ims and oms override the connection's message sizes, and ISOLATION=RR maps to a
		// driver-specific level constant.
		Connection c = DriverManager.getConnection(url + ";ims=4000;oms=3000;ISOLATION=RR", "SYSADM", "secret");
		assertEquals(4000, ((SqlbaseConnection) c).getInputMessageSize());
		assertEquals(3000, ((SqlbaseConnection) c).getOutputMessageSize());
		assertEquals(SqlbaseConnection.TRANSACTION_SQLBASE_RR, c.getTransactionIsolation());
		assertFalse(c.isClosed());
		c.close();
		assertTrue(c.isClosed());

		Properties props = new Properties();
		props.setProperty("user", "sysadm");
		props.setProperty("password", "secret");
		// Short form with the port after '@host:'. The lowercase user name is accepted, and RL
		// maps to its own constant.
		c = DriverManager.getConnection("jdbc:sqlbase:DEMO@localhost:" + server.getPort() + ";ISOLATION=RL", props);
		assertEquals(SqlbaseConnection.TRANSACTION_SQLBASE_RL, c.getTransactionIsolation());
		c.close();
		c = connect();
		// With no ISOLATION option the connection reports READ_COMMITTED.
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
		c.close();

		// The copy of the static SqlbaseSession.Rsoses array, taken before the failing connects,
		// must still equal it afterwards. So a wrong password and a bad isolation value leave it
		// unchanged.
		byte[] sessions = SqlbaseSession.Rsoses.clone();
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "SYSADM", "wrong"));
		// The server's error text becomes the exception message, code first.
		assertEquals("00401 Invalid user name or password.", e.getMessage());
		assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";ISOLATION=XX", "SYSADM", "secret"));
		assertArrayEquals(sessions, SqlbaseSession.Rsoses);
		// A servername unlike the server's own is refused with 00184. The final connect with
		// lowercase 'standin' succeeds, so the name is matched regardless of case.
		e = assertThrows(SQLException.class,
			() -> DriverManager.getConnection(url + ";servername=OTHER", "SYSADM", "secret"));
		assertTrue(e.getMessage().startsWith("00184"));
		// A database name of 17 characters is refused with 00162.
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
			"jdbc:sqlbase://localhost:" + server.getPort() + "/A_VERY_LONG_NAME_", "SYSADM", "secret"));
		assertTrue(e.getMessage().contains("00162"));
		DriverManager.getConnection(url + ";servername=standin", "SYSADM", "secret").close();
	}

	@Test
	void dataSourceHandsOutConnectionsAndPooledConnections() throws SQLException {
		SqlbaseDataSource ds = dataSource();
		// Equal driver counts before and after show that getConnection registers no extra driver.
		long drivers = DriverManager.drivers().count();
		Connection c = ds.getConnection();
		assertFalse(c.isClosed());
		c.close();
		assertEquals(drivers, DriverManager.drivers().count());

		// The listener records close events. pc.close must close the connection it handed out and
		// fire connectionClosed once, with pc as source.
		PooledConnection pc = ds.getPooledConnection();
		List<ConnectionEvent> closed = new ArrayList<>();
		pc.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				closed.add(event);
			}
			public void connectionErrorOccurred(ConnectionEvent event) {
			}
		});
		c = pc.getConnection();
		assertFalse(c.isClosed());
		pc.close();
		assertTrue(c.isClosed());
		assertEquals(1, closed.size());
		assertSame(pc, closed.get(0).getSource());
	}

	@Test
	void aSessionBegunAgainAfterItsEndOpensANewSocket() throws SQLException {
		// The same session object is begun, ended and begun again. Every call must return 0, so an
		// ended session can be reused.
		SqlbaseSession session = new SqlbaseSession("localhost", server.getPort(), "", null);
		assertEquals(0, session.beginSession("DEMO", "SYSADM", "secret"));
		assertEquals(0, session.endSession());
		assertEquals(0, session.beginSession("DEMO", "SYSADM", "secret"));
		assertEquals(0, session.endSession());
	}

	@Test
	void statementCreatesInsertsAndQueries() throws SQLException {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE ST1 (ID INTEGER, NAME VARCHAR(20))");
			// A multi-row VALUES insert reports the total of 3. Later, getString("name") finds
			// column NAME regardless of case.
			assertEquals(3, s.executeUpdate("INSERT INTO ST1 VALUES (1, 'one'), (2, 'two'), (3, 'three')"));
			ResultSet rs = s.executeQuery("SELECT ID, NAME FROM ST1 ORDER BY ID");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertEquals("one", rs.getString("name"));
			assertTrue(rs.next());
			assertTrue(rs.next());
			assertEquals("three", rs.getString(2));
			assertFalse(rs.next());

			// setMaxRows(2) cuts three stored rows to two.
			s.setMaxRows(2);
			rs = s.executeQuery("SELECT ID FROM ST1");
			assertTrue(rs.next());
			assertTrue(rs.next());
			assertFalse(rs.next());
			// executeQuery refuses an UPDATE with SQLException.
			assertThrows(SQLException.class, () -> s.executeQuery("UPDATE ST1 SET ID = ID + 1"));
		}
	}

	@Test
	void preparedStatementBindsEachKind() throws SQLException {
		try (Connection c = connect()) {
			update(c, "CREATE TABLE PT1 (I INTEGER, L BIGINT, D DOUBLE PRECISION, N DECIMAL(10,2),"
				+ " B BOOLEAN, S VARCHAR(40), BY VARBINARY(10), DT DATE, TM TIME, TS TIMESTAMP(3))");
			// One placeholder per setter kind, with a value for each. The same statement is then
			// run again with every parameter null.
			PreparedStatement ps = c.prepareStatement("INSERT INTO PT1 VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			ps.setInt(1, -42);
			ps.setLong(2, 9876543210L);
			ps.setDouble(3, 1.5e10);
			ps.setBigDecimal(4, new BigDecimal("-12.34"));
			ps.setBoolean(5, true);
			ps.setString(6, "h\u00e9llo");
			ps.setBytes(7, new byte[] {1, 2, (byte) 0xFF});
			ps.setDate(8, Date.valueOf("2024-02-29"));
			ps.setTime(9, Time.valueOf("13:45:07"));
			ps.setTimestamp(10, Timestamp.valueOf("2024-03-31 12:00:01.25"));
			assertEquals(1, ps.executeUpdate());
			// setNull with Types.NULL is applied to each index, then the object-valued setters
			// repeat the nulls with null arguments.
			for (int i = 1; i <= 10; i++)
				ps.setNull(i, Types.NULL);
			ps.setBigDecimal(4, null);
			ps.setString(6, null);
			ps.setBytes(7, null);
			ps.setDate(8, null);
			ps.setTime(9, null);
			ps.setTimestamp(10, null);
			// setObject refuses a string that cannot become INTEGER and a plain Object under
			// OTHER. The next executeUpdate still inserts the all-null row, so the failures leave
			// the bindings as they were.
			assertThrows(SQLException.class, () -> ps.setObject(1, "abc", Types.INTEGER));
			assertThrows(SQLException.class, () -> ps.setObject(1, new Object(), Types.OTHER));
			assertEquals(1, ps.executeUpdate());

			// NULLS LAST puts the filled row first.
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM PT1 ORDER BY I NULLS LAST");
			assertTrue(rs.next());
			assertEquals(-42, rs.getInt(1));
			// getObject returns Integer for INTEGER, BigDecimal for DECIMAL, Boolean for BOOLEAN
			// and Timestamp for TIMESTAMP.
			assertEquals(-42, rs.getObject(1));
			assertEquals(9876543210L, rs.getLong(2));
			assertEquals(1.5e10, rs.getDouble(3));
			assertEquals(new BigDecimal("-12.34"), rs.getBigDecimal(4));
			assertEquals(new BigDecimal("-12.34"), rs.getObject(4));
			assertTrue(rs.getBoolean(5));
			assertEquals(Boolean.TRUE, rs.getObject(5));
			assertEquals("h\u00e9llo", rs.getString(6));
			assertArrayEquals(new byte[] {1, 2, (byte) 0xFF}, rs.getBytes(7));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate(8));
			assertEquals(Time.valueOf("13:45:07"), rs.getTime(9));
			assertEquals(Timestamp.valueOf("2024-03-31 12:00:01.25"), rs.getTimestamp(10));
			assertEquals(Timestamp.valueOf("2024-03-31 12:00:01.25"), rs.getObject(10));
			// wasNull reflects only the most recent get.
			assertFalse(rs.wasNull());
			assertTrue(rs.next());
			// A null INTEGER reads as 0 and a null BOOLEAN as false; only wasNull or a null
			// getObject tells them from real values.
			assertEquals(0, rs.getInt(1));
			assertTrue(rs.wasNull());
			assertNull(rs.getObject(4));
			assertFalse(rs.getBoolean(5));
			assertNull(rs.getObject(5));
			assertNull(rs.getString(6));
			assertNull(rs.getTimestamp(10));
			assertFalse(rs.next());
		}
	}

	@Test
	void resultSetMetaDataDescribesTheQuery() throws SQLException {
		try (Connection c = connect()) {
			update(c, "CREATE TABLE MT1 (ID INTEGER NOT NULL, AMOUNT DECIMAL(8,3), NAME VARCHAR(30))");
			Statement s = c.createStatement();
			ResultSetMetaData md = s.executeQuery("SELECT ID, AMOUNT, NAME AS LABEL FROM MT1").getMetaData();
			assertEquals(3, md.getColumnCount());
			assertEquals("ID", md.getColumnName(1));
			// getColumnLabel gives the AS alias.
			assertEquals("LABEL", md.getColumnLabel(3));
			assertEquals(Types.INTEGER, md.getColumnType(1));
			assertEquals(Types.DECIMAL, md.getColumnType(2));
			assertEquals(Types.VARCHAR, md.getColumnType(3));
			// Precision and scale come from DECIMAL(8,3), and unqualified tables are reported
			// under schema PUBLIC.
			assertEquals(8, md.getPrecision(2));
			assertEquals(3, md.getScale(2));
			assertEquals("PUBLIC", md.getSchemaName(1));
			assertEquals("MT1", md.getTableName(2));
			// The statement's cursor field joins schema, table and column with dots.
			assertEquals("PUBLIC.MT1.AMOUNT", ((SqlbaseStatement) s).cursor.getFullQualifiedColumnName(2));
			// NOT NULL gives columnNoNulls and other columns give columnNullable. In a join, each
			// column keeps its own table's rule.
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
			assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));

			update(c, "CREATE TABLE MT2 (NOTE VARCHAR(10))");
			md = c.createStatement().executeQuery("SELECT MT1.ID, MT2.NOTE FROM MT1, MT2").getMetaData();
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
			assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
		}
	}

	@Test
	void databaseMetaDataFindsTablesAndColumns() throws SQLException {
		try (Connection c = connect()) {
			update(c, "CREATE TABLE DMT1 (ID INTEGER NOT NULL, TXT VARCHAR(12))");
			DatabaseMetaData md = c.getMetaData();
			// Version text and major number as the server reports them.
			assertEquals("11.0.0", md.getDatabaseProductVersion());
			assertEquals(11, md.getDatabaseMajorVersion());
			// Filters by schema, a LIKE pattern and table type. Only DMT1 matches DMT%, so exactly
			// one row is expected.
			ResultSet rs = md.getTables(null, "PUBLIC", "DMT%", new String[] {"TABLE"});
			assertTrue(rs.next());
			assertEquals("DMT1", rs.getString("TABLE_NAME"));
			assertEquals("TABLE", rs.getString("TABLE_TYPE"));
			assertFalse(rs.next());
			// With null catalog, schema and column pattern, all DMT1 columns come back in table
			// order. Column 4 of the result is COLUMN_NAME, and VARCHAR(12) gives size 12.
			rs = md.getColumns(null, null, "DMT1", null);
			assertTrue(rs.next());
			assertEquals("ID", rs.getString("COLUMN_NAME"));
			assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
			assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
			assertTrue(rs.next());
			assertEquals("TXT", rs.getString(4));
			assertEquals(12, rs.getInt("COLUMN_SIZE"));
			assertFalse(rs.next());
			// getCatalogs still answers after another statement on the connection is opened and
			// closed, and it returns no rows.
			c.createStatement().close();
			assertFalse(md.getCatalogs().next());
		}
	}

	@Test
	void rollbackDiscardsAndCommitKeeps() throws SQLException {
		try (Connection c = connect()) {
			update(c, "CREATE TABLE TX1 (ID INTEGER)");
			// With autocommit off, rollback undoes the first insert and commit keeps the second,
			// so exactly one row, 2, remains.
			c.setAutoCommit(false);
			update(c, "INSERT INTO TX1 VALUES (1)");
			c.rollback();
			update(c, "INSERT INTO TX1 VALUES (2)");
			c.commit();
			c.setAutoCommit(true);
			ResultSet rs = c.createStatement().executeQuery("SELECT ID FROM TX1");
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			assertFalse(rs.next());

			// REPEATABLE_READ is accepted and read back, but SERIALIZABLE is refused.
			c.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			assertEquals(Connection.TRANSACTION_REPEATABLE_READ, c.getTransactionIsolation());
			assertThrows(SQLException.class, () -> c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE));
		}
	}

	@Test
	void generatedKeysFollowAnInsert() throws SQLException {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE GK1 (ID INTEGER GENERATED BY DEFAULT AS IDENTITY, V VARCHAR(5))");
			s.executeUpdate("INSERT INTO GK1 (V) VALUES ('a')");
			s.executeUpdate("INSERT INTO GK1 (V) VALUES ('b')");
			// Keys reflect only the latest insert: one INTEGER row with 2.
			ResultSet keys = s.getGeneratedKeys();
			assertTrue(keys.next());
			assertEquals(2, keys.getInt(1));
			assertEquals(Types.INTEGER, keys.getMetaData().getColumnType(1));
			assertFalse(keys.next());
		}
	}

	@Test
	void serverErrorsAndEscapesReachTheUser() throws SQLException {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM NO_SUCH_TABLE"));
			// The server's message reaches the caller as the exception text.
			assertEquals("00602 Table or view not found.", e.getMessage());
			s.executeUpdate("CREATE TABLE FN1 (NAME VARCHAR(10))");
			s.executeUpdate("INSERT INTO FN1 VALUES ('abc')");
			// The {fn UCASE} escape is translated before sending, so the server returns ABC.
			ResultSet rs = s.executeQuery("SELECT {fn UCASE(NAME)} FROM FN1");
			assertTrue(rs.next());
			assertEquals("ABC", rs.getString(1));
		}
	}

	@Test
	void traceLevelTwoDumpsMessages() throws SQLException {
		PrintStream saved = System.out;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		System.setOut(new PrintStream(dump));
		try {
			// Level 2 prints message dumps to System.out. finally sets it back to 0 and restores
			// the stream because the level is static and shared by every test.
			SqlbaseDriver.setTraceLevel(2);
			connect().close();
		} finally {
			SqlbaseDriver.setTraceLevel(0);
			System.setOut(saved);
		}
		assertTrue(dump.toString().contains("MLI Input Message"));
	}
	/**
	 * Cycles through a..z, so the char at 1-based position p is 'a' + (p-1) % 26, and "abc" starts
	 * again at 27.
	 */
	static String text(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append((char) ('a' + i % 26));
		return sb.toString();
	}

	/**
	 * Byte i holds i*7 cut to a byte, so 1-based positions 3 and 4 hold 14 and 21.
	 */
	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 7);
		return b;
	}

	@Test
	void longValuesGoInAndComeBackWhole() throws Exception {
		// Each of the first three rows stores the same 40000 chars and bytes through a different
		// pair: String and bytes, ASCII and binary streams, then character stream and Blob.
		String longText = text(40000);
		byte[] longBytes = bytes(40000);
		try (Connection c = connect()) {
			update(c, "CREATE TABLE LD1 (ID INTEGER, T CLOB, B BLOB)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO LD1 VALUES (?, ?, ?)");
			ps.setInt(1, 1);
			ps.setString(2, longText);
			ps.setBytes(3, longBytes);
			ps.executeUpdate();
			ps.setInt(1, 2);
			ps.setAsciiStream(2, new java.io.ByteArrayInputStream(longText.getBytes()), longText.length());
			ps.setBinaryStream(3, new java.io.ByteArrayInputStream(longBytes), longBytes.length);
			ps.executeUpdate();
			ps.setInt(1, 3);
			ps.setCharacterStream(2, new java.io.StringReader(longText), longText.length());
			ps.setBlob(3, new SqlbaseBlob(longBytes));
			ps.executeUpdate();
			ps.setInt(1, 4);
			// Row 4 pairs a Clob with a typed BLOB null.
			ps.setClob(2, new SqlbaseClob(longText));
			ps.setNull(3, Types.BLOB);
			ps.executeUpdate();

			ResultSet rs = c.createStatement().executeQuery("SELECT ID, T, B FROM LD1 ORDER BY ID");
			for (int id = 1; id <= 3; id++) {
				assertTrue(rs.next());
				assertEquals(longText, rs.getString(2));
				assertArrayEquals(longBytes, rs.getBytes(3));
			}
			assertTrue(rs.next());
			// Row 4's text reads back whole as a byte stream and through a reader that fills all
			// 40000 chars in one read.
			assertEquals(longText, new String(rs.getBinaryStream(2).readAllBytes()));
			java.io.Reader reader = rs.getCharacterStream(2);
			char[] chars = new char[longText.length()];
			assertEquals(chars.length, reader.read(chars));
			assertEquals(longText, new String(chars));
			// A null BLOB gives a null Blob object.
			assertNull(rs.getBlob(3));
			assertFalse(rs.next());

			rs = c.createStatement().executeQuery("SELECT T, B FROM LD1 WHERE ID = 1");
			assertTrue(rs.next());
			java.sql.Clob clob = rs.getClob(1);
			assertEquals(longText.length(), clob.length());
			assertEquals("cdef", clob.getSubString(3, 4));
			// Search starts at 2, so the "abc" at 1 is skipped and the next one, at 27, is found.
			assertEquals(27, clob.position("abc", 2));
			java.sql.Blob blob = rs.getBlob(2);
			assertEquals(longBytes.length, blob.length());
			// getBytes(3, 2) reads positions 3 and 4, which hold 14 and 21. The same pattern is
			// found at 3 as an array or a Blob, and a non-matching one gives -1.
			assertArrayEquals(new byte[] {14, 21}, blob.getBytes(3, 2));
			assertEquals(3, blob.position(new byte[] {14, 21}, 1));
			assertEquals(3, blob.position(new SqlbaseBlob(new byte[] {14, 21}), 1));
			assertEquals(-1, blob.position(new byte[] {14, 22}, 1));
		}
	}

	@Test
	void streamsThatReadInPiecesAreStoredWhole() throws Exception {
		String longText = text(5000);
		byte[] longBytes = bytes(5000);
		// This reader returns at most 100 chars per call, and the binary stream's first part ends
		// after 100 bytes. The driver must keep reading until the declared length is reached for
		// both values to come back whole.
		java.io.Reader inPieces = new java.io.FilterReader(new java.io.StringReader(longText)) {
			@Override
			public int read(char[] buf, int off, int len) throws java.io.IOException {
				return super.read(buf, off, Math.min(len, 100));
			}
		};
		try (Connection c = connect()) {
			update(c, "CREATE TABLE LD2 (T CLOB, B BLOB)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO LD2 VALUES (?, ?)");
			ps.setCharacterStream(1, inPieces, longText.length());
			ps.setBinaryStream(2, new java.io.SequenceInputStream(new java.io.ByteArrayInputStream(longBytes, 0, 100),
					new java.io.ByteArrayInputStream(longBytes, 100, longBytes.length - 100)), longBytes.length);
			ps.executeUpdate();
			ResultSet rs = c.createStatement().executeQuery("SELECT T, B FROM LD2");
			assertTrue(rs.next());
			assertEquals(longText, rs.getString(1));
			assertArrayEquals(longBytes, rs.getBytes(2));
		}
	}

	@Test
	void positionedUpdateAndDeleteChangeTheCurrentRow() throws SQLException {
		try (Connection c = connect()) {
			update(c, "CREATE TABLE PC1 (ID INTEGER, V VARCHAR(10))");
			update(c, "INSERT INTO PC1 VALUES (1, 'a'), (2, 'b'), (3, 'c')");
			Statement query = c.createStatement();
			// The name is reported back as C1 in upper case. WHERE CURRENT OF c1 on other
			// statements then targets this result set's current row.
			query.setCursorName("c1");
			ResultSet rs = query.executeQuery("SELECT ID, V FROM PC1 ORDER BY ID");
			assertEquals("C1", rs.getCursorName());
			assertTrue(rs.next());
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			Statement change = c.createStatement();
			assertEquals(1, change.executeUpdate("UPDATE PC1 SET V = 'w' WHERE CURRENT OF c1"));
			// Only parameter 2 is set; its number comes from :2 in the text.
			PreparedStatement numbered = c.prepareStatement("UPDATE PC1 SET V = :2 WHERE CURRENT OF c1");
			numbered.setString(2, "x");
			assertEquals(1, numbered.executeUpdate());
			// The cursor moves to row 3, which is then deleted. Rows 1 and 2 remain, with 'x'
			// overwriting the earlier 'w'.
			assertTrue(rs.next());
			assertEquals(1, change.executeUpdate("DELETE FROM PC1 WHERE CURRENT OF c1"));

			rs = c.createStatement().executeQuery("SELECT ID, V FROM PC1 ORDER BY ID");
			assertTrue(rs.next());
			assertEquals("a", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("x", rs.getString(2));
			assertFalse(rs.next());
			// An unknown cursor name fails.
			assertThrows(SQLException.class, () -> change.executeUpdate("UPDATE PC1 SET V = 'y' WHERE CURRENT OF nosuch"));
		}
	}

	@Test
	void storedCommandsAreCalled() throws SQLException {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE SC1 (ID INTEGER, V VARCHAR(10))");
			s.executeUpdate("INSERT INTO SC1 VALUES (1, 'a'), (2, 'b')");
			// STORE saves a named command with :n parameters. {call NAME(?, ...)} runs it with the
			// ? values bound in order, and spaces inside the braces are allowed.
			s.execute("STORE FIND_SC1 SELECT V FROM SC1 WHERE ID = :1");
			s.execute("STORE SET_SC1 UPDATE SC1 SET V = :2 WHERE ID = :1");

			java.sql.CallableStatement call = c.prepareCall("{call SET_SC1(?, ?)}");
			call.setInt(1, 2);
			call.setString(2, "z");
			assertEquals(1, call.executeUpdate());
			call = c.prepareCall("{ call FIND_SC1(?) }");
			call.setInt(1, 2);
			ResultSet rs = call.executeQuery();
			assertTrue(rs.next());
			assertEquals("z", rs.getString(1));
			assertFalse(rs.next());

			// A literal argument in place of ?, and a name never stored, both fail at prepareCall
			// rather than at execution.
			assertThrows(SQLException.class, () -> c.prepareCall("{call FIND_SC1(1)}"));
			assertThrows(SQLException.class, () -> c.prepareCall("{call NEVER_STORED}"));
		}
	}
	@Test
	void dataSourceSurvivesJndiWithItsMessageSizes() throws Exception {
		SqlbaseDataSource ds = dataSource();
		ds.setIms(5000);
		ds.setOms(4000);
		// getReference and SqlbaseObjectFactory rebuild the data source with null name, context
		// and environment. The ims and oms values must survive and reach the new connection.
		Object back = new SqlbaseObjectFactory().getObjectInstance(ds.getReference(), null, null, null);
		assertTrue(back instanceof SqlbaseDataSource);
		SqlbaseDataSource copy = (SqlbaseDataSource) back;
		assertEquals(5000, copy.getIms());
		assertEquals(4000, copy.getOms());
		try (Connection c = copy.getConnection()) {
			assertEquals(5000, ((SqlbaseConnection) c).getInputMessageSize());
			assertEquals(4000, ((SqlbaseConnection) c).getOutputMessageSize());
		}
	}

	@Test
	void getObjectAndGettersReadTheRightValues() throws SQLException {
		try (Connection c = connect()) {
			update(c, "CREATE TABLE RS1 (ID INTEGER, R REAL, N DECIMAL(10,2))");
			update(c, "CREATE TABLE RS2 (ID INTEGER)");
			update(c, "INSERT INTO RS1 VALUES (7, 0.1, NULL)");
			update(c, "INSERT INTO RS2 VALUES (8)");
			PreparedStatement ps = c.prepareStatement("UPDATE RS1 SET N = ?");
			// A BigInteger sent as DECIMAL with scale 2 is stored as 12345.00.
			ps.setObject(1, new java.math.BigInteger("12345"), Types.DECIMAL, 2);
			ps.executeUpdate();

			Statement s = c.createStatement();
			// Both tables have an ID column; getInt("ID") returns the first, 7.
			ResultSet rs = s.executeQuery("SELECT A.ID, A.R, A.N, B.ID FROM RS1 A, RS2 B");
			assertTrue(rs.next());
			assertEquals(7, rs.getByte(1));
			// REAL reads back as Double equal to 0.1, not the widened float 0.1f.
			assertEquals(Double.valueOf(0.1), rs.getObject(2));
			assertEquals(new BigDecimal("12345.00"), rs.getBigDecimal(3));
			assertEquals(7, rs.getInt("ID"));

			// One row of strings with declared types FLOAT and TINYINT. getObject turns "0.1" into
			// Double and "65" into Character 'A', and "value" finds VALUE regardless of case.
			ArrayList<Object> row = new ArrayList<>(List.of("0.1", "65"));
			SqlbaseDummyResultSet dummy = new SqlbaseDummyResultSet(((SqlbaseStatement) s).cursor,
				(SqlbaseConnection) c, (SqlbaseStatement) s, new ArrayList<>(List.of(row)),
				new String[] {"VALUE", "CODE"}, new int[] {Types.FLOAT, Types.TINYINT}, new int[] {15, 3}, new int[] {0, 0});
			assertTrue(dummy.next());
			assertEquals(Double.valueOf(0.1), dummy.getObject("value"));
			assertEquals('A', dummy.getObject(2));
		}
	}

	@Test
	void generatedKeysAreFoundByAnyCase() throws SQLException {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE GK2 (ID INTEGER GENERATED BY DEFAULT AS IDENTITY, V VARCHAR(5))");
			s.executeUpdate("INSERT INTO GK2 (V) VALUES ('a')");
			ResultSet keys = s.getGeneratedKeys();
			assertTrue(keys.next());
			// The key column is found by the lowercase name generated_key.
			assertEquals(1, keys.getInt("generated_key"));
		}
	}

	@Test
	void timestampsOnADaylightSavingDayKeepTheirHour() throws SQLException {
		// The default zone is set to one with daylight saving and restored in finally. A timestamp
		// on a changeover day must read back with the hour it was written.
		java.util.TimeZone saved = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
		try (Connection c = connect()) {
			update(c, "CREATE TABLE TZ1 (TS TIMESTAMP)");
			update(c, "INSERT INTO TZ1 VALUES (TIMESTAMP '2024-03-31 12:00:00')");
			ResultSet rs = c.createStatement().executeQuery("SELECT TS FROM TZ1");
			assertTrue(rs.next());
			assertEquals(Timestamp.valueOf("2024-03-31 12:00:00"), rs.getTimestamp(1));
		} finally {
			java.util.TimeZone.setDefault(saved);
		}
	}

	@Test
	void moreThan255ColumnsAreRead() throws SQLException {
		// 300 INTEGER columns, more than 255, hold the values 1 to 300. Both rows must still read
		// 300 from the last column.
		StringBuilder create = new StringBuilder("CREATE TABLE WIDE (C1 INTEGER");
		StringBuilder values = new StringBuilder("1");
		for (int i = 2; i <= 300; i++) {
			create.append(", C").append(i).append(" INTEGER");
			values.append(", ").append(i);
		}
		try (Connection c = connect()) {
			update(c, create.append(")").toString());
			update(c, "INSERT INTO WIDE VALUES (" + values + ")");
			update(c, "INSERT INTO WIDE VALUES (" + values + ")");
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM WIDE");
			assertTrue(rs.next());
			assertEquals(300, rs.getInt(300));
			assertTrue(rs.next());
			assertEquals(300, rs.getInt(300));
			assertFalse(rs.next());
		}
	}

	@Test
	void insertFunctionReplacesTheRightCharacters() throws SQLException {
		try (Connection c = connect()) {
			// INSERT replaces 2 chars from position 3, so "cd" becomes "XY".
			ResultSet rs = c.createStatement().executeQuery("SELECT {fn INSERT('abcdef',3,2,'XY')}");
			assertTrue(rs.next());
			assertEquals("abXYef", rs.getString(1));
		}
	}
}
